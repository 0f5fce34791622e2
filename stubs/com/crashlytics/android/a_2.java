package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics kit (ProGuard name a_2). Static a(priority, tag, message) is
 * Crashlytics.log: it writes the line to Logcat with that priority and tag.
 */
public class a_2 {
    public static void a(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
