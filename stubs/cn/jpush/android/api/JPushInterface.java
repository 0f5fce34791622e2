package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push SDK: there is no push service here. init and setDebugMode only
 * write a line to Logcat with the tag "JPush".
 */
public class JPushInterface {
    public static void init(Context context) {
        Log.i("JPush", "init");
    }

    public static void setDebugMode(boolean debug) {
        Log.i("JPush", "setDebugMode " + debug);
    }
}
