/*
 * Native ad callbacks for the result screen: a loaded ad is inflated three seconds later through
 * the shared ad manager, and a ready view replaces whatever ad the activity's container shows,
 * unless the user is VIP. The container's tag remembers the holder currently displayed so the same
 * ad is not added twice. Failures and clicks both trigger a new ad request for non-VIP users, each
 * logged as an analytics event.
 */
package com.evdavan.aio;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.analytics.FirebaseUtil;
import com.evdavan.aio.vip.VipActivity;
import com.evdavan.control.nativead.NativeAdCallback;
import com.evdavan.control.nativead.NativeAdHolder;
import com.evdavan.control.nativead.NativeAdManager;

class ResultAdListener extends NativeAdCallback {
    final ResultActivity activity;
    /**
     * Makes the reload on failure one-shot: only the first failure requests another ad, and later
     * ones are only logged.
     */
    boolean adFailed = false;

    ResultAdListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.i("ResultActivity", "onAdFailedToLoad, err = " + errorCode);
        if (!this.adFailed) {
            this.adFailed = true;
            if (!VipActivity.isVip(this.activity.getAppContext())) {
                NativeAdManager.getInstance().loadAd(this.activity.getAppContext());
                FirebaseUtil.logEvent(this.activity.getAppContext(), "Ad_Result_Request");
            }
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAdHolder adModel) {
        Log.i("Admob", "mAdmobListener, onAdLoaded unifiedNativeAd=" + adModel.nativeAd.hashCode());
        // The Handler binds to the calling thread's looper, so the delayed inflate runs on that
        // thread.
        new Handler().postDelayed(new AdLoadRunnable(this), 3000);
    }

    @Override
    public void onNativeAdViewReady(NativeAdHolder adModel, View view) {
        if (!VipActivity.isVip(this.activity.getAppContext())) {
            // The tag holds the holder last put into the container and is null before the first ad
            // is shown.
            boolean isSameAdModel = adModel.isSameAd((NativeAdHolder) activity.adContainer.getTag());
            Log.i("Admob", "onInflate, same=" + isSameAdModel);
            if (!isSameAdModel && view != null) {
                this.activity.adContainer.removeAllViews();
                this.activity.adContainer.addView(view);
                this.activity.adContainer.setTag(adModel);
                Log.i("Admob", "onInflate, mShowed=" + adModel.selected + ", adModel=" + adModel.nativeAd.hashCode());
                // selected is read before it is set, so a holder's first display logs
                // Ad_Result_Show and any later one Ad_Result_Show_Old.
                FirebaseUtil.logEvent(this.activity.getAppContext(), adModel.selected ? "Ad_Result_Show_Old" : "Ad_Result_Show");
                adModel.selected = true;
                this.activity.onNativeAdLoaded(adModel);
            }
        }
    }

    @Override
    public void onAdClicked() {
        Log.i("Admob", "mAdmobListener, onAdClicked");
        FirebaseUtil.logEvent(this.activity.getAppContext(), "Ad_Result_Click");
        if (!VipActivity.isVip(this.activity.getAppContext())) {
            NativeAdManager.getInstance().loadAd(this.activity.getAppContext());
            FirebaseUtil.logEvent(this.activity.getAppContext(), "Ad_Result_Request");
        }
    }
}
