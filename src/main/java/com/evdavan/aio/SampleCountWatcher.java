/*
 * Saves the sample interval field of the raw-data fragment to default preferences as an int under
 * sample_count after each edit. Text that does not parse, such as an empty field or a number
 * beyond int range, is logged, and the stored value stays as it was.
 */
package com.evdavan.aio;

import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class SampleCountWatcher implements TextWatcher {

    final RawDataFragment fragment;

    SampleCountWatcher(RawDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            int sampleCount = Integer.parseInt(fragment.sampleIntervalText.getText().toString());
            PreferenceManager.getDefaultSharedPreferences(fragment.getSelf()).edit().putInt("sample_count", sampleCount).apply();
        } catch (Throwable t) {
            Log.e("RawData2Fragment", "Throwable = " + t);
        }
    }
}
