/*
 * Keeps MainActivity's screen in step with the pager. On each selection it stores the page, sets
 * the title and tab, and uses the image background for page 0 and the colour background otherwise.
 * It also shows the empty-records cover only on page 1 when RecordFragment.isEmpty is true, then
 * refreshes the VIP container.
 */
package com.evdavan.aio;

import android.view.View;

import com.play.h123game26AxK.R;
import com.evdavan.aio.record.RecordFragment;

import app.analytics.FirebaseUtil;

class MainPageListener extends MainActivity.PageChangeListener {
    final MainActivity activity;

    MainPageListener(MainActivity activity) {
        // PageChangeListener is an inner class of MainActivity, so this qualified super call binds
        // the required enclosing instance to the given activity.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.titleBar.titleText.setText(activity.pagerAdapter.getPageTitle(position));
        activity.selectTab(position);

        if (position == 0) {
            activity.getRootView().setBackgroundResource(R.drawable.main_img_bg);
        } else {
            activity.getRootView().setBackgroundResource(R.drawable.main_color_bg);
        }

        boolean showMask = position == 1 && RecordFragment.isEmpty;
        if (showMask) {
            activity.coverContainer.setVisibility(View.VISIBLE);
            // This event is sent every time page 1 is selected while the records are empty, not
            // just the first time.
            FirebaseUtil.logEvent(activity.getAppContext(), "Records_noData_Show");
        } else {
            activity.coverContainer.setVisibility(View.GONE);
        }

        activity.updateVipContainer(position, RecordFragment.isEmpty);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
