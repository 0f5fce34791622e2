/*
 * Wraps one shared billing client for subscription purchases. getInstance builds it once from the
 * first Activity passed in; later callers get the same object, and their Activity is ignored.
 * Purchase updates from the client arrive at one internal listener, which forwards them to every
 * listener registered through addListener. endConnection closes the client and clears the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.evdavan.aio.vip;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.C;
import com.android.billingclient.api.D;
import com.android.billingclient.api.E;
import com.android.billingclient.api.G;
import com.android.billingclient.api.H;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.t;
import com.android.billingclient.api.v;
import com.android.billingclient.api.x;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
    public static final String PRODUCT_NAME_MONTH = "monthly_v106_20191023";
    public static final String PRODUCT_NAME_YEAR = "yearly_v106_20191024_29.99";

    public static String TAG = "IabHelper";

    private d_2 billingClient;

    private static BillingHelper instance;

    List<D> purchasesUpdatedListeners = new ArrayList<>();

    public static BillingHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (BillingHelper.class) {
                if (instance == null) {
                    instance = new BillingHelper(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * setupBilling registers it with the builder.
     */
    private D internalListener = new PurchaseDispatcher(this);

    private BillingHelper(Activity activity) {
        Log.i(TAG, "IabHelper");
        setupBilling(activity);
    }

    private void setupBilling(Activity activity) {
        Log.i(TAG, "initBilling");
        d_2.a_2 builder = d_2.a(activity);
        builder.a(internalListener);
        builder.b();
        billingClient = builder.a();
    }

    public x launchPurchaseFlow(Activity activity, E skuDetails) {
        Log.i(TAG, "launchBillingFlow" + ", skuDetails = " + skuDetails);
        v.a_2 builder = v.j();
        builder.a(skuDetails);
        v billingFlowParams = builder.a();
        return billingClient.a(activity, billingFlowParams);
    }

    /**
     * Afterwards billingClient is null, so this object must not be used for more queries; callers
     * need to call getInstance again.
     */
    public void endConnection() {
        Log.i(TAG, "endConnection");
        if (billingClient != null) {
            billingClient.a();
            billingClient = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    public void queryPurchaseHistory(C listener) {
        Log.i(TAG, "queryPurchaseHistory");
        billingClient.a("subs", listener);
    }

    public void addListener(D listener) {
        Log.i(TAG, "addListener");
        purchasesUpdatedListeners.add(listener);
    }

    /**
     * Requests the monthly and yearly product ids together, both with type "subs", and the
     * listener receives the answer.
     */
    public void querySkuDetails(H listener) {
        Log.i(TAG, "querySkuDetails");
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_NAME_MONTH);
        skuList.add(PRODUCT_NAME_YEAR);
        G.a_2 builder = G.c();
        builder.a(skuList);
        builder.a("subs");
        billingClient.a(builder.a(), listener);
    }

    public void startConnection(t listener) {
        Log.i(TAG, "startConnection");
        billingClient.a(listener);
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeListener(D listener) {
        Log.i(TAG, "removeListener");
        purchasesUpdatedListeners.remove(listener);
    }
}
