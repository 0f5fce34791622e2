/*
 * Handles the result screen's messages, reloading records on code 1 and logging a show event on
 * code -1.
 */
package com.evdavan.aio;

import android.os.Handler;
import android.os.Message;

import app.analytics.FirebaseUtil;

class ResultHandler extends Handler {
    final ResultActivity activity;

    ResultHandler(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 1 reloads and rescores the last section; other codes except -1 are ignored.
        if (msg.what == 1) {
            this.activity.initRecordModels();
        }else  if (msg.what == -1) {

            // sleepSpan is divided by 1000 before logging, so 5400000 is reported as 5400.
            FirebaseUtil.logEventWithValue(this.activity.getAppContext(), "Result_Show", activity.sleepSpan / 1000L);
        }
    }
}
