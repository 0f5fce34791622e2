package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's PurchaseHistoryRecord (ProGuard name B): d() is the sku, b() the
 * purchase token. Only purchases added by d_2.addPurchase appear in the history.
 */
public class B {
    private final String sku;
    private final String purchaseToken;

    B(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String d() {
        return sku;
    }

    public String b() {
        return purchaseToken;
    }
}
