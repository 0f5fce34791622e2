/*
 * Relays the ad SDK's load, failure and click events to whatever NativeAdManager.callback holds
 * when each event arrives, and drops them while it is null. It overrides all three handlers that
 * throw in NativeAdCallback.
 */
package com.evdavan.control.nativead;

class ForwardingNativeAdCallback extends NativeAdCallback {
    final NativeAdManager manager;
    ForwardingNativeAdCallback(NativeAdManager manager) {
        this.manager = manager;
    }
    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (manager.callback != null) {
            manager.callback.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAdHolder holder) {
        if (manager.callback != null) {
            manager.callback.onNativeAdLoaded(holder);
        }
    }

    @Override
    public void onAdClicked() {
        if (manager.callback != null) {
            manager.callback.onAdClicked();
        }
    }
}
