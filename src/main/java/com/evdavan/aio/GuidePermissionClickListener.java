package com.evdavan.aio;

import android.view.View;

import app.analytics.FirebaseUtil;

class GuidePermissionClickListener implements android.view.View.OnClickListener {

    final GuideFirstFragment2 fragment;

    GuidePermissionClickListener(GuideFirstFragment2 guideFirstFragment2) {
        this.fragment = guideFirstFragment2;
    }

    @Override
    public void onClick(View view) {
        // Logs the event name from getStartButtonEvent on GuideFirstFragment2, then calls its
        // requestAudioPermission.
        FirebaseUtil.logEvent(fragment.getContext(), fragment.getStartButtonEvent());
        fragment.requestAudioPermission();
    }
}
