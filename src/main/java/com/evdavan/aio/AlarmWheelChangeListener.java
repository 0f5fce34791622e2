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

    AlarmWheelChangeListener(AlarmSettingActivity alarmSettingActivity, WheelView wheelView, WheelView wheelView2) {
        this.alarmActivity = alarmSettingActivity;
        hourWheel = wheelView;
        minuteWheel = wheelView2;
    }

    @Override
    public void a(WheelView wheelView, int i, int i2) {
        // Skipped while alarmChanged is true. alarmInitDone is raised around the set calls so
        // TimePickerSyncListener does not push the values back to the wheels.
        if (!alarmActivity.alarmChanged) {
            alarmActivity.alarmInitDone = true;
            alarmActivity.timePicker.setCurrentHour(hourWheel.getCurrentItem());
            alarmActivity.timePicker.setCurrentMinute(minuteWheel.getCurrentItem());
            alarmActivity.alarmInitDone = false;
        }
    }
}
