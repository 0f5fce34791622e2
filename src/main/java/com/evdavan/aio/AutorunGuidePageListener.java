/*
 * Keeps AutorunGuideActivity's page indicators in step with the ViewPager. On each page selection
 * it marks every indicator inactive, then marks the selected one active, both through
 * setIndicatorActive. The two scroll callbacks do nothing.
 */
package com.evdavan.aio;

import android.support.v4.view.ViewPager;

import util.android.widget.RoundRectLayout;

class AutorunGuidePageListener implements ViewPager.OnPageChangeListener {

    final AutorunGuideActivity activity;

    AutorunGuidePageListener(AutorunGuideActivity autorunGuideActivity) {
        this.activity = autorunGuideActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // A position at or past indicators.length changes nothing; for example, with three
            // indicators, position 3 is skipped. Any throwable raised while updating is swallowed.
            if (position < activity.indicators.length) {
                for (RoundRectLayout indicator : activity.indicators) {
                    AutorunGuideActivity.setIndicatorActive(activity, indicator, false);
                }
                AutorunGuideActivity.setIndicatorActive(activity, activity.indicators[position], true);
            }
        } catch (Throwable th) {
        }
    }
}
