/*
 * Wraps each native ad the SDK loads in a NativeAdHolder, adds it to the manager's adQueue and
 * then reports it through the manager's forwarding callback.
 */
package com.evdavan.control.nativead;

import android.util.Log;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class NativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final NativeAdManager manager;
    NativeAdLoadListener(NativeAdManager manager) {
        this.manager = manager;
    }
    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        Log.i("Admob", "onUnifiedNativeAdLoaded new unifiedNativeAd=" + unifiedNativeAd.hashCode());

        NativeAdHolder nativeAdHolder = new NativeAdHolder(unifiedNativeAd);
        // The ad is queued before the callback fires, so a receiver reacting to the load already
        // finds it in adQueue.
        manager.adQueue.offer(nativeAdHolder);
        if (manager.forwardingCallback != null) {
            manager.forwardingCallback.onNativeAdLoaded(nativeAdHolder);
        }
    }
}
