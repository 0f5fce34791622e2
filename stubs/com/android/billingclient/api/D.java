package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener (ProGuard name D):
 * a(result, purchases) is onPurchasesUpdated.
 */
public interface D {
    void a(x billingResult, List<z> purchases);
}
