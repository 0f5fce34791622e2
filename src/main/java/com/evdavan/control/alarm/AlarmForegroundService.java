/*
 * Runs the alarm countdown as a foreground service. onStartCommand reads the alarm time from the
 * intent, posts an ongoing notification and hands an AlarmCountdownTask to a named single-thread
 * pool. That task polls the clock and, at the alarm time, opens the sleeping screen and plays the
 * chosen sound. The running flag and tickCount are shared with the task. Stopping the service
 * clears the notification and ends the loop; while the alarm is switched on with repeat days, it
 * also starts the service again from the stored alarm time.
 */
package com.evdavan.control.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.deb.jump.R;
import com.evdavan.aio.AlarmSettingActivity;
import com.evdavan.aio.AlarmSoundActivity;
import com.evdavan.aio.SleepFragment;
import com.evdavan.aio.sleeping.SleepingActivity;

import app.util.android.ActivityLauncher;
import app.threadpool.ThreadPoolUtil;
import core.volume.db.AlarmHelper;

public class AlarmForegroundService extends Service {
    public static final String ID_ALARM = "alarm";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Counts passes of the countdown loop. onStartCommand does not reset it, so a second start on
     * the same instance keeps counting from where it was.
     */
    int tickCount;

    /**
     * Builds the ongoing countdown notification, which shows the alarm time formatted with
     * SleepFragment.shortDateMinuteFormat and opens the given activity when tapped. On API 26+ it
     * registers the channel first; registering an existing channel id again does not make a second
     * channel.
     */
    public static Notification buildNotification(Context context, long future, Class cls) {
        String alarmTimeText = SleepFragment.shortDateMinuteFormat.format(future);
        Log.i("AlarmForegroundService", "NT::buildNotification");
        // 在API>=26之后，仅仅是开启Service还不够，想下面这样还需要再额外创建一个channel才能调用Notification.Builder(this, channel.getId())的构造函数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ID_ALARM, ID_ALARM + " foreground service", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(ID_ALARM + " foreground service");
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // The channel id here must match ID_ALARM, registered above, or the notification is not
        // shown on API 26+.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), ID_ALARM);
        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pendingIntent);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notifier_large_icon));
        builder.setContentTitle(context.getResources().getString(com.play.h123game26AxK.R.string.app_name));
        builder.setSmallIcon(com.play.h123game26AxK.R.drawable.notifier_small_icon);
        builder.setContentText(context.getResources().getString(com.play.h123game26AxK.R.string.notifier_alarm_running, alarmTimeText));
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);

        return  builder.build();
    }

    /**
     * Volatile because onDestroy and onStartCommand write it on the main thread while
     * AlarmCountdownTask reads it on its worker thread each second.
     */
    public volatile boolean running = true;

    /**
     * Lets the countdown task refresh the notification from its own thread; calling
     * startForeground again with the same id replaces the shown notification.
     */
    final void showForeground(int notificationId, Notification notification) {
        startForeground(notificationId, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AlarmService.cancelNotification(getAppContext(), "AlarmForegroundService", ALARM_COUNT_DOWN_NOTIFICATION_ID);

        // Clearing the flag makes the countdown loop exit on its next check, within about a
        // second.
        running = false;
        if (!PreferenceManager.getDefaultSharedPreferences(getAppContext()).getBoolean(
                "key_alarm_activated", false)) {
            return;
        }

        //重新启动服务
        if (AlarmService.getSavedWeekDays(getAppContext()).size() > 0) {
            // nextTime only decides whether to restart. The restarted service reads key_alarm_time
            // again rather than receiving nextTime.
            long nextTime = AlarmService.calculateFutureTime(getAppContext());
            if (nextTime >= System.currentTimeMillis()) {
                startAlarmService(getAppContext());
            }
        }
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public static void startSleepingActivity(Context context) {
        Intent intent = new Intent(context, SleepingActivity.class);
        intent.putExtra(SleepingActivity.EXTRA_ALARM_EVENT, 1);
        // 如果不设置，会报错（android.util.AndroidRuntimeException: Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag. ）
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        // EXCLUDE_FROM_RECENTS keeps the screen out of the recent-apps list, and SINGLE_TOP reuses
        // the activity when it is already on top instead of stacking a second one.
        context.startActivity(intent);
    }

    public static void startAlarmService(Context context) {
        try {
            // -1 means no alarm time is stored, and then nothing is started. Any error while
            // starting the service is printed and swallowed.
            long future = PreferenceManager.getDefaultSharedPreferences(context).getLong("key_alarm_time", -1);
            Log.i("AlarmForegroundService", "ALARM::KEY::startForegroundService, future = " + future + ", " + SleepFragment.shortDateMinuteFormat.format(future));
            if (future != -1) {
                Intent intent = new Intent(context, AlarmForegroundService.class);
                intent.putExtra("future", future);
                ActivityLauncher.startServiceSafely(context, intent);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static final int ALARM_COUNT_DOWN_NOTIFICATION_ID = 1003;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("AlarmForegroundService", "ALARM::onStartCommand, intent = " + intent);
        // A missing extra gives -1, and then no notification is posted and no countdown starts.
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        long future = intent.getLongExtra("future", -1);
        Log.i("AlarmForegroundService", "ALARM::onStartCommand, future = " + future + ", " + SleepFragment.shortDateMinuteFormat.format(future));
        if (future != -1) {
            showForeground(ALARM_COUNT_DOWN_NOTIFICATION_ID, buildNotification(getAppContext(), future, AlarmSettingActivity.class));
            AlarmHelper.recordAlarm(getAppContext(), future);
            running = true;
            ThreadPoolUtil.executeSingle("alarm_single_thread", new AlarmCountdownTask(this, future));
        }
        return START_NOT_STICKY;
    }

    public static void playAlarmSound(Context context) {
        // The stored index must be valid for AlarmSoundActivity.soundResIds; 0 is used when none
        // is stored.
        int idx = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_int_alarm_sound", 0);
        AlarmSoundManager.getInstance(context).play(AlarmSoundActivity.soundResIds[idx]);
    }

    public static void stopAlarmService(Context context) {
        if (context != null) {
            // Stopping triggers onDestroy, which may start the service again when the alarm is
            // switched on and repeat days are saved.
            context.stopService(new Intent(context, AlarmForegroundService.class));
        }
    }
}
