/*
 * Passes the index received in callback a directly to the same wheel's a method with true. No
 * other wheel and no activity state is touched.
 */
package com.evdavan.aio;

import util.kankan.wheel.widget.WheelView;
import util.kankan.wheel.widget.c_2;

class WheelClickListener implements c_2 {

    final AlarmSettingActivity alarmActivity;

    WheelClickListener(AlarmSettingActivity alarmSettingActivity) {
        this.alarmActivity = alarmSettingActivity;
    }

    @Override
    public void a(WheelView wheelView, int itemIndex) {
        wheelView.a(itemIndex, true);
    }
}
