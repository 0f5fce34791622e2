package com.evdavan.aio.sleeping;

import android.app.Activity;

import app.analytics.FirebaseUtil;

class ShortSleepDialogListener extends b.a.a.l.b_2 {

  private final SleepingActivity activity;

  ShortSleepDialogListener(SleepingActivity activity) {
    this.activity = activity;
  }

  /**
   * Restore keeps the session by returning the pager to the sleeping page.
   */
  @Override
  public void b(b.a.a.l dialog) {
    FirebaseUtil.logEvent(activity.getAppContext(), "Sleeping_30min_btnRestore");
    if (activity.viewPager != null) {
      activity.viewPager.setCurrentItem(0);
    }
  }

  /**
   * Quit ends with RESULT_CANCELED; no end mark is written on this path.
   */
  @Override
  public void d(b.a.a.l dialog) {
    FirebaseUtil.logEvent(activity.getAppContext(), "Sleeping_30min_btnQuit");
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }

}
