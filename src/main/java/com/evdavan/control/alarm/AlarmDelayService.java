package com.evdavan.control.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import core.volume.db.AlarmHelper;

/**
 * Started by the snooze alarm: rings again as the countdown does at the alarm time.
 */
public class AlarmDelayService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmForegroundService.startSleepingActivity(getApplicationContext());
        AlarmForegroundService.playAlarmSound(getApplicationContext());
        AlarmHelper.setAlarmDone(getApplicationContext(), true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
