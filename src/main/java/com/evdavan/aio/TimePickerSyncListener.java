package com.evdavan.aio;

import android.widget.TimePicker;

import util.kankan.wheel.widget.WheelView;

/**
 * Pushes TimePicker changes to the wheels. It does nothing while updatingTimePicker is set, which
 * prevents a loop with the wheel listeners.
 */
class TimePickerSyncListener implements TimePicker.OnTimeChangedListener {

    final AlarmSettingActivity alarmActivity;
    final WheelView hourWheel;
    final WheelView minuteWheel;

    TimePickerSyncListener(AlarmSettingActivity alarmSettingActivity, WheelView hourWheel, WheelView minuteWheel) {
        this.alarmActivity = alarmSettingActivity;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        if (!alarmActivity.updatingTimePicker) {
            hourWheel.a(hourOfDay, true);
            minuteWheel.a(minute, true);
        }
    }
}
