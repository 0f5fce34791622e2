/*
 * Dispatches taps on the sleep screen: the main button starts a sleep session and the alarm area
 * opens the alarm settings.
 */
package com.evdavan.aio;

import android.view.View;

import app.analytics.FirebaseUtil;
import app.util.android.ActivityLauncher;

class SleepFragmentClickListener implements View.OnClickListener {
    final SleepFragment owner;

    SleepFragmentClickListener(SleepFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view == this.owner.buttonContainer) {
            this.owner.startSleep();
        } else if (view == this.owner.alarmContainer) {
        	// Request code 2 lets the returned result be told apart by that code.
        	ActivityLauncher.startActivityForResult(this.owner.getActivity(), AlarmSettingActivity.class, 2);
            FirebaseUtil.logEvent(this.owner.getContext(), "Sleep_btnAlarm");
        }
    }
}
