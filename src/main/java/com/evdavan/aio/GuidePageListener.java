/*
 * Recolors GuideActivity's page indicators when the ViewPager selects a page. Every indicator is
 * painted status_light_20, then the selected one is painted status_light. Only onPageSelected has
 * a body.
 */
package com.evdavan.aio;

import android.support.v4.view.ViewPager;

import com.play.h123game26AxK.R;

import util.android.widget.RoundRectLayout;

class GuidePageListener implements ViewPager.OnPageChangeListener {

    final GuideActivity activity;

    GuidePageListener(GuideActivity guideActivity) {
        this.activity = guideActivity;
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
            // Positions at or past indicators.length are ignored; for example, position 3 with
            // three indicators. Any throwable from the lookup or the color change is swallowed.
            if (position < activity.indicators.length) {
                for (RoundRectLayout indicator : activity.indicators) {
                    indicator.setPaintColor(activity.getAppContext().getResources().getColor(R.color.status_light_20));
                }
                activity.indicators[position].setPaintColor(activity.getAppContext().getResources().getColor(R.color.status_light));
            }
        } catch (Throwable th) {
        }
    }
}
