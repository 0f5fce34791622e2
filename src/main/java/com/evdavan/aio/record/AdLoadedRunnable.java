package com.evdavan.aio.record;

import android.util.Log;

import com.evdavan.control.nativead.NativeAdManager;

/**
 * Runs 3 s after an ad loads. It starts the next ad load only while the host activity exists and
 * is not finishing.
 */
class AdLoadedRunnable implements Runnable {

    final RecordAdListener adListener;

    AdLoadedRunnable(RecordAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void run() {
        try {
            Log.i("RecordFragment", "Admob:onAdLoaded, inflateNativeAdView");
            if (adListener.fragment.c() != null && !adListener.fragment.c().isFinishing()) {
                NativeAdManager.getInstance().loadAd(adListener.fragment.o());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
