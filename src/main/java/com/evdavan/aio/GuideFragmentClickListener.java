/*
 * Handles the guide page button: it logs the fragment's start-button event name first, then runs
 * the fragment's permission request through its static accessor. Because of this order, the event
 * is logged even when the request step fails.
 */
package com.evdavan.aio;

import android.view.View;

import app.analytics.FirebaseUtil;

class GuideFragmentClickListener implements android.view.View.OnClickListener {

    final GuideFirstFragment fragment;

    GuideFragmentClickListener(GuideFirstFragment guideFirstFragment) {
        this.fragment = guideFirstFragment;
    }

    @Override
    public void onClick(View view) {
        FirebaseUtil.logEvent(fragment.getContext(), fragment.getStartButtonEvent());
        GuideFirstFragment.accessRequestAudioPermission(fragment);
    }
}
