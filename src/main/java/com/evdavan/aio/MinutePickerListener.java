/*
 * Writes the minute picker's value into AlarmSettingActivity.selectedMinute.
 */
package com.evdavan.aio;

import util.pickerview.a_2;

class MinutePickerListener implements a_2 {

    final AlarmSettingActivity alarmActivity;

    MinutePickerListener(AlarmSettingActivity alarmSettingActivity) {
        this.alarmActivity = alarmSettingActivity;
    }

    @Override
    public void a(int selectedMinuteValue) {
        // The value is multiplied by 5, so value 3 becomes minute 15 and value 11 becomes 55.
        alarmActivity.selectedMinute = selectedMinuteValue * 5;
    }
}
