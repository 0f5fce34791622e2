/*
 * Holder pairing the snooze and stop button views that SleepingFragment shows in alarm mode.
 */
package com.evdavan.aio.sleeping;

import android.view.View;

public class AlarmButtonViews {

  View alarmSnoozeContainer;
  View alarmStopContainer;

}
