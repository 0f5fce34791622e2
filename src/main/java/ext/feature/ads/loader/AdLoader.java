package ext.feature.ads.loader;

import android.app.Activity;

import com.evdavan.control.nativead.NativeAdHolder;
import com.evdavan.control.nativead.NativeAdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.play.h123game26AxK.R;

/**
 * Loads one native ad for the activity. The ad goes to listener when it arrives, which at first
 * hands it to NativeAdManager's cache and shows it through the manager's callback (the screen that
 * shows ads, e.g. the Records page); with the listener cleared in onDestroy it is dropped.
 */
public class AdLoader {
    public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private final Activity activity;

    public AdLoader(Activity activity) {
        this.activity = activity;
        listener = ad -> {
            NativeAdManager.getInstance().adQueue.offer(new NativeAdHolder(ad));
            NativeAdManager.getInstance().inflateNativeAd(activity.getLayoutInflater());
        };
    }

    public void load() {
        new com.google.android.gms.ads.AdLoader.Builder(activity, activity.getString(R.string.admob_native_id))
                .forUnifiedNativeAd(ad -> {
                    if (listener != null) {
                        listener.onUnifiedNativeAdLoaded(ad);
                    }
                })
                .a()
                .loadAds(new AdRequest.Builder().a(), 1);
    }
}
