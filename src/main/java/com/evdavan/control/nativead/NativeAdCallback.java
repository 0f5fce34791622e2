package com.evdavan.control.nativead;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * The load, failure and click handlers throw NullPointerException here, so a subclass must override
 * each one that can be called.
 */
public class NativeAdCallback extends AdListener {
    @Override
    public void onAdFailedToLoad(int errorCode) {
        throw null;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void e() {

    }

    @Override
    public void onAdClicked() {
        throw null;
    }

    public void onNativeAdLoaded(NativeAdHolder nativeAd) {
        throw null;
    }

    public void onNativeAdViewReady(NativeAdHolder holder, View adView) {
    }
}
