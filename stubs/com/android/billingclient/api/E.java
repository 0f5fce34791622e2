package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's SkuDetails (ProGuard name E): a() is the sku.
 */
public class E {
    private final String sku;

    E(String sku) {
        this.sku = sku;
    }

    public String a() {
        return sku;
    }
}
