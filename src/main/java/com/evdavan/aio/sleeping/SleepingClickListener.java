/*
 * Routes taps from the sleeping screen's views, which the fragment exposes as fields and which are
 * matched here by identity. The alarm area opens alarm settings in a new task. Snooze and stop
 * both silence the ringing sound and stop the foreground alarm service, and snooze also schedules
 * a new alarm ten minutes ahead. How SleepingActivity was started decides whether the screen
 * returns to sleep mode or closes.
 */
package com.evdavan.aio.sleeping;

import android.util.Log;
import android.view.View;

import com.evdavan.aio.AlarmSettingActivity;
import com.evdavan.control.alarm.AlarmDelayService;
import com.evdavan.control.alarm.AlarmForegroundService;
import com.evdavan.control.alarm.AlarmSoundManager;

import app.alarm.AlarmManagerUtil;
import app.analytics.FirebaseUtil;
import app.util.android.ActivityLauncher;
import base.mode.SleepMode;

class SleepingClickListener implements View.OnClickListener {

    final SleepingFragment sleepingFragment;

    SleepingClickListener(SleepingFragment sleepingFragment) {
        this.sleepingFragment = sleepingFragment;
    }

    @Override
    public void onClick(View v) {
        Log.i("SleepingFragment", "onClick");
        if (v == sleepingFragment.alarmContainer || v == sleepingFragment.alarmText) {
            ActivityLauncher.startActivityNewTask(sleepingFragment.getContext(), AlarmSettingActivity.class);
            FirebaseUtil.logEvent(sleepingFragment.getContext(), "Sleeping_btnAlarm");

        } else if (v == sleepingFragment.alarmSnoozeContainer) {
            AlarmSoundManager.getInstance(sleepingFragment.getContext()).stop();

            // 10 × 60 × 1000 = 600,000 ms, computed in int range and then widened to long when
            // added to the current time.
            final long DURATION_TEN_MINUTES = 10 * 60 * 1000;
            long alarmAt = System.currentTimeMillis() + DURATION_TEN_MINUTES;
            AlarmManagerUtil.setAlarm(sleepingFragment.getContext(), AlarmDelayService.class, 1002, alarmAt);

            // A manually started session stays open and is reset to mode 0, which
            // SleepingMessageHandler labels "sleep"; otherwise the hosting activity is closed.
            if (SleepingActivity.eventSource == SleepingActivity.SLEEPING_EVENT_SOURCE_MANUALLY) {
                SleepMode.setMode(0);
            } else {
                if (sleepingFragment.getActivity() != null) {
                    sleepingFragment.getActivity().finish();
                }
            }
            // Both the snooze and stop paths reach this step after the mode reset or finish, so
            // the ringing service is stopped whichever branch ran.
            AlarmForegroundService.stopAlarmService(sleepingFragment.getContext());
            FirebaseUtil.logEvent(sleepingFragment.getContext(), "Alarm_Ring_btnSnooze");

        } else if (v == sleepingFragment.alarmStopContainer) {
            AlarmSoundManager.getInstance(sleepingFragment.getContext()).stop();

            if (SleepingActivity.eventSource == SleepingActivity.SLEEPING_EVENT_SOURCE_MANUALLY) {
                SleepMode.setMode(0);
            } else {
                sleepingFragment.getActivity().finish();
            }
            AlarmForegroundService.stopAlarmService(sleepingFragment.getContext());
            FirebaseUtil.logEvent(sleepingFragment.getContext(), "Alarm_Ring_btnStop");

        } else if (v == sleepingFragment.sleepingText) {
            // ignore
        } else if (v == sleepingFragment.sleepingImage) {
            // ignore
        } else if (v == sleepingFragment.sleepSlideContainer) {
            // ignore
        }
    }
}
