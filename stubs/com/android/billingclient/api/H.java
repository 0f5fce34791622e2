package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsResponseListener (ProGuard name H):
 * a(result, details) is onSkuDetailsResponse.
 */
public interface H {
    void a(x billingResult, List<E> skuDetailsList);
}
