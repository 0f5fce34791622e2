/*
 * Hosts a sleep session as a two-page vertical pager, with the sleeping screen on page 0 and
 * history on page 1. The launch intent's event extra picks the flow. Event 0 starts the sampling
 * service and may show a guide tip. Event 1 is an alarm ring that locks paging and schedules a
 * five-minute auto-off on the handler. Swiping to page 1 calls setDurationResult, which either
 * closes the session with an end mark or shows a dialog. The static eventSource and SleepMode
 * state are shared with SleepingFragment and the helper listeners.
 */
package com.evdavan.aio.sleeping;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DialogHelper;
import app.ui.dialog.AppDialog;
import app.analytics.FirebaseUtil;
import app.ui.base.activity.BaseActivity;
import app.util.android.ActivityLauncher;
import base.mode.SleepMode;
import app.volume.db.VolumeSampleDbHelper;

import com.play.h123game26AxK.R;
import com.evdavan.aio.HistoryFragment;
import com.evdavan.aio.ResultActivity;
import com.evdavan.aio.vip.VipActivity;
import com.evdavan.control.SleepSamplingService;
import com.evdavan.control.nativead.NativeAdManager;

import org.greenrobot.eventbus.EventBus;

import util.android.support.v4.view.NoScrollVerticalViewPager;

public class SleepingActivity extends BaseActivity {

  /**
   * Intent extra holding the event. 0 is a user-started session and 1 is an alarm ring. Both
   * onCreate and onNewIntent read it, with 0 as the default.
   */
  public static final String EXTRA_ALARM_EVENT = "extra_int_event";

  static final String TAG = "SleepingActivity";
  static final String SLEEPING_KEY_SHOW_TIP = "key_sleeping_show_tip";

  /**
   * Message codes for SleepingActivityHandler. MSG_TOAST is posted by RecordingStateListener.
   * MSG_ALARM_OFF_DELAY is posted ALARM_MAX_DURATION after an alarm event.
   */
  static final int MSG_TOAST = 1;
  static final int MSG_ALARM_OFF_DELAY = 2;
  /**
   * eventSource value for a session the user started. With any other source, setDurationResult does
   * nothing, and the alarm timeout closes the screen instead of returning to sleep mode.
   */
  static final int SLEEPING_EVENT_SOURCE_MANUALLY = 0;

  // 5 minutes
  private static final long ALARM_MAX_DURATION = 300000L;
  // 30 minutes
  private static final long SLEEPING_SHORT_DURATION = 1800000L;
  // 24 hours
  private static final long SLEEPING_MAX_DURATION = 86400000L;

  /**
   * Preference key read by addDatabaseEndMark. When it is absent the default of -1 is returned,
   * meaning no sample has been recorded.
   */
  private static final String KEY_LAST_INSERTED_SAMPLE_ID = "last_inserted_sample_id";

  NoScrollVerticalViewPager viewPager;
  Handler handler = new SleepingActivityHandler(SleepingActivity.this);
  private View tipContainer;
  private TextView tipText;
  private ImageView tipImage;
  private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(SleepingActivity.this);
  private View.OnClickListener tipClickListener = new TipClickListener(SleepingActivity.this);
  private AppDialog.Callback maxDurationListener = new MaxDurationDialogListener(SleepingActivity.this);
  /**
   * Mode 0 (sleep) lets the user swipe to history and mode 1 (alarm) locks paging. Any other mode
   * leaves scrolling as it was.
   */
  private SleepMode.ModeListener modeListener = mode -> {
    switch (mode) {
      case 0:
        viewPager.setScrollEnabled(true);
        break;
      case 1:
        viewPager.setScrollEnabled(false);
        break;
    }
  };
  private AppDialog.Callback shortSleepListener = new ShortSleepDialogListener(SleepingActivity.this);
  private AppDialog.Callback longSleepListener = new LongSleepDialogListener(SleepingActivity.this);
  private DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(SleepingActivity.this);
  View btnContainer;
  View neverText;
  private long sleepStartTime;
  private SleepingPagerAdapter pagerAdapter;
  private SleepSamplingService.RecordingStateCallback recordingListener = new RecordingStateListener(SleepingActivity.this);
  /**
   * Static, so it outlives this instance. SleepingFragment resets it to SLEEPING_EVENT_SOURCE_MANUALLY on teardown.
   */
  public static int eventSource = SLEEPING_EVENT_SOURCE_MANUALLY;

  @Override
  protected int getLayoutId() {
    return com.deb.jump.R.layout.notification_template_custom_big;
  }

