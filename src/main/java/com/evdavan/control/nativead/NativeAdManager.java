/*
 * Loads native ads through the mobile ads SDK and binds a cached one into a layout. One shared
 * instance owns adQueue, created with a bound of 2, which NativeAdLoadListener fills. Load,
 * failure and click events reach the public callback through ForwardingNativeAdCallback, and
 * inflateNativeAd hands the finished view to that same callback. Events that arrive while callback
 * is null are dropped.
 */
package com.evdavan.control.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.play.h123game26AxK.R;

import app.util.collections.BoundedLinkedList;

public class NativeAdManager {
    public NativeAdCallback callback;

    // 缓存已加载的广告
    public BoundedLinkedList<NativeAdHolder> adQueue;
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadListener = new NativeAdLoadListener(this);

    NativeAdCallback forwardingCallback = new ForwardingNativeAdCallback(this);

    private NativeAdManager() {
        adQueue = new BoundedLinkedList<>(2);
    }

    private static NativeAdManager instance;

    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    public void loadAd(Context context) {
        // The ad unit id comes from the admob_native_id string resource. The request asks for one
        // ad, and an ad that loads goes to adLoadListener.
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.admob_native_id));
        builder.forUnifiedNativeAd(adLoadListener);
        builder.withNativeAdOptions(new NativeAdOptions.Builder().a());
        builder.withAdListener(forwardingCallback);
        AdLoader adLoader =  builder
                .a();
        adLoader.loadAds(new AdRequest.Builder().a(), 1);
    }

    public void inflateNativeAd(LayoutInflater inflater) {
        if (adQueue != null && adQueue.size() > 0) {
            // Uses the ad at index 0 of the queue, and nothing here takes it out, so repeated
            // calls show the same ad until the queue changes.
            NativeAdHolder adholder = NativeAdManager.getInstance().adQueue.get(0);
            // Inflated without a parent, so the view is not attached anywhere; the callback's
            // receiver must add it to its own layout.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.record_fragment_ad, null);
            adView.setNativeAd(adholder.nativeAd);

            ImageView iconImage = adView.findViewById(R.id.icon_image);
            TextView titleText = adView.findViewById(R.id.title_text);
            TextView descText = adView.findViewById(R.id.desc_text);
            ImageView contentImage = adView.findViewById(R.id.content_image);
            ViewGroup btnContainer = adView.findViewById(R.id.btn_container);
            TextView btnText = adView.findViewById(R.id.btn_text);

            // Icon and main image are optional in a native ad, so they are bound and registered
            // only when present. Headline, body and call-to-action are always set.
            if (adholder.nativeAd.getIcon() != null) {
                iconImage.setImageDrawable(adholder.nativeAd.getIcon().getDrawable());
                adView.setIconView(iconImage);
            }
            titleText.setText(adholder.nativeAd.getHeadline());
            adView.setHeadlineView(titleText);
            descText.setText(adholder.nativeAd.getBody());
            adView.setBodyView(descText);

            if (adholder.nativeAd.getImages() != null && adholder.nativeAd.getImages().size() > 0) {
                contentImage.setImageDrawable(adholder.nativeAd.getImages().get(0).getDrawable());
                adView.setImageView(contentImage);
            }
            btnText.setText(adholder.nativeAd.getCallToAction());
            // The whole button container is registered as the call-to-action view, so a tap
            // anywhere in it counts, not just on the text.
            adView.setCallToActionView(btnContainer);

            if (callback != null) {
                callback.onNativeAdViewReady(adholder, adView);
            }
        }
    }
}
