package com.evdavan.aio;

import android.widget.TimePicker;

import util.kankan.wheel.widget.WheelView;

/**
 * Pushes TimePicker changes to the wheels. It does nothing while alarmInitDone is set, which
 * prevents a loop with the wheel listeners.
 */
class TimePickerSyncListener implements TimePicker.OnTimeChangedListener {

    final AlarmSettingActivity alarmActivity;
    final WheelView hourWheel;
    final WheelView minuteWheel;

    TimePickerSyncListener(AlarmSettingActivity alarmSettingActivity, WheelView wheelView, WheelView wheelView2) {
        this.alarmActivity = alarmSettingActivity;
        hourWheel = wheelView;
        minuteWheel = wheelView2;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int i, int i2) {
        if (!alarmActivity.alarmInitDone) {
            hourWheel.a(i, true);
            minuteWheel.a(i2, true);
        }
    }
}