  /**
   * Asks PackageManager for the RECORD_AUDIO grant state instead of using a runtime-permission
   * helper. Any exception during the lookup yields false.
   */
  public static boolean hasRecordPermission(Context context) {
    boolean granted = false;
    try {
      PackageManager pm = context.getPackageManager();
      int permissionState = pm.checkPermission(Manifest.permission.RECORD_AUDIO, context.getPackageName());
      granted = (permissionState == PackageManager.PERMISSION_GRANTED);
    } catch (Throwable e) {
      // a failed lookup counts as not granted
    }
    return granted;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The mode listener must be registered before handleIntent calls SleepMode.setMode. initViews
    // must also run first, because handleIntent uses viewPager.
    SleepMode.register(modeListener);
    initViews();
    handleIntent(getIntent());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The sampling service is stopped here, so it lives exactly as long as this screen.
    getAppContext().stopService(new Intent(getAppContext(), SleepSamplingService.class));
    SleepMode.unregister(modeListener);
    // stateCallback is static, so it is cleared to keep the service from calling into a destroyed
    // activity.
    SleepSamplingService.stateCallback = null;
    if (handler != null) {
      // Drops a pending MSG_ALARM_OFF_DELAY so the alarm-off action cannot fire after teardown.
      handler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is swallowed while the tip is hidden, which is the whole sleeping session. It only
    // reaches the default handling while the guide tip is on screen.
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      if (tipContainer.getVisibility() != View.VISIBLE) {
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The tip and the pager are shown exclusively. Showing the tip logs a microphone or
   * accelerometer guide event depending on the audio permission. Hiding it logs Sleeping_Show only
   * when changeTip is true.
   */
  void updateTipVisibility(boolean show, boolean changeTip) {
    tipContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    viewPager.setVisibility(show ? View.GONE : View.VISIBLE);
    if (show) {
      if (hasRecordPermission(getAppContext())) {
        FirebaseUtil.logEvent(getAppContext(), "Sleep_MicroGuide_Show");
      } else {
        FirebaseUtil.logEvent(getAppContext(), "Sleep_AccelGuide_Show");
      }
    } else if (changeTip) {
      FirebaseUtil.logEvent(getAppContext(), "Sleeping_Show");
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    // A repeated alarm intent sets the mode and re-arms a five-minute auto-off. eventSource is not
    // updated here, so the timeout branch follows the value set in onCreate.
    if (getIntent() != null) {
      int event = getIntent().getIntExtra(EXTRA_ALARM_EVENT, 0);
      SleepMode.setMode(event);
      Log.i(TAG, "OFF::onNewIntent, MSG_ALARM_OFF_DELAY");
      Message msg = handler.obtainMessage(MSG_ALARM_OFF_DELAY);
      handler.sendMessageDelayed(msg, ALARM_MAX_DURATION);
      switch (event) {
        case 1:
          FirebaseUtil.logEvent(getAppContext(), "Alarm_Ring_Show");
          break;
      }
    }
  }

  public class SleepEndEvent {
  }

  /**
   * Closes the recorded session in the sample database and announces it on EventBus. With no
   * stored sample id (-1) it returns before inserting or posting, so subscribers get no
   * SleepEndEvent.
   */
  private void addDatabaseEndMark() {
    // set the db end mark
    long lastSampleId = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getLong(KEY_LAST_INSERTED_SAMPLE_ID, -1);
    Log.i(TAG, "db::addDatabaseEndMark, last_inserted_sample_id=" + lastSampleId);
    if (lastSampleId == -1) {
      return;
    }
    final String sleepFactors = SleepSamplingService.getSleepFactors(getAppContext());
    // Inserts a section at the current time that references the last inserted sample id and the
    // current sleep factors string.
    VolumeSampleDbHelper.getInstance(getAppContext())
        .insertSection(System.currentTimeMillis(), -1, lastSampleId, sleepFactors, 0);
    EventBus.getDefault().post(new SleepingActivity.SleepEndEvent());
  }

  private void initViews() {
    viewPager = (NoScrollVerticalViewPager) findViewById(R.id.view_pager);
    pagerAdapter = new SleepingPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // With only two pages, a limit of 2 keeps both fragments alive, so the sleeping fragment is
    // not torn down while history is shown.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setOnPageChangeListener(pageChangeListener);
    tipContainer = findViewById(R.id.tip_container);
    btnContainer = findViewById(R.id.btn_container);
    btnContainer.setOnClickListener(tipClickListener);
    neverText = findViewById(R.id.never_text);
    neverText.setOnClickListener(tipClickListener);
    tipText = (TextView) findViewById(R.id.tip_text);
    tipImage = (ImageView) findViewById(R.id.tip_image);
    // The tip text depends on the source: microphone wording when audio permission is granted, the
    // near-body wording otherwise.
    tipText.setText(hasRecordPermission(getAppContext()) ? R.string.sleeping_tip_text : R.string.sleeping_tip_text_near_body);
    tipImage.setImageResource(R.drawable.sleeping_tip_img);
  }

  /**
   * Maps page 0 to a new SleepingFragment and page 1 to a new HistoryFragment. Positions beyond
   * getCount give null.
   */
  private class SleepingPagerAdapter extends FragmentPagerAdapter {

    SleepingPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          return new SleepingFragment();
        case 1:
          return new HistoryFragment();
        default:
          return null;
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return super.instantiateItem(container, position);
    }
  }

  /**
   * Only acts for manual sessions. It measures time since onPostCreate and takes one of three
   * paths. 30 minutes up to 24 hours ends the session with a result. Under 30 minutes shows the
   * not-enough dialog. 24 hours or more shows the maximum-duration dialog.
   */
  final void setDurationResult() {
    Log.i(TAG, "setDurationResult, mSource=" + eventSource);
    if (eventSource != SleepingActivity.SLEEPING_EVENT_SOURCE_MANUALLY) {
      return;
    }
    final long delta = System.currentTimeMillis() - sleepStartTime;
    Log.i(TAG, "setDurationResult, delta=" + delta + " >= " + SLEEPING_SHORT_DURATION);
    // Example: a 45-minute session gives delta 2,700,000 ms, which is at least 1,800,000 and under
    // 86,400,000, so the session is recorded and the result screen opens.
    if (delta >= SLEEPING_SHORT_DURATION && delta < SLEEPING_MAX_DURATION) {
      setResult(Activity.RESULT_OK);
      addDatabaseEndMark();
      finish();
      // The result screen is started as a new task after finish, because this activity is going
      // away.
      ActivityLauncher.startActivityNewTask(getAppContext(), ResultActivity.class);
      // VIP users get the result screen without the native ad preload and its request log.
      if (VipActivity.isVip(getAppContext())) {
        return;
      }
      NativeAdManager.getInstance().loadAd(getAppContext());
      FirebaseUtil.logEvent(getAppContext(), "Ad_Result_Request");
      return;
    }
    // Example: 10 minutes is 600,000 ms, under 1,800,000. The pager snaps back to the sleeping
    // page and the quit/keep dialog appears, handled by ShortSleepDialogListener and
    // DialogCancelListener.
    if (delta < SLEEPING_SHORT_DURATION) {
      if (viewPager != null) {
        viewPager.setCurrentItem(0);
      }
      DialogHelper.showDialogWithResIds(getActivity(), -1, R.string.sleeping_time_not_enough,
          R.string.sleeping_time_dlg_quit, R.string.sleeping_time_dlg_cancel,
          R.color.white_transparent_50, R.color.status_light, true, shortSleepListener, cancelListener);
      FirebaseUtil.logEvent(getAppContext(), "Sleeping_30min_DialogShow");
      return;
    }
    if (delta < SLEEPING_MAX_DURATION) {
      return;
    }
    // Reached only when delta is 24 hours or more. The dialog has a single positive button, and
    // LongSleepDialogListener finishes the activity on confirm without writing an end mark.
    DialogHelper.showDialogWithResIds(getActivity(), -1, R.string.sleeping_dlg_max_content,
        R.string.sleeping_dlg_max_positive, -1, R.color.white_transparent_50, R.color.status_light, false, longSleepListener, null);
    FirebaseUtil.logEvent(getAppContext(), "Sleeping_over24hr_Popup");
  }

  @Override
  public Context getAppContext() {
    return getApplicationContext();
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Session start time, measured against in setDurationResult.
    sleepStartTime = System.currentTimeMillis();

  }

  /**
   * Reads the event extra once into both eventSource and the local event, then sets the shared
   * mode. Events other than 0 and 1 set the mode but start nothing.
   */
  private void handleIntent(Intent intent) {
    if (null == intent) {
      return;
    }
    eventSource = getIntent().getIntExtra(EXTRA_ALARM_EVENT, 0);
    int event = getIntent().getIntExtra(EXTRA_ALARM_EVENT, 0);
    SleepMode.setMode(event);
    switch (event) {
      case 0:
        // The recording callback is attached before the service starts, so the service's first
        // recording state can reach RecordingStateListener.
        SleepSamplingService.stateCallback = recordingListener;
        ActivityLauncher.startServiceSafely(getAppContext(), new Intent(getAppContext(), SleepSamplingService.class));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        // The guide tip shows unless the user chose "never" in TipClickListener, since the
        // preference defaults to true.
        updateTipVisibility(sp.getBoolean(SLEEPING_KEY_SHOW_TIP, true), true);
        break;
      case 1:
        updateTipVisibility(false, false);
        // Locks paging during an alarm so the history page, and with it setDurationResult, cannot
        // be reached until the mode changes.
        viewPager.setScrollEnabled(false);
        Log.i(TAG, "OFF::onCreate, MSG_ALARM_OFF_DELAY");
        Message msg = handler.obtainMessage(MSG_ALARM_OFF_DELAY);
        handler.sendMessageDelayed(msg, ALARM_MAX_DURATION);
        FirebaseUtil.logEvent(getAppContext(), "Alarm_Ring_Show");
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

}
