package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingFlowParams (ProGuard name v): j() is newBuilder(), and the
 * builder's a(E) is setSkuDetails, a() build.
 */
public class v {
    final E skuDetails;

    private v(E skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static a_2 j() {
        return new a_2();
    }

    public static class a_2 {
        private E skuDetails;

        public a_2 a(E skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public v a() {
            return new v(skuDetails);
        }
    }
}
