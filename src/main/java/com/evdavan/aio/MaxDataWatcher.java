/*
 * Saves the max-data field of the raw-data fragment to default preferences as an int under
 * max_data after each edit. Text that does not parse, such as an empty field or a number beyond
 * int range, is logged, and the stored value stays as it was.
 */
package com.evdavan.aio;

import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class MaxDataWatcher implements TextWatcher {

    final RawDataFragment fragment;

    MaxDataWatcher(RawDataFragment fragment) {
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
            int maxData = Integer.parseInt(fragment.maxDataText.getText().toString());
            PreferenceManager.getDefaultSharedPreferences(fragment.getSelf()).edit().putInt("max_data", maxData).apply();
        } catch (Throwable t) {
            Log.e("RawData2Fragment", "Throwable = " + t);
        }
    }
}
