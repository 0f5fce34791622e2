/*
 * Handles taps on AutorunGuideActivity's back image and its setting, never, already and ok
 * containers. Branches that set appContext and eventName fall through to one logEvent call at the
 * end. The back, never and unmatched branches return early and log nothing. The never and already
 * branches both write the never image's selected state to the autorun_guide_never preference, so
 * the image and the stored flag stay equal.
 */
package com.evdavan.aio;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.play.h123game26AxK.R;

import app.analytics.FirebaseUtil;

class AutorunGuideClickListener implements android.view.View.OnClickListener {

    final AutorunGuideActivity activity;

    AutorunGuideClickListener(AutorunGuideActivity autorunGuideActivity) {
        this.activity = autorunGuideActivity;
    }

    @Override
    public void onClick(View view) {
        Context appContext;
        String eventName;
        // Only the back image is matched by resource id. The other branches compare the view by
        // identity with the activity's fields.
        if (view.getId() == R.id.back_image) {
            activity.finish();
            return;
        } else if (view == activity.settingContainer) {
            activity.openAutorunSettings();
            appContext = activity.getAppContext();
            eventName = "Alarm_Permit_btnSettings";
        } else if (view == activity.neverContainer) {
            // Flips the "never" image and saves its new state under autorun_guide_never.
            activity.neverImage.setSelected(!activity.neverImage.isSelected());
            PreferenceManager.getDefaultSharedPreferences(activity.getAppContext())
                    .edit().putBoolean("autorun_guide_never", activity.neverImage.isSelected()).apply();
            return;
        } else if (view == activity.alreadyContainer) {
            // Selects the "never" image and saves it under autorun_guide_never before the
            // activity finishes.
            activity.neverImage.setSelected(true);
            // The stored value is read back from the image rather than written as a literal, so
            // the preference matches whatever state the image reports.
            boolean selected = activity.neverImage.isSelected();
            PreferenceManager.getDefaultSharedPreferences(activity.getAppContext())
                    .edit().putBoolean("autorun_guide_never", selected).apply();
            // finish() only requests the close. The rest of this call, including reading the
            // context and logging, still runs afterwards.
            activity.finish();
            appContext = activity.getAppContext();
            eventName = "Alarm_Permit_btnAllowed";
        } else if (view == activity.okContainer) {
            activity.finish();
            appContext = activity.getAppContext();
            eventName = "Alarm_Permit_btnNotNow";
        } else {
            return;
        }
        FirebaseUtil.logEvent(appContext, eventName);
    }
}
