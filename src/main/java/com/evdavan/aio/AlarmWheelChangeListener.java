package com.evdavan.aio;

import util.kankan.wheel.widget.WheelView;
import util.kankan.wheel.widget.b_2;

/**
 * Copies wheel positions into the activity's TimePicker.
 */
class AlarmWheelChangeListener implements b_2 {

    final AlarmSettingActivity alarmActivity;
    final WheelView hourWheel;
    final WheelView minuteWheel;

    AlarmWheelChangeListener(AlarmSettingActivity alarmSettingActivity, WheelView hourWheel, WheelView minuteWheel) {
        this.alarmActivity = alarmSettingActivity;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void a(WheelView wheel, int oldValue, int newValue) {
        // Skipped while wheelScrolling is true. updatingTimePicker is raised around the set calls so
        // TimePickerSyncListener does not push the values back to the wheels.
        if (!alarmActivity.wheelScrolling) {
            alarmActivity.updatingTimePicker = true;
            alarmActivity.timePicker.setCurrentHour(hourWheel.getCurrentItem());
            alarmActivity.timePicker.setCurrentMinute(minuteWheel.getCurrentItem());
            alarmActivity.updatingTimePicker = false;
        }
    }
}
