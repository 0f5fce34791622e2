/*
 * Deferred task that asks the shared native ad manager to inflate its ad with the result
 * activity's layout inflater.
 */
package com.evdavan.aio;

import com.evdavan.control.nativead.NativeAdManager;

class AdLoadRunnable implements Runnable {
    final ResultAdListener owner;

    AdLoadRunnable(ResultAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NativeAdManager.getInstance().inflateNativeAd(this.owner.activity.getLayoutInflater());
    }
}
