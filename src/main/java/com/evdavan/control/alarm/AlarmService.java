/*
 * Holds the static alarm-time arithmetic and the week-day mask helpers; the Service subclass
 * itself only passes its lifecycle calls to the base class. Repeat days are stored in preferences
 * as a 7-bit integer, with the lowest bit for Monday and the highest for Sunday. weekDaysFromMask
 * turns that integer into an ascending list of day numbers from 1 to 7. calculateNextAlarmTime
 * combines the list with an hour and minute to find the next ring time.
 */
package com.evdavan.control.alarm;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evdavan.aio.SleepFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmService extends Service  {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps only the hour and minute of the stored key_alarm_time, dropping its date, and asks
     * calculateNextAlarmTime for the next matching moment.
     */
    public static long calculateFutureTime(Context context) {
        // 预定在到底几点进行响铃
        // 确定的是几点几分，但是结合一周的日期,所以我在计算的时候要考虑到这两个因素
        long alarmTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(
                "key_alarm_time", -1);
        Log.i("AlarmService", "ALARM::KEY::calculateFuture, alarmTime = "
                + alarmTime + ", " + SleepFragment.shortDateMinuteFormat.format(alarmTime));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        Log.i("AlarmService", "ALARM::calculateFuture, hour:minute = " + hour + ":" + minute);

        return calculateNextAlarmTime(context, hour, minute);
    }

    /**
     * Returns epoch milliseconds for the next time hour:minute falls on a saved repeat day. With
     * no saved days, it returns today's time if that is still ahead and tomorrow's otherwise.
     */
    public static long calculateNextAlarmTime(Context context, long hour, long minute) {
        // 一天的时间是24x60x60 = 86400 秒 = 86,400,000 毫秒

        // 今天是星期几，周一为1，周日为7
        Calendar nowCalendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting SUNDAY gives Monday=1
        // through Saturday=6 and Sunday=0, and 0 is then mapped to 7.
        int today = (nowCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) == 0 ? 7
                : nowCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        System.out.println("ALARM::calculateFuture, today = " + today);

        // 各个时间
        Calendar alarmCalendar = Calendar.getInstance();
        // The hour and minute are set on the calendar, so a clock change earlier today doesn't
        // shift them.
        alarmCalendar.set(alarmCalendar.get(Calendar.YEAR), alarmCalendar.get(Calendar.MONTH),
                alarmCalendar.get(Calendar.DAY_OF_MONTH), (int) hour, (int) minute, 0);
        long nowTime = System.currentTimeMillis();
        long future = alarmCalendar.getTimeInMillis(); // 闹钟预定在今天的未来时间
        System.out.println("ALARM::calculateFuture, future = " + SleepFragment.shortDateMinuteFormat.format(future));

        // 预定在那几天
        List<Integer> weeks = getSavedWeekDays(context);
        Log.i("AlarmService", "ALARM::calculateFuture, weeks = " + weeks);

        // 那么，设定好时间，设定好天数，就可以计算了
        long delta = 0;
        if (weeks.size() > 0) {
            // The list is ascending, so counting the saved days on or before today gives the index
            // of the first saved day after today. When no saved day is later, the index wraps to
            // the first saved day.
            int nextIndex = 0;
            for (int i = 0; i < weeks.size(); i++) {
                int day = weeks.get(i);
                if (today >= day) {
                    nextIndex ++;
                }
            }
            System.out.println("ALARM::calculateFuture, next_index = " + nextIndex);
            if (nextIndex > weeks.size() - 1) {
                // 已经是最后一天了
                nextIndex = 0;
            }

            //存在今天，如果今天没有过时的话可以调用
            int nextDay = 0;
            if (weeks.contains(today) && future > nowTime) { //今天存在而且时间没有超过并且时间没过
                nextIndex = weeks.indexOf(today);
            }
            nextDay = weeks.get(nextIndex);
            System.out.println("ALARM::calculateFuture, nextDay = " + nextDay);

            // 计算相差天数
            int deltaDay = nextDay - today;
            if (deltaDay < 0) {
                deltaDay += 7; // 按一周计算
            } else if (deltaDay == 0) {
                if (future < nowTime) {
                    deltaDay += 7; // 也是跨周
                }
            }
            System.out.println("ALARM::calculateFuture, deltaDay = " + deltaDay);
            // Days are added on the calendar, so a clock change on the way keeps the hour and
            // minute.
            alarmCalendar.add(Calendar.DAY_OF_YEAR, deltaDay);
            // delta is the whole-day offset the calendar just added, so future ends up equal to
            // the calendar's new time.
            delta = alarmCalendar.getTimeInMillis() - future;
            future += delta;
        } else {
            // 仅定一次闹铃，但是现在的时间已经超过了时限，那么定到下一天
            if (future < System.currentTimeMillis()) {
                alarmCalendar.add(Calendar.DAY_OF_YEAR, 1);
                future = alarmCalendar.getTimeInMillis();
            }
        }

        return future;
    }

    //convert and pad to 7 bits:
    public static String toBinaryPadded(int number)
    {
        // Numbers above 127 need more than 7 digits and are not cut.
        return String.format("%7s", Integer.toBinaryString(number)).replace(' ', '0');
    }

    public static void cancelNotification(Context context, String tag, int notificationId) {
        Log.i("AlarmService", "NT::cancelNotification");
        NotificationManager notificationManager = getNotificationManager(context);
        // Cancels only a notification posted with this same tag and id.
        notificationManager.cancel(tag, notificationId);
    }

    public static ArrayList<Integer> weekDaysFromMask(int mask) {
        ArrayList<Integer> list = new ArrayList<Integer>();

        // Example: mask 5 gives "0000101". Reading from the right, k=6 adds day 1 and k=4 adds day
        // 3, giving [1, 3].
        String binaryString = String.format("%7s", Integer.toBinaryString(mask)).replace(' ', '0');
        System.out.println("binaryString = " + binaryString);
        // A mask above 127 yields more than 7 digits, so the list comes back empty.
        if (binaryString.length() == 7) {
            for (int k = binaryString.length() - 1; k >= 0; k--) {
                boolean isOn = binaryString.charAt(k) == '1';
                System.out.println( k + " = " + isOn);
                if (isOn) {
                    list.add(7 - k);
                }
            }
        }
        return list;
    }

    public static List<Integer> getSavedWeekDays(Context context) {
        // With nothing stored the mask is 0, which means no repeat days and a one-time alarm.
        int intWeeks = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "key_int_week_marks", 0);
        return weekDaysFromMask(intWeeks);
    }

    /**
     * Index 1 to 7 sets the bit for that day (1 = Monday), 8 sets all seven days (127), and 0 or
     * any other value gives 0.
     */
    public static int weekMaskForIndex(int which) {
        String result = "0000000";
        switch (which) {
            case 0:
                result = "0000000";
                break;
            case 1:
                result = "0000001";
                break;
            case 2:
                result = "0000010";
                break;
            case 3:
                result = "0000100";
                break;
            case 4:
                result = "0001000";
                break;
            case 5:
                result = "0010000";
                break;
            case 6:
                result = "0100000";
                break;
            case 7:
                result = "1000000";
                break;
            case 8:
                result = "1111111";
                break;
            default:
                break;
        }
        return Integer.valueOf(result, 2);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
