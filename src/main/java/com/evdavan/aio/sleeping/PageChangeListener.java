/*
 * Turns a swipe in the vertical pager into the end of a sleep session. Selecting any page past 0
 * logs the stop, cancels the sampling service notification and asks the activity to judge the
 * session length.
 */
package com.evdavan.aio.sleeping;

import android.support.v4.view.ViewPager;
import android.util.Log;

import app.analytics.FirebaseUtil;

import com.evdavan.control.SleepSamplingService;

class PageChangeListener implements ViewPager.OnPageChangeListener {

  private final SleepingActivity activity;

  PageChangeListener(SleepingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    Log.i(SleepingActivity.TAG, "db::onPageSelected, position=" + position);
    // Only two pages exist, so this fires when the history page is reached. Returning to page 0
    // does nothing.
    if (position > 0) {
      FirebaseUtil.logEvent(activity.getAppContext(), "Sleeping_btnStop");
      SleepSamplingService.cancelNotification(activity.getAppContext());
      activity.setDurationResult();
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

}
