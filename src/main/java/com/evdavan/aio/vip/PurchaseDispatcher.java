/*
 * Receives purchase updates from the billing client and forwards each result and purchase list,
 * unchanged, to every listener in BillingHelper's list, in the order they were added.
 */
package com.evdavan.aio.vip;

import android.util.Log;

import com.android.billingclient.api.D;
import com.android.billingclient.api.x;
import com.android.billingclient.api.z;

import java.util.List;

class PurchaseDispatcher implements D {

    final BillingHelper billingHelper;

    PurchaseDispatcher(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public void a(x billingResult, List<z> purchases) {
        Log.i(BillingHelper.TAG, "onPurchasesUpdated" + ", mPurchasesUpdatedListeners = " + billingHelper.purchasesUpdatedListeners.size());
        // The loop reads the list size again on each pass, so it follows the list's current
        // length.
        for (int i = 0; billingHelper.purchasesUpdatedListeners != null && i < billingHelper.purchasesUpdatedListeners.size(); i++) {
            billingHelper.purchasesUpdatedListeners.get(i)
                    .a(billingResult, purchases);
        }
    }
}
