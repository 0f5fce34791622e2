/*
 * Hides MainActivity's VIP icon when billingResult.b() is 0 and the returned list is non-empty; in
 * every other case the icon is left as it is.
 */
package com.evdavan.aio;

import android.view.View;

import java.util.List;

class BillingPurchaseListener implements com.android.billingclient.api.D {
    final MainActivity activity;

    BillingPurchaseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.x billingResult, List<com.android.billingclient.api.z> list) {
        if(billingResult.b() == 0 && list.size() > 0){
            activity.vipIconContainer.setVisibility(View.GONE);
        }
    }
}
