package com.evdavan.aio.sleeping;

class LongSleepDialogListener extends b.a.a.l.b_2 {

  private final SleepingActivity activity;

  LongSleepDialogListener(SleepingActivity activity) {
    this.activity = activity;
  }

  /**
   * Finishes without writing an end mark or setting a result.
   */
  @Override
  public void a(b.a.a.l dialog) {
    activity.finish();
  }

}
