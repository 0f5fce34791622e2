/*
 * Handles the dialog shown when a session ran under 30 minutes. Negative logs and returns the
 * pager to the sleeping page so the session goes on. Positive logs, sets RESULT_CANCELED and
 * finishes, so no database end mark is written.
 */
package com.evdavan.aio.sleeping;

import android.app.Activity;

import app.analytics.FirebaseUtil;
import app.ui.dialog.AppDialog;

class ShortSleepDialogListener extends AppDialog.Callback {

  private final SleepingActivity activity;

  ShortSleepDialogListener(SleepingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNegative(AppDialog dialog) {
    FirebaseUtil.logEvent(activity.getAppContext(), "Sleeping_30min_btnRestore");
    if (activity.viewPager != null) {
      activity.viewPager.setCurrentItem(0);
    }
  }

  @Override
  public void onPositive(AppDialog dialog) {
    FirebaseUtil.logEvent(activity.getAppContext(), "Sleeping_30min_btnQuit");
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }

}
