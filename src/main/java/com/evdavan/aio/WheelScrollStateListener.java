package com.evdavan.aio;

import util.kankan.wheel.widget.WheelView;
import util.kankan.wheel.widget.d_2;

/**
 * a copies both wheel positions into the TimePicker, and b sets alarmChanged.
 */
class WheelScrollStateListener implements d_2 {

    final AlarmSettingActivity alarmActivity;
    final WheelView hourWheel;
    final WheelView minuteWheel;

    WheelScrollStateListener(AlarmSettingActivity alarmSettingActivity, WheelView wheelView, WheelView wheelView2) {
        this.alarmActivity = alarmSettingActivity;
        hourWheel = wheelView;
        minuteWheel = wheelView2;
    }

    @Override
    public void a(WheelView wheelView) {
        // Clearing alarmChanged lets AlarmWheelChangeListener sync again.
        alarmActivity.alarmChanged = false;
        // Guards the set calls so TimePickerSyncListener does not echo them back to the wheels.
        alarmActivity.alarmInitDone = true;
        alarmActivity.timePicker.setCurrentHour(hourWheel.getCurrentItem());
        alarmActivity.timePicker.setCurrentMinute(minuteWheel.getCurrentItem());
        alarmActivity.alarmInitDone = false;
    }

    @Override
    public void b(WheelView wheelView) {
        alarmActivity.alarmChanged = true;
    }
}
