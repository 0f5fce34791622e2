/*
 * Caches each returned SKU detail in the static MainActivity.skuDetailsMap, keyed by
 * skuDetails.a(), so the cache outlives any single activity instance. The callback does nothing
 * when the result is null, when responseCode.b() is not 0 or when the list is null.
 */
package com.evdavan.aio;

import android.util.Log;

import java.util.List;

class SkuDetailsListener implements com.android.billingclient.api.H {
    final MainActivity activity;

    SkuDetailsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.x responseCode, List<com.android.billingclient.api.E> skuDetailsList) {
        if (null != responseCode && responseCode.b() == 0 && null != skuDetailsList) {
            for (com.android.billingclient.api.E skuDetails : skuDetailsList) {
                MainActivity.skuDetailsMap.put(skuDetails.a(), skuDetails);
                Log.i("MainActivity", "querySkuDetailsAsync, mSkuDetailsMap put = " + skuDetails);
            }
        }
    }
}
