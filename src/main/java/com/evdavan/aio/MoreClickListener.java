package com.evdavan.aio;

import android.content.Context;
import android.view.View;

import com.play.h123game26AxK.R;

import app.analytics.FirebaseUtil;
import app.util.android.ActivityLauncher;

class MoreClickListener implements View.OnClickListener {
    final MoreFragment activity;

    MoreClickListener(MoreFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
	Context context;
	String eventName;
	if (view == activity.alarmSettingContainer) {
	    ActivityLauncher.startActivityForResult(activity.getActivity(), AlarmSettingActivity.class, 2);
	    eventName = "More_Alarm";
	    context = activity.getAppContext();
	} else if (view == activity.feedbackContainer) {
	    MoreFragment.sendFeedback(activity.getAppContext(), activity.getStringById(R.string.more_feedback_email_address), activity.getStringById(R.string.more_feedback_email_title));
	    eventName = "More_Feedback";
	    context = activity.getAppContext();
	} else if (view == activity.privacyContainer) {
	    ActivityLauncher.openUrl(activity.getAppContext(), activity.getStringById(R.string.more_privacy_url));
	    eventName = "More_PrivacyPolicy";
	    context = activity.getAppContext();
	} else if (view == activity.shareContainer) {
	    MoreFragment.shareText(activity.getAppContext(), (CharSequence) activity.getStringById(R.string.more_share_title), (CharSequence) activity.getStringById(R.string.more_share_content));
	    eventName = "More_Share";
	    context = activity.getAppContext();
	} else {
	    return;
	}

	FirebaseUtil.logEvent(context, eventName);
    }
}
