/*
 * Implements b_2 with an empty a, so registering it on a wheel causes no reaction to that wheel's
 * value changes.
 */
package com.evdavan.aio;

import util.kankan.wheel.widget.WheelView;
import util.kankan.wheel.widget.b_2;

class WheelIgnoreListener implements b_2 {

    final AlarmSettingActivity alarmActivity;

    WheelIgnoreListener(AlarmSettingActivity alarmSettingActivity) {
        this.alarmActivity = alarmSettingActivity;
    }

    @Override
    public void a(WheelView wheelView, int oldValue, int newValue) {
    }
}
