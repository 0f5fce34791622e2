package com.evdavan.aio.record;

import android.util.Log;

import com.evdavan.control.nativead.NativeAdManager;

/**
 * Runs 3 s after an ad loads. It inflates the loaded ad only while the host activity exists and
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
            if (adListener.fragment.getActivity() != null && !adListener.fragment.getActivity().isFinishing()) {
                NativeAdManager.getInstance().inflateNativeAd(adListener.fragment.getActivity().getLayoutInflater());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
