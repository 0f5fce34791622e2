package com.evdavan.aio;

import android.view.View;

import app.analytics.FirebaseUtil;

class GuidePermissionClickListener implements android.view.View.OnClickListener {

    final GuidePermissionFragment fragment;

    GuidePermissionClickListener(GuidePermissionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Logs the event name from getStartButtonEvent on GuidePermissionFragment, then calls its
        // requestAudioPermission.
        FirebaseUtil.logEvent(fragment.getContext(), fragment.getStartButtonEvent());
        fragment.requestAudioPermission();
    }
}
