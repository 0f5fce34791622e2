/*
 * Writes a debug line to the sleeping fragment each time a message arrives: the current mode, the
 * value carried in arg1 (logged as volume), and the accelerometer helper's history.
 */
package com.evdavan.aio.sleeping;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evdavan.control.AccelerometerHelper;

import base.mode.SleepMode;

class SleepingMessageHandler extends Handler {
    final SleepingFragment sleepingFragment;

    SleepingMessageHandler(SleepingFragment sleepingFragment) {
        this.sleepingFragment = sleepingFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        final String MODE_SLEEP = "sleep";
        final String MODE_ALARM = "alarm";

        // Mode 0 is shown as "sleep"; any other value is shown as "alarm".
        String modeDesc = (SleepMode.getMode() == 0 ? MODE_SLEEP : MODE_ALARM);
        String volumeText = ", " + msg.arg1;
        String history = ", " + AccelerometerHelper.getInstance(sleepingFragment.getContext()).history;

        Log.i("SleepingFragment", "onEventMainThread" + ", volume=" + volumeText);
        sleepingFragment.debugText.setText(modeDesc + volumeText + history);
    }
}
