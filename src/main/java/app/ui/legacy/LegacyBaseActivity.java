package app.ui.legacy;

import android.app.Activity;
import android.os.Bundle;

import app.analytics.FirebaseUtil;

public class LegacyBaseActivity {

    /**
     * The per-screen analytics step: logs a screen_view with the activity's class name.
     */
    public static void init(Activity activity) {
        Bundle param = new Bundle();
        param.putString("screen_name", activity.getClass().getSimpleName());
        FirebaseUtil.logEventWithBundle(activity, "screen_view", param);
    }
}
