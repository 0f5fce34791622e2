package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's SkuDetails (ProGuard name E): a() is the sku.
 */
public class E {
    private final String sku;
    private final String type;

    E(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String a() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + type + "}";
    }
}
