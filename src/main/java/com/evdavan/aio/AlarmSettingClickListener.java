/*
 * Routes taps on AlarmSettingActivity's activate, repeat, sound and snooze containers. The repeat
 * and sound branches open their screens as new tasks, snooze calls toggleSnooze, and activate
 * toggles and counts the tap. Every branch except activate sets context and eventName, and these
 * feed the single logEvent call at the end.
 */
package com.evdavan.aio;

import android.content.Context;
import android.view.View;

import app.analytics.FirebaseUtil;
import app.util.android.ActivityLauncher;

class AlarmSettingClickListener implements android.view.View.OnClickListener {

    final AlarmSettingActivity alarmActivity;

    AlarmSettingClickListener(AlarmSettingActivity alarmSettingActivity) {
        this.alarmActivity = alarmSettingActivity;
    }

    @Override
    public void onClick(View view) {
        Context context;
        String eventName;
        // Views are matched by identity against the activity's fields. A view that is none of the
        // four reaches the bare return and logs nothing.
        if (view == alarmActivity.activateContainer) {
            AlarmSettingActivity.onActivateToggled(alarmActivity, view);
            alarmActivity.countTap();
            // Returning here skips the logEvent call below, so activate taps are counted through
            // countTap but produce no analytics event.
            return;
        } else if (view == alarmActivity.repeatContainer) {
            ActivityLauncher.startActivityNewTask(alarmActivity.getAppContext(),
                    AlarmRepeatActivity.class);
            context = alarmActivity.getAppContext();
            eventName = "Alarm_Repeat";
        } else if (view == alarmActivity.soundContainer) {
            ActivityLauncher.startActivityNewTask(alarmActivity.getAppContext(),
                    AlarmSoundActivity.class);
            context = alarmActivity.getAppContext();
            eventName = "Alarm_Sound";
        } else if (view == alarmActivity.snoozeContainer) {
            alarmActivity.toggleSnooze();
            context = alarmActivity.getAppContext();
            eventName = "Alarm_btnSnooze";
        } else {
            return;
        }
        FirebaseUtil.logEvent(context, eventName);
    }
}
