/*
 * Refreshes MainActivity's VIP container, using the current page and RecordFragment.isEmpty,
 * whenever the "key_int_is_vip" preference changes. Once this listener is registered, writes such
 * as those in PurchaseHistoryListener reach the screen through here; other keys are only logged.
 */
package com.evdavan.aio;

import android.content.SharedPreferences;
import android.util.Log;

import com.evdavan.aio.record.RecordFragment;
import com.evdavan.aio.vip.BillingHelper;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MainActivity activity;

    PreferenceChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i(BillingHelper.TAG, "onSharedPreferenceChanged, key = " + key);
        if("key_int_is_vip".equals(key)){
            activity.updateVipContainer(activity.currentPage, RecordFragment.isEmpty);
        }
    }
}
