/*
 * Saves the light delta field of the raw-data fragment to default preferences under
 * key_delta_light after each edit. The text is parsed as an int and stored as a float, so "8"
 * becomes 8.0. Empty or non-numeric text is logged, and the stored value stays as it was.
 */
package com.evdavan.aio;

import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class DeltaLightWatcher implements TextWatcher {

    final RawDataFragment fragment;

    DeltaLightWatcher(RawDataFragment fragment) {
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
            int deltaLight = Integer.parseInt(fragment.lightDeltaText.getText().toString());
            PreferenceManager.getDefaultSharedPreferences(fragment.getSelf()).edit().putFloat("key_delta_light", deltaLight).apply();
        } catch (Throwable t) {
            Log.e("RawData2Fragment", "Throwable = " + t);
        }
    }
}
