/*
 * Polls the clock about once a second on a worker thread until the alarm time arrives, then rings
 * and clears the countdown state. It shares the service's volatile running flag and its tickCount,
 * so either the service's onDestroy or the alarm firing ends the loop.
 */
package com.evdavan.control.alarm;

import android.util.Log;

import com.evdavan.aio.AlarmSettingActivity;

import app.util.thread.ThreadUtil;
import core.volume.db.AlarmHelper;

class AlarmCountdownTask implements Runnable {
    final long alarmTime;
    final AlarmForegroundService service;
    AlarmCountdownTask(AlarmForegroundService service, long alarmTime) {
        this.service = service;
        this.alarmTime = alarmTime;
    }
    @Override
    public void run() {
        while (service.running) {
            long now = System.currentTimeMillis();
            long delta = alarmTime - now;
            //更新通知
            if (service.tickCount++ % 20 == 0) {
                service.showForeground(AlarmForegroundService.ALARM_COUNT_DOWN_NOTIFICATION_ID, AlarmForegroundService.buildNotification(service.getAppContext(), alarmTime, AlarmSettingActivity.class));
                Log.i("AlarmForegroundService", "ALARM::onStartCommand, delta = " + delta + " = " + alarmTime + " - " + now);
            }
            if (delta > 0) {
                ThreadUtil.sleep(1000);
            } else {
                // Example: with the alarm at 07:00:00 and now at 07:00:30, delta is -30000 and it
                // rings. If the loop only gets here at 07:02 (delta -120000), it skips ringing and
                // only clears up.
                if (delta > -60 * 1000) {
                    // 超过定闹时间一分钟以内才响铃
                    AlarmForegroundService.startSleepingActivity(service.getAppContext());
                    AlarmForegroundService.playAlarmSound(service.getAppContext());
                }
                // 有重复日期时，保存下一次的定闹时间
                if (AlarmService.getSavedWeekDays(service.getAppContext()).size() > 0) {
                    AlarmSettingActivity.saveAlarmTime(service.getAppContext());
                }
                AlarmService.cancelNotification(service.getAppContext(), "AlarmForegroundService", AlarmForegroundService.ALARM_COUNT_DOWN_NOTIFICATION_ID);
                AlarmHelper.setAlarmDone(service.getAppContext(), true);
                service.running = false;
                break;
            }
        }
    }
}
