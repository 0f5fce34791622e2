/*
 * Saves the deep delta field of the raw-data fragment to default preferences under key_delta_deep
 * after each edit. The text is parsed as an int and stored as a float, so "12" becomes 12.0. Empty
 * or non-numeric text is logged, and the stored value stays as it was.
 */
package com.evdavan.aio;

import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class DeltaDeepWatcher implements TextWatcher {

    final RawDataFragment fragment;

    DeltaDeepWatcher(RawDataFragment fragment) {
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
            int deltaDeep = Integer.parseInt(fragment.deepDeltaText.getText().toString());
            PreferenceManager.getDefaultSharedPreferences(fragment.getSelf()).edit().putFloat("key_delta_deep", deltaDeep).apply();
        } catch (Throwable t) {
            Log.e("RawData2Fragment", "Throwable = " + t);
        }
    }
}
