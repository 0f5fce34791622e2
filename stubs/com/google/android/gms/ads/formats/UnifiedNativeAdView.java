package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAdView: a FrameLayout that keeps the ad and its
 * call-to-action view. A click on the call-to-action view reports onAdClicked to the ad's listener.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private UnifiedNativeAd nativeAd;
    private View callToActionView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
        view.setOnClickListener(v -> nativeAd.adListener.onAdClicked());
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
    }

    public void setImageView(View view) {
    }
}
