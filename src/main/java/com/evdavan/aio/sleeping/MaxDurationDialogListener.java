/*
 * Dialog callback that keeps a reference to SleepingActivity. Its positive and negative handlers
 * only pass through to the base AppDialog.Callback behavior.
 */
package com.evdavan.aio.sleeping;

import app.ui.dialog.AppDialog;

class MaxDurationDialogListener extends AppDialog.Callback {

  private final SleepingActivity activity;

  MaxDurationDialogListener(SleepingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPositive(AppDialog dialog) {
    super.onPositive(dialog);
  }

  @Override
  public void onNegative(AppDialog dialog) {
    super.onNegative(dialog);
  }

}
