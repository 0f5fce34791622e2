package com.evdavan.aio.sleeping;

/**
 * Passes both callbacks straight through to the base class.
 */
class MaxDurationDialogListener extends b.a.a.l.b_2 {

  private final SleepingActivity activity;

  MaxDurationDialogListener(SleepingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void b(b.a.a.l dialog) {
    super.b(dialog);
  }

  @Override
  public void d(b.a.a.l dialog) {
    super.d(dialog);
  }

}
