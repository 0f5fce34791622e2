/*
 * Coordinates with AlarmWheelChangeListener and TimePickerSyncListener through two flags on
 * AlarmSettingActivity. Setting wheelScrolling in b stops the per-change sync, and a performs one
 * full sync from both wheels.
 */
package com.evdavan.aio;

import util.kankan.wheel.widget.WheelView;
import util.kankan.wheel.widget.d_2;

/**
 * a copies both wheel positions into the TimePicker, and b sets wheelScrolling.
 */
class WheelScrollStateListener implements d_2 {

    final AlarmSettingActivity alarmActivity;
    final WheelView hourWheel;
    final WheelView minuteWheel;

    WheelScrollStateListener(AlarmSettingActivity alarmSettingActivity, WheelView hourWheel, WheelView minuteWheel) {
        this.alarmActivity = alarmSettingActivity;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void a(WheelView wheelView) {
        // Clearing wheelScrolling lets AlarmWheelChangeListener sync again.
        alarmActivity.wheelScrolling = false;
        // updatingTimePicker is raised around both setters so that TimePickerSyncListener does not
        // push the values back into the wheels. It must be lowered afterwards, or later picker
        // changes would stop reaching the wheels.
        alarmActivity.updatingTimePicker = true;
        alarmActivity.timePicker.setCurrentHour(hourWheel.getCurrentItem());
        alarmActivity.timePicker.setCurrentMinute(minuteWheel.getCurrentItem());
        alarmActivity.updatingTimePicker = false;
    }

    @Override
    public void b(WheelView wheelView) {
        alarmActivity.wheelScrolling = true;
    }
}
