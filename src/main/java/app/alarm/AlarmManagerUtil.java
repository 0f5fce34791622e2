/*
 * Schedules a wake-up alarm that starts a service at a given wall-clock time, then records that
 * time through AlarmHelper. setAlarm wraps the service in a PendingIntent and passes it to
 * setAlarmIntent only when the time is still in the future. setAlarmIntent picks the AlarmManager
 * call by platform level and records the alarm afterwards.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evdavan.aio.AlarmSettingActivity;
import com.evdavan.aio.SleepFragment;

import core.volume.db.AlarmHelper;

public class AlarmManagerUtil {

    public static void setAlarmIntent(Context context, long next, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // From API 23 on, setExactAndAllowWhileIdle is used so the alarm can still fire while the
        // device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pendingIntent);
        } else {
            // Below API 23, exact timing is used only when isExactAlarmSupported returns true; otherwise
            // set is used, which the system may deliver late.
            if (AlarmSettingActivity.isExactAlarmSupported()) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, next, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, next, pendingIntent);
            }
        }
        // Recording happens after every scheduling branch, including the inexact one, but is
        // skipped when no AlarmManager is available.
        AlarmHelper.recordAlarm(context, next);
    }

    public static void setAlarm(Context context, Class<?> cls, int requestCode, long next) {
        Log.i("AlarmManagerUtil", "AV::setAlarm, service=" + cls);
        Intent service = new Intent(context, cls);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this request code and intent
        // before making a new one, so the older one stops working.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, service, PendingIntent.FLAG_CANCEL_CURRENT);

        long present = System.currentTimeMillis();
        Log.i("TAG", "AV::present = " + SleepFragment.shortDateTimeFormat.format(present) + ", future = " + SleepFragment.shortDateTimeFormat.format(next));
        // A time equal to or earlier than now is dropped silently: nothing is scheduled and
        // nothing is recorded.
        if (next > present) {
            setAlarmIntent(context, next, pendingIntent);
        }
    }

}
