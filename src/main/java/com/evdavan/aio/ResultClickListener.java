/*
 * Routes clicks on the result screen: any of the five mood images goes to the activity's mood
 * handler, and the button container logs an event, returns RESULT_OK and closes the activity;
 * other views are ignored.
 */
package com.evdavan.aio;

import android.app.Activity;
import android.view.View;

import app.analytics.FirebaseUtil;

class ResultClickListener implements View.OnClickListener {
    final ResultActivity activity;

    ResultClickListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == this.activity.moodImages[0] || view == this.activity.moodImages[1] || view == this.activity.moodImages[2] || view == this.activity.moodImages[3] || view == this.activity.moodImages[4]) {
            this.activity.onMoodClicked(view);
        } else if (view == this.activity.buttonContainer) {
            FirebaseUtil.logEvent(this.activity.getAppContext(), "Result_btn_Explore");
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }
}
