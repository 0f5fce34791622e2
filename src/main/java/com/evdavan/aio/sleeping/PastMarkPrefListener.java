/*
 * Watches shared preferences and asks the sleeping fragment to redraw its alarm display whenever
 * the "show_past_mark" setting changes; every other key is only logged.
 */
package com.evdavan.aio.sleeping;

import android.content.SharedPreferences;
import android.util.Log;

class PastMarkPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SleepingFragment sleepingFragment;

    PastMarkPrefListener(SleepingFragment sleepingFragment) {
        this.sleepingFragment = sleepingFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i("SleepingFragment", "onSharedPreferenceChanged" + ", s=" + key);
        if ("show_past_mark".equals(key)) {
            sleepingFragment.updateAlarm();
        }
    }
}
