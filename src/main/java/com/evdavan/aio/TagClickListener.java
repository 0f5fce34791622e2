/*
 * Switches MainActivity to the tab whose index is stored as an Integer tag on the clicked view,
 * selecting the tab and moving the view pager there without animation; clicks on views with other
 * tags do nothing.
 */
package com.evdavan.aio;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final MainActivity activity;

    TagClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            int index = (Integer) tag;
            activity.selectTab(index);
            try {
                if (activity.viewPager != null) {
                    activity.viewPager.setCurrentItem(index, false);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
