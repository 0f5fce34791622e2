/*
 * Turns the purchase-history callback into the "key_int_is_vip" preference. A null result is
 * ignored, and a null purchase list stores 0. When responseCode.b() is 0, the list is non-empty
 * and the interval has passed, the purchases are verified off the main thread and 1 or 0 is stored
 * to match the result.
 */
package com.evdavan.aio;

import android.preference.PreferenceManager;
import android.util.Log;

import com.evdavan.aio.vip.BillingHelper;
import com.evdavan.aio.vip.PurchaseVerifier;

import app.IntervalUtil;
import app.threadpool.ThreadPoolUtil;

import java.util.List;

class PurchaseHistoryListener implements com.android.billingclient.api.C {
    private static final String VERIFY_URL = "http://api.vendor.example/sleep/trade/verify";

    final MainActivity activity;

    PurchaseHistoryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.x responseCode, List<com.android.billingclient.api.B> purchases) {
        if(null == responseCode){
            return;
        }
        if(purchases != null){
            Log.i(BillingHelper.TAG, "onPurchaseHistoryResponse, response = " + responseCode.b() + ", purchase = " + purchases.size());
            // verify at most once a day
            if(responseCode.b() == 0 && purchases.size() > 0 && IntervalUtil.isIntervalPassed(activity.getAppContext(), VERIFY_URL, 24 * 60 * 60 * 1000)){
                ThreadPoolUtil.executeSingle(VERIFY_URL, () -> {
                    final int result = PurchaseVerifier.verifyPurchases(activity.getAppContext(), purchases);
                    // Any other result value leaves the stored preference unchanged.
                    if(result == 1){
                        PreferenceManager.getDefaultSharedPreferences(activity.getAppContext()).edit().putInt("key_int_is_vip", 1).apply();
                    } else if(result == 0){
                        PreferenceManager.getDefaultSharedPreferences(activity.getAppContext()).edit().putInt("key_int_is_vip", 0).apply();
                    }
                });
            }
        } else {
            // A null list is treated the same as having no purchases.
            PreferenceManager.getDefaultSharedPreferences(activity.getAppContext()).edit().putInt("key_int_is_vip", 0).apply();
        }
    }
}
