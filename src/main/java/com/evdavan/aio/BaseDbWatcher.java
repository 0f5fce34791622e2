/*
 * Saves the base dB field of the raw-data fragment to default preferences under key_base_db after
 * each edit. The text is parsed as an int and stored as a float, so "45" becomes 45.0. Empty or
 * non-numeric text is logged, and nothing is written.
 */
package com.evdavan.aio;

import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class BaseDbWatcher implements TextWatcher {

    final RawDataFragment fragment;

    BaseDbWatcher(RawDataFragment fragment) {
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
            int db = Integer.parseInt(fragment.baseDbText.getText().toString());
            PreferenceManager.getDefaultSharedPreferences(fragment.getSelf()).edit().putFloat("key_base_db", db).apply();
        } catch (Throwable t) {
            Log.e("RawData2Fragment", "Throwable = " + t);
        }
    }
}
