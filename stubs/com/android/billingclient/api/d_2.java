package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient (ProGuard name d_2), a store that answers unpaid.
 * Static a(Context) is newBuilder(); the builder's a(D) is setListener, b() enablePendingPurchases,
 * a() build. On the client a(t) is startConnection, a(G, H) querySkuDetailsAsync,
 * a(String, C) queryPurchaseHistoryAsync, a(Activity, v) launchBillingFlow, a() endConnection.
 * Answers are posted on the main Looper:
 * - startConnection: setup OK (code 0);
 * - querySkuDetailsAsync: code 0 and one details object for each requested sku;
 * - queryPurchaseHistoryAsync: code 0 and an empty list;
 * - launchBillingFlow returns code 0 (the flow started) and answers through the purchases listener
 *   "not bought": code 1 (user cancelled) and a null list.
 * Test hook: only a test's own call to addPurchase(sku, token) adds a purchase. From then on the
 * history lists it, and a launched flow for that sku answers code 0 with it, until
 * clearPurchases().
 */
public class d_2 {
    private static final List<z> purchases = new ArrayList<>();

    /**
     * For tests only: the store from now on reports the sku as bought with this token.
     */
    public static void addPurchase(String sku, String purchaseToken) {
        purchases.add(new z(sku, purchaseToken));
    }

    /**
     * For tests only: forgets every purchase added by addPurchase.
     */
    public static void clearPurchases() {
        purchases.clear();
    }

    private final D listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private d_2(D listener) {
        this.listener = listener;
    }

    public static a_2 a(Context context) {
        return new a_2();
    }

    public static class a_2 {
        private D listener;

        public a_2 a(D listener) {
            this.listener = listener;
            return this;
        }

        public a_2 b() {
            return this;
        }

        public d_2 a() {
            return new d_2(listener);
        }
    }

    public void a(final t stateListener) {
        handler.post(() -> stateListener.a(new x(0, "")));
    }

    public void a() {
    }

    public void a(G params, final H detailsListener) {
        final List<E> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new E(sku));
        }
        handler.post(() -> detailsListener.a(new x(0, ""), details));
    }

    public void a(String skuType, final C historyListener) {
        final List<B> records = new ArrayList<>();
        for (z purchase : purchases) {
            records.add(new B(purchase.d(), purchase.b()));
        }
        handler.post(() -> historyListener.a(new x(0, ""), records));
    }

    public x a(Activity activity, v params) {
        final List<z> bought = new ArrayList<>();
        String sku = params.skuDetails == null ? null : params.skuDetails.a();
        for (z purchase : purchases) {
            if (purchase.d().equals(sku)) {
                bought.add(purchase);
            }
        }
        handler.post(() -> {
            if (bought.isEmpty()) {
                listener.a(new x(1, "User canceled"), null);
            } else {
                listener.a(new x(0, ""), bought);
            }
        });
        return new x(0, "");
    }
}
