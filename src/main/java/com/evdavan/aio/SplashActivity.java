/*
 * Splash screen that starts its sequence by sending message 0 to its handler on creation, then
 * requests a native ad for non-VIP users once creation finishes. Back presses are consumed so the
 * splash cannot be dismissed that way, and destroying the activity clears every pending handler
 * message and callback.
 */
package com.evdavan.aio;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import app.analytics.FirebaseUtil;
import app.ui.base.activity.BaseActivity;

import com.play.h123game26AxK.R;
import com.evdavan.aio.vip.VipActivity;
import com.evdavan.control.nativead.NativeAdManager;

public class SplashActivity extends BaseActivity {
    int elapsed = 0;
    Handler splashHandler = new SplashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashHandler.sendEmptyMessage(0);
        FirebaseUtil.logEvent(getAppContext(), "Splash_Show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes all messages and callbacks, so no delayed step runs on a destroyed
        // activity.
        splashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (!VipActivity.isVip(getAppContext())) {
            // The request goes to the same manager singleton used by the result screen's ad
            // callbacks and is logged under the same event name.
            NativeAdManager.getInstance().loadAd(getAppContext());
            FirebaseUtil.logEvent(getAppContext(), "Ad_Result_Request");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected String getLogTag() {
        return "SplashActivity";
    }
}
