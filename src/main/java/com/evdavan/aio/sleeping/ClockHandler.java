/*
 * Drives the one-second clock tick for SleepingFragment. Each MSG_CLOCK re-posts itself a second
 * later through the fragment's clockHandler, then writes the current hour and minute into
 * sleepingText.
 */
package com.evdavan.aio.sleeping;

import android.os.Handler;
import android.os.Message;

import com.evdavan.aio.SleepFragment;

class ClockHandler extends Handler {

  private final SleepingFragment fragment;

  ClockHandler(SleepingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == SleepingFragment.MSG_CLOCK) {
      // re-arm the one-second clock tick
      if (fragment.clockHandler != null) {
        fragment.clockHandler.sendEmptyMessageDelayed(SleepingFragment.MSG_CLOCK, 1000);
      }
      // The tick can arrive when the text view is not set, so the update is skipped rather than
      // dereferencing null.
      if (fragment.sleepingText != null) {
        fragment.sleepingText.setText(SleepFragment.hourMinuteFormat.format(System.currentTimeMillis()));
      }
    }
  }

}
