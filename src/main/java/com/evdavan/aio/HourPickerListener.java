/*
 * Copies each value passed to a into AlarmSettingActivity.selectedHour without scaling, then logs
 * the stored value.
 */
package com.evdavan.aio;

import android.util.Log;

import util.pickerview.a_2;

class HourPickerListener implements a_2 {

    final AlarmSettingActivity alarmActivity;

    HourPickerListener(AlarmSettingActivity alarmSettingActivity) {
        this.alarmActivity = alarmSettingActivity;
    }

    @Override
    public void a(int selectedHourValue) {
        alarmActivity.selectedHour = selectedHourValue;
        Log.i("TAG", "AV::mSelectedHourValue = " + alarmActivity.selectedHour);
    }
}
