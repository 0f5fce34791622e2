package ext.feature.ads.loader;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.play.h123game26AxK.R;

/**
 * Loads one native ad for the activity. The ad goes to listener when it arrives; with no listener
 * set (or one cleared in onDestroy) it is dropped.
 */
public class AdLoader {
    public UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private final Activity activity;

    public AdLoader(Activity activity) {
        this.activity = activity;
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
