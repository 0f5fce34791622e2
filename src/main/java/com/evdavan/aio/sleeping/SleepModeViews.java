/*
 * Holder pairing the slide control and alarm line that SleepingFragment shows in sleep mode.
 */
package com.evdavan.aio.sleeping;

import android.view.View;

public class SleepModeViews {

  View sleepSlideContainer;
  View alarmContainer;

}
