/*
 * Handles taps on two MainActivity views: the empty-records button jumps the pager to page 0
 * without animation, and the upgrade icon opens VipActivity for result 1002. Each handled tap then
 * logs its own analytics event. Taps on any other view return early and log nothing.
 */
package com.evdavan.aio;

import android.content.Context;
import android.view.View;

import com.evdavan.aio.vip.VipActivity;

import app.analytics.FirebaseUtil;
import app.util.android.ActivityLauncher;

class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String eventName;
        Context context;
        if (v == activity.buttonContainer) {
            eventName = "Records_noData_btnMonitor";
            if (null != activity.viewPager) {
                // The jump is skipped if viewPager is still null, but the event is logged either
                // way.
                activity.viewPager.setCurrentItem(0, false);
            }
            context = activity.getAppContext();
        } else if (v == activity.vipIconContainer) {
            eventName = "Records_btnPurchasePro";
            ActivityLauncher.startActivityForResult(activity.getActivity(), VipActivity.class, 1002);
            context = activity.getAppContext();
        } else {
            return;
        }

        FirebaseUtil.logEvent(context, eventName);
    }
}
