/*
 * Main-thread handler for SleepingActivity's two message codes. The alarm-off message stops the
 * alarm sound and either returns to sleep mode or closes the screen. The toast message tells the
 * user the microphone is busy.
 */
package com.evdavan.aio.sleeping;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.analytics.FirebaseUtil;
import base.mode.SleepMode;

import com.play.h123game26AxK.R;
import com.evdavan.control.alarm.AlarmSoundManager;

class SleepingActivityHandler extends Handler {

  private final SleepingActivity activity;

  SleepingActivityHandler(SleepingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == SleepingActivity.MSG_ALARM_OFF_DELAY) {
      Log.i(SleepingActivity.TAG, "OFF::handleMessage, MSG_ALARM_OFF_DELAY");
      AlarmSoundManager.getInstance(activity.getAppContext()).stopAlarm();
      // A manual session goes back to mode 0, which re-enables paging through the activity's mode
      // listener. An alarm-started screen simply closes.
      if (SleepingActivity.eventSource == SleepingActivity.SLEEPING_EVENT_SOURCE_MANUALLY) {
        SleepMode.setMode(0);
        return;
      } else {
        activity.finish();
        return;
      }
    } else if (msg.what == SleepingActivity.MSG_TOAST) {
      Toast.makeText(activity.getAppContext(), R.string.sleeping_record_perm_token, Toast.LENGTH_LONG).show();
      FirebaseUtil.logEvent(activity.getAppContext(), "Sleep_btnStart_Toast_Microbusy");
      return;
    }
  }

}
