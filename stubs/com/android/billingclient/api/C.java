package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchaseHistoryResponseListener (ProGuard name C):
 * a(result, records) is onPurchaseHistoryResponse.
 */
public interface C {
    void a(x billingResult, List<B> purchaseHistoryRecords);
}
