/*
 * Dispatches taps on MoreFragment's rows. The alarm row opens AlarmSettingActivity for request
 * code 2, feedback sends a message to the address and title from string resources, privacy opens
 * the URL from resources and share sends the configured text. After its action, each row logs its
 * own analytics event.
 */
package com.evdavan.aio;

import android.content.Context;
import android.view.View;

import com.play.h123game26AxK.R;

import app.analytics.FirebaseUtil;
import app.util.android.ActivityLauncher;

class MoreClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    MoreClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
	Context context;
	String eventName;
	if (view == fragment.alarmSettingContainer) {
	    ActivityLauncher.startActivityForResult(fragment.getActivity(), AlarmSettingActivity.class, 2);
	    eventName = "More_Alarm";
	    context = fragment.getAppContext();
	} else if (view == fragment.feedbackContainer) {
	    MoreFragment.sendFeedback(fragment.getAppContext(), fragment.getStringById(R.string.more_feedback_email_address), fragment.getStringById(R.string.more_feedback_email_title));
	    eventName = "More_Feedback";
	    context = fragment.getAppContext();
	} else if (view == fragment.privacyContainer) {
	    ActivityLauncher.openUrl(fragment.getAppContext(), fragment.getStringById(R.string.more_privacy_url));
	    eventName = "More_PrivacyPolicy";
	    context = fragment.getAppContext();
	} else if (view == fragment.shareContainer) {
	    MoreFragment.shareText(fragment.getAppContext(), fragment.getStringById(R.string.more_share_title), fragment.getStringById(R.string.more_share_content));
	    eventName = "More_Share";
	    context = fragment.getAppContext();
	} else {
	    // A view that is none of the four rows returns before logging anything.
	    return;
	}

	FirebaseUtil.logEvent(context, eventName);
    }
}
