package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsParams (ProGuard name G): c() is newBuilder(), and the
 * builder's a(List) is setSkusList, a(String) setType, a() build.
 */
public class G {
    final List<String> skus;

    private G(List<String> skus) {
        this.skus = skus;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus = new ArrayList<>();

        public a_2 a(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public a_2 a(String type) {
            return this;
        }

        public G a() {
            return new G(skus);
        }
    }
}
