package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener. Every callback does nothing unless overridden.
 * a(), b(), c() and e() keep the ProGuard names their callers use (the closed, left-application,
 * opened and loaded/impression callbacks); the stand-in calls none of them. onAdClicked() is
 * called when the call-to-action view of a native ad is clicked; onAdFailedToLoad(int) is never
 * called, since a load always succeeds here.
 */
public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void e() {
    }
}
