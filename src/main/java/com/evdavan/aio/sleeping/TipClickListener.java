/*
 * Handles the two buttons on SleepingActivity's guide tip. Both hide the tip and reveal the pager.
 * The "never" button also stores false under SLEEPING_KEY_SHOW_TIP, so handleIntent keeps the tip
 * hidden in later sessions. Each click logs a microphone or accelerometer variant of its event
 * depending on the audio permission.
 */
package com.evdavan.aio.sleeping;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.analytics.FirebaseUtil;

class TipClickListener implements View.OnClickListener {

  private final SleepingActivity activity;

  TipClickListener(SleepingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String event;
    // Views are matched by identity against the activity's fields. A click from any other view
    // does nothing.
    if (v == activity.btnContainer) {
      activity.updateTipVisibility(false, true);
      event = SleepingActivity.hasRecordPermission(activity.getAppContext())
          ? "Sleep_MicroGuide_btnOK" : "Sleep_AccelGuide_btnOK";
      FirebaseUtil.logEvent(activity.getAppContext(), event);
      return;
    } else if (v == activity.neverText) {
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getAppContext());
      sp.edit().putBoolean(SleepingActivity.SLEEPING_KEY_SHOW_TIP, false).apply();
      activity.updateTipVisibility(false, true);
      event = SleepingActivity.hasRecordPermission(activity.getAppContext())
          ? "Sleep_MicroGuide_btnNever" : "Sleep_AccelGuide_btnNever";
      FirebaseUtil.logEvent(activity.getAppContext(), event);
      return;
    }
  }

}
