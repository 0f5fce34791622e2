/*
 * Click handler for the view-more control. Free users are sent to VipActivity for a result and an
 * analytics event is logged; clicks from VIP users do nothing.
 */
package com.evdavan.aio.record;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.evdavan.aio.vip.VipActivity;

import app.analytics.FirebaseUtil;
import app.util.android.ActivityLauncher;

class ViewMoreClickListener implements View.OnClickListener {

    final RecordFragment fragment;

    ViewMoreClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        // A missing key reads as 0, so users with no stored VIP state count as free.
        int vip = preferences.getInt("key_int_is_vip", 0);
        if (vip == 0) {
            // 1002 is the request code the result carries back.
            ActivityLauncher.startFragmentActivityForResult(fragment.getLaunchContext(), VipActivity.class, 1002);
            FirebaseUtil.logEvent(fragment.getContext(), "Records_btnViewMore_FreeUser");
        }
    }
}
