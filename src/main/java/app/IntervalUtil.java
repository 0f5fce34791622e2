package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IntervalUtil {

    /**
     * True when intervalMs has passed since the last true answer for key (or on the first call);
     * a true answer stores now as the new start.
     */
    public static boolean isIntervalPassed(Context context, String key, long intervalMs) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long now = System.currentTimeMillis();
        if (now - prefs.getLong(key, 0) < intervalMs) {
            return false;
        }
        prefs.edit().putLong(key, now).apply();
        return true;
    }
}
