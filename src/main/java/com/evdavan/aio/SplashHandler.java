/*
 * Holds the splash screen for a delay using SplashActivity's elapsed counter and its
 * splashHandler. Each delivered message either re-posts itself or opens GuideActivity and finishes
 * the splash.
 */
package com.evdavan.aio;

import android.os.Handler;
import android.os.Message;

import app.util.android.ActivityLauncher;

class SplashHandler extends Handler {

    final SplashActivity splashActivity;

    SplashHandler(SplashActivity activity) {
        this.splashActivity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        // The post-increment compares the old value. With elapsed at 0, another message is posted
        // for 2000 ms later. Once elapsed is 1 or more, GuideActivity is opened as a new task and
        // the splash finishes.
        if (splashActivity.elapsed++ < 1) {
            splashActivity.splashHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // 跳转
            ActivityLauncher.startActivityNewTask(splashActivity.getApplicationContext(),
                    GuideActivity.class);
            splashActivity.finish();
        }
    }
}
