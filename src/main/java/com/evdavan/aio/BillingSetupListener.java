/*
 * Handles the billing setup callback by logging the result. When billingResult.b() is 0, it sets
 * the static MainActivity.vipFlag and starts the purchase-history and SKU-detail queries through
 * vipManager, passing MainActivity's own listeners. The no-argument callback does nothing.
 */
package com.evdavan.aio;

import android.util.Log;

import com.evdavan.aio.vip.BillingHelper;

class BillingSetupListener implements com.android.billingclient.api.t {
    final MainActivity activity;

    BillingSetupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.x billingResult) {
        Log.i(BillingHelper.TAG, "onBillingSetupFinished, result = " + billingResult.b() + ", " + billingResult.a());
        if(billingResult.b() == 0){
            MainActivity.vipFlag = true;
            activity.vipManager.queryPurchaseHistory(activity.billingStateListener);
            activity.vipManager.querySkuDetails(activity.billingCallback);
        }
    }

    @Override
    public void a() {
    }
}
