/*
 * Third guide page on GuideFirstFragment's layout, showing the same third-tip resources as
 * GuidePermissionFragment with a visible button. It logs Guide3_New_Show to analytics each time
 * the page becomes visible.
 */
package com.evdavan.aio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.play.h123game26AxK.R;

import app.analytics.FirebaseUtil;

public class GuideThirdFragment extends GuideFirstFragment {

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to the base; unlike GuidePermissionFragment, this class attaches no click
        // listener to the button container.
        super.initView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_first_fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        if (visibility) {
            FirebaseUtil.logEvent(getContext(), "Guide3_New_Show");
        }
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    protected int getTipImageRes() {
        return R.drawable.guide_tip_third;
    }

    @Override
    protected int getTipDescRes() {
        return R.string.guide_third_tip_desc;
    }

    @Override
    protected int getTipTitleRes() {
        return R.string.guide_third_tip_title;
    }

    @Override
    protected boolean isButtonVisible() {
        return true;
    }
}
