/*
 * Sleeping page of SleepingActivity. It shows a clock refreshed every second by ClockHandler and
 * an alarm line built from AlarmHelper and stored preferences. SleepMode changes swap the controls
 * between sleep mode (slide and alarm line) and alarm mode (stop and optional snooze). Volume
 * samples arriving on EventBus are forwarded to fragmentHandler as integer messages. Listeners
 * registered in initView are released in onDestroy, which also stops the alarm sound and resets
 * the shared mode and the static eventSource for the next session.
 */
package com.evdavan.aio.sleeping;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.FirebaseUtil;
import app.ui.base.fragment.BaseFragment;
import base.mode.SleepMode;
import core.volume.db.AlarmHelper;
import app.volume.db.SampleValue;

import com.play.h123game26AxK.R;
import com.evdavan.aio.SleepFragment;
import com.evdavan.control.SleepSamplingService;
import com.evdavan.control.alarm.AlarmSoundManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SleepingFragment extends BaseFragment {

  private static final String TAG = "SleepingFragment";

  /**
   * Message code used only by clockHandler. It shares the value 1 with SleepingActivity.MSG_TOAST,
   * but the two go to different handlers.
   */
  static final int MSG_CLOCK = 1;

  /**
   * One hour in milliseconds. updateAlarm multiplies it by 24 for its look-ahead window.
   */
  private static final long HOUR_TIME = 3600000L;

  private static final String ALARM_SETTING_SNOOZE_ENABLED = "alarm_setting_snooze_enabled";
  private static final String KEY_ALARM_ACTIVATED = "key_alarm_activated";
  private static final String KEY_ALARM_TIME_HOUR = "key_alarm_time_hour";
  private static final String KEY_ALARM_TIME_MINUTE = "key_alarm_time_minute";

  // indices into the alarm text array built in updateAlarm()
  private static final int TextSource_OFF = 0;
  private static final int TextSource_COUNT = 1;
  private static final int TextSource_INVALID = 2;
  private static final int TextSource_PAST = 3;

  /**
   * Self-rescheduling one-second tick; its queue is cleared in onDestroyView().
   */
  Handler clockHandler = new ClockHandler(SleepingFragment.this);
  View sleepingImage;
  TextView sleepingText;
  View alarmContainer;
  TextView alarmText;
  View alarmSnoozeContainer;
  View alarmStopContainer;
  View sleepSlideContainer;
  TextView debugText;
  private View.OnClickListener clickListener = new SleepingClickListener(SleepingFragment.this);
  private Handler fragmentHandler = new SleepingMessageHandler(SleepingFragment.this);
  private SleepMode.ModeListener modeListener = new SleepMode.ModeListener() {
    @Override
    public void onStatusChanged(int mode) {
      String text = (mode == 0 ? "mode: sleep" : "mode: alarm");
      debugText.setText(text);
      Log.i(TAG, "showModeViews, mStatusListener");
      showModeViews(mode);
    }
  };
  /**
   * Counts updateAlarm calls, so the OFF or unavailable analytics events are logged only on the
   * first update of this fragment instance.
   */
  private int updateCount;
  private SleepModeViews sleepModeViews;
  private AlarmButtonViews alarmButtonViews;
  /**
   * Set true each time alarm mode is shown and cleared once the timeout event is logged, which
   * limits that event to once per alarm display.
   */
  private boolean showAlarmPastText = true;
  /**
   * Last index chosen by updateAlarm. It starts at 0 (OFF), so the showModeViews call made from
   * initViews, before the first onResume, never logs a timeout.
   */
  private int alarmTextStatus;
  private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new PastMarkPrefListener(SleepingFragment.this);

  @Override
  protected int getLayoutId() {
    return R.layout.sleeping_fragment;
  }

  /**
   * Each registration here is undone in onDestroy. The EventBus registration is what delivers
   * SampleValue to onEventMainThread.
   */
  @Override
  protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    initViews();
    EventBus.getDefault().register(this);
    SleepMode.register(modeListener);
    PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(prefChangeListener);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(SampleValue e) {
    Log.i(TAG, "onEventMainThread, VolumeSamplingEvent=" + e.value);
    // The sample value is cast to int, dropping any fraction, and sent as arg1 of a what-0 message
    // to fragmentHandler.
    fragmentHandler.obtainMessage(0, (int) e.value, 0).sendToTarget();
  }

  /**
   * Mode 0 shows the slide control and alarm line. Any other mode shows only the stop button.
   * Snooze shows in alarm mode when it is enabled.
   */
  private void showModeViews(int mode) {
    Log.i(TAG, "showModeViews, event = " + mode);
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // The snooze preference is read on every mode change, so toggling it takes effect at the next
    // alarm display.
    boolean snoozeEnabled = pref.getBoolean(ALARM_SETTING_SNOOZE_ENABLED, false);
    switch (mode) {
      case 0:
        debugText.setText("");
        sleepModeViews.sleepSlideContainer.setVisibility(View.VISIBLE);
        sleepModeViews.alarmContainer.setVisibility(View.VISIBLE);
        alarmButtonViews.alarmSnoozeContainer.setVisibility(View.INVISIBLE);
        alarmButtonViews.alarmStopContainer.setVisibility(View.INVISIBLE);
        break;
      default:
        debugText.setText("");
        sleepModeViews.sleepSlideContainer.setVisibility(View.INVISIBLE);
        sleepModeViews.alarmContainer.setVisibility(View.INVISIBLE);
        alarmButtonViews.alarmSnoozeContainer.setVisibility(snoozeEnabled ? View.VISIBLE : View.INVISIBLE);
        alarmButtonViews.alarmStopContainer.setVisibility(View.VISIBLE);
        showAlarmPastText = true;
        break;
    }

    Log.i(TAG, "showModeViews, showAlarmPastText = " + showAlarmPastText + ", mAlarmTextStatus = " + alarmTextStatus);
    // Example: the alarm time has passed with show-past enabled, so updateAlarm stored PAST.
    // Entering alarm mode sets the flag, logs Sleeping_Alarm_timeout once and clears the flag.
    if (showAlarmPastText && alarmTextStatus == TextSource_PAST) {
      showAlarmPastText = false;
      FirebaseUtil.logEvent(getContext(), "Sleeping_Alarm_timeout");
    }
  }

  private void initViews() {
    sleepingImage = findView(R.id.sleeping_image);
    sleepingImage.setOnClickListener(clickListener);
    sleepingText = (TextView) findView(R.id.sleeping_text);
    sleepingText.setOnClickListener(clickListener);
    sleepingText.setText(SleepFragment.hourMinuteFormat.format(System.currentTimeMillis()));
    alarmContainer = findView(R.id.alarm_container);
    alarmContainer.setOnClickListener(clickListener);
    alarmText = (TextView) findView(R.id.alarm_text);
    alarmText.setOnClickListener(clickListener);
    alarmSnoozeContainer = findView(R.id.alarm_snooze_container);
    alarmSnoozeContainer.setOnClickListener(clickListener);
    alarmStopContainer = findView(R.id.alarm_stop_container);
    alarmStopContainer.setOnClickListener(clickListener);
    debugText = (TextView) findView(R.id.debug_text);
    sleepSlideContainer = findView(R.id.sleep_slide_container);
    sleepSlideContainer.setOnClickListener(clickListener);
    // The holders group the views that showModeViews toggles together. They must be filled before
    // the call at the end of this method.
    sleepModeViews = new SleepModeViews();
    sleepModeViews.alarmContainer = alarmContainer;
    sleepModeViews.sleepSlideContainer = sleepSlideContainer;
    alarmButtonViews = new AlarmButtonViews();
    alarmButtonViews.alarmSnoozeContainer = alarmSnoozeContainer;
    alarmButtonViews.alarmStopContainer = alarmStopContainer;
    Log.i(TAG, "showModeViews, init");
    showModeViews(SleepMode.getMode());
  }

  /**
   * Returns early when getContext() is null. Not activated gives OFF. Due within the next 24 h shows the
   * stored time. In the past with show-past enabled shows the "over" text. Anything else,
   * including 24 h or more ahead, is unavailable.
   */
  final void updateAlarm() {
    // After the fragment detaches, getContext() is null, and every lookup below needs it.
    if (getContext() == null) {
      return;
    }
    final long targetTime = AlarmHelper.getAlarmTime(getContext());
    long delta = targetTime - System.currentTimeMillis();
    // recentTime covers alarms from now up to, but not including, 24 hours ahead. A negative delta
    // means the alarm time has already passed.
    boolean recentTime = delta >= 0 && delta < HOUR_TIME * 24;
    boolean pastTime = delta < 0;
    boolean isShowPastAlarm = AlarmHelper.isShowPastEnabled(getContext());
    Log.i(TAG, "updateAlarm, deltaTime = " + delta + ", futrure2 = " + SleepFragment.shortDateMinuteFormat.format(targetTime));
    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
    final boolean alarmActivated = pref.getBoolean(KEY_ALARM_ACTIVATED, false);
    long alarmHour = pref.getLong(KEY_ALARM_TIME_HOUR, -1);
    long alarmMinute = pref.getLong(KEY_ALARM_TIME_MINUTE, -1);
    // The text comes from the stored hour and minute, not from targetTime. The minute is padded to
    // two digits. For example, hour 7 and minute 5 give "%2s" -> " 5" -> "05", so the text is
    // "7:05".
    String alarmTime = alarmHour + ":" + String.format("%2s", String.valueOf(alarmMinute)).replace(' ', '0');
    String invalid = getContext().getResources().getString(R.string.sleep_alarm_unavailable);
    String off = getContext().getResources().getString(R.string.sleep_alarm_off);
    String passedTime = getContext().getResources().getString(R.string.sleeping_fragment_alarm_over, alarmTime);
    Log.i(TAG, "updateAlarm, alarmActivated/recentTime/pastTime/showPast = " + alarmActivated + "/" + recentTime + "/" + pastTime + "/" + isShowPastAlarm);
    // Example: activated, with the alarm at 07:00 and the time now 23:00. delta is 28,800,000 ms,
    // under 86,400,000, so the status is COUNT (1) and strings[1] shows "7:00". The same alarm two
    // hours past, with show-past on, gives PAST (3).
    alarmTextStatus = !alarmActivated ? TextSource_OFF : (recentTime ? TextSource_COUNT : (pastTime && isShowPastAlarm ? TextSource_PAST : TextSource_INVALID));
    // The array order must match the TextSource_ index constants.
    String[] strings = {off, alarmTime, invalid, passedTime};
    alarmText.setText(strings[alarmTextStatus]);
    if (updateCount++ == 0) {
      switch (alarmTextStatus) {
        case TextSource_OFF:
          FirebaseUtil.logEvent(getContext(), "Sleeping_Alarm_OFF");
          break;
        case TextSource_INVALID:
          FirebaseUtil.logEvent(getContext(), "Sleeping_Alarm_Unavailable");
          break;
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the service's static running flag when this view goes away.
    SleepSamplingService.running = false;
    if (clockHandler != null) {
      // Without this, each pending tick would keep re-posting itself after the view is destroyed.
      clockHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // The alarm sound is stopped and released whenever the sleeping page is destroyed, including
    // when a ring is still playing.
    AlarmSoundManager.getInstance(getContext()).stopAlarm();
    AlarmSoundManager.getInstance(getContext()).release();
    SleepMode.unregister(modeListener);
    AlarmHelper.setRecording(getContext(), false);
    PreferenceManager.getDefaultSharedPreferences(getContext())
        .unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    // Resets the shared mode and eventSource so the next SleepingActivity starts as a manual sleep
    // session.
    SleepMode.setMode(0);
    SleepingActivity.eventSource = SleepingActivity.SLEEPING_EVENT_SOURCE_MANUALLY;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The first tick is sent immediately. ClockHandler then re-posts it every second until
    // onDestroyView clears the queue.
    clockHandler.obtainMessage(MSG_CLOCK).sendToTarget();
    // Resets the stored AccelerometerHelper_onSensorChanged value to 0 each time the view is
    // created.
    PreferenceManager.getDefaultSharedPreferences(getContext())
        .edit().putLong("AccelerometerHelper_onSensorChanged", 0).apply();
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.i(TAG, "updateAlarm, onResume");
    // Refreshed on every resume, since the alarm settings or the current time may have changed
    // while the screen was hidden.
    updateAlarm();
  }

}
