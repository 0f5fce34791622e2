/*
 * When the short-sleep dialog is cancelled, this listener moves the activity's pager back to page
 * 0, the sleeping page.
 */
package com.evdavan.aio.sleeping;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

  private final SleepingActivity activity;

  DialogCancelListener(SleepingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface d) {
    if (activity.viewPager != null) {
      activity.viewPager.setCurrentItem(0);
    }
  }

}
