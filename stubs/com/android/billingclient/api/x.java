package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingResult (ProGuard name x): b() is the response code
 * (0 OK, 1 user cancelled, 7 item already owned), a() the debug message.
 */
public class x {
    private final int responseCode;
    private final String debugMessage;

    x(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int b() {
        return responseCode;
    }

    public String a() {
        return debugMessage;
    }
}
