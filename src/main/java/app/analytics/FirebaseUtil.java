/*
 * Sends analytics events and user properties through FirebaseAnalytics. The event helpers put a
 * single long under the key "value", using 0 when none is given, and pass it to
 * logEventWithBundle. That method swallows any failure and echoes the event to Logcat while
 * debugLog is true.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseUtil {

    /**
     * Public and mutable; while true, each successfully sent event is also written to Logcat.
     */
    public static boolean debugLog = true;

    public static Bundle createBundle(String key, long value) {
        Bundle param = new Bundle();
        param.putLong(key, value);
        return param;
    }

    public static void logEvent(Context context, String event) {
        Bundle param = createBundle("value", 0);
        logEventWithBundle(context, event, param);
    }

    public static void logEventWithValue(Context context, String event, long value) {
        Bundle param = createBundle("value", value);
        logEventWithBundle(context, event, param);
    }

    public static void logEventWithBundle(Context context, String event, Bundle param) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(event, param);
            if (debugLog) {
                Log.i("FirebaseUtil", "sendEvent " + event + ", " + param);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Unlike the event methods, this one catches nothing, so failures reach the caller.
     */
    public static void setUserProperty(Context context, String key, String value) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserProperty(key, value);
    }

}
