/*
 * Drives the sleep screen's clock: message 1 reschedules itself one second later and shows the
 * current hour and minute, and message 2 clears the factor selection.
 */
package com.evdavan.aio;

import android.os.Handler;
import android.os.Message;

class ClockHandler extends Handler {
    final SleepFragment owner;

    ClockHandler(SleepFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (this.owner.handler != null) {
                // Re-posting before the text update keeps the tick going, and the tick stops once
                // the fragment's handler is null.
                this.owner.handler.sendEmptyMessageDelayed(1, 1000);
            }
            if (this.owner.clockText != null) {
                this.owner.clockText.setText(SleepFragment.hourMinuteFormat.format(System.currentTimeMillis()));
            }
        } else if (msg.what == 2) {
            this.owner.clearFactorSelection();
        }
    }
}
