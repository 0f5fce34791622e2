/*
 * Second guide page on GuideFirstFragment's layout, supplying the second tip's image, title and
 * description with the button hidden.
 */
package com.evdavan.aio;

import com.play.h123game26AxK.R;

import app.analytics.FirebaseUtil;

public class GuideSecondFragment extends GuideFirstFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.guide_first_fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        // Only the change to visible is logged, so each appearance of the page sends one
        // Guide2_New_Show event and hiding sends nothing.
        if (visibility) {
            FirebaseUtil.logEvent(getContext(), "Guide2_New_Show");
        }
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    protected int getTipImageRes() {
        return R.drawable.guide_tip_second;
    }

    @Override
    protected int getTipDescRes() {
        return R.string.guide_second_tip_desc;
    }

    @Override
    protected int getTipTitleRes() {
        return R.string.guide_second_tip_title;
    }

    @Override
    protected boolean isButtonVisible() {
        return false;
    }
}
