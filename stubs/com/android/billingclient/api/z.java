package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's Purchase (ProGuard name z): d() is the sku, b() the purchase token.
 * Only d_2.addPurchase, a test's own call, makes one.
 */
public class z {
    private final String sku;
    private final String purchaseToken;

    z(String sku, String purchaseToken) {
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
