/*
 * Confirming the over-24-hour dialog finishes the activity. No result code is set here.
 */
package com.evdavan.aio.sleeping;

import app.ui.dialog.AppDialog;

class LongSleepDialogListener extends AppDialog.Callback {

  private final SleepingActivity activity;

  LongSleepDialogListener(SleepingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPositive(AppDialog dialog) {
    activity.finish();
  }

}
