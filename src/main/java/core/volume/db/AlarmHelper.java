/*
 * Stores the alarm state in the default shared preferences under one key per value, and static
 * helpers read and write each key separately.
 */
package core.volume.db;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The alarm record: the armed alarm time, whether it has rung (shown as past) and the recording
 * mark.
 */
public class AlarmHelper {

    /**
     * Gives -1 when no alarm has been recorded.
     */
    public static long getAlarmTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("alarm_record_time", -1);
    }

    public static void recordAlarm(Context context, long time) {
        // Arming a new alarm also clears the past mark in the same edit, so the new alarm is not
        // shown as past until setAlarmDone(true) is called.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("alarm_record_time", time).putBoolean("show_past_mark", false).apply();
    }

    public static boolean isShowPastEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_past_mark", false);
    }

    public static void setAlarmDone(Context context, boolean done) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_past_mark", done).apply();
    }

    public static void setRecording(Context context, boolean recording) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("alarm_recording", recording).apply();
    }
}
