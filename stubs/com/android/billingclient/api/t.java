package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener (ProGuard name t): a(x) is
 * onBillingSetupFinished, a() onBillingServiceDisconnected.
 */
public interface t {
    void a(x billingResult);

    void a();
}
