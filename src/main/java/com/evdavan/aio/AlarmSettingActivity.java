/*
 * Edits a single alarm: hour and minute pickers, an on/off switch, repeat days, sound and snooze,
 * all kept in default shared preferences. Two wheel views and a TimePicker start at the current
 * clock time and are linked through listener classes, while two loop views start from the stored
 * hour and minute. The repeat and sound rows summarize values written by the list screens and are
 * refreshed in onResume. When the screen finishes with the switch on, scheduleAlarm computes the
 * next firing time and stores it, and the foreground alarm service is restarted; with the switch
 * off, the service is only stopped.
 */
package com.evdavan.aio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.play.h123game26AxK.R;
import com.evdavan.control.alarm.AlarmForegroundService;
import com.evdavan.control.alarm.AlarmService;
import com.evdavan.control.alarm.AlarmSoundManager;

import app.analytics.FirebaseUtil;
import app.ui.base.activity.BaseActivity;
import app.util.android.ActivityLauncher;

import java.util.ArrayList;
import java.util.Calendar;

import util.kankan.wheel.widget.WheelView;
import util.kankan.wheel.widget.a.c_2;
import util.pickerview.LoopView;

public class AlarmSettingActivity extends BaseActivity {

    private TextView repeatDesc;
    TimePicker timePicker;
    View repeatContainer;
    ViewGroup snoozeContainer;
    View soundContainer;
    private ImageView snoozeImage;
    View activateContainer;
    private View activateRadio;
    /**
     * The chosen alarm time, loaded by initTimeSelection with a default of 07:00 and written back
     * by startAlarmService when the screen finishes with the alarm on.
     */
    int selectedMinute;
    int selectedHour;
    private TextView soundDesc;
    boolean updatingTimePicker = false;
    boolean wheelScrolling = false;

    private void initActivateSwitch() {
        final boolean activated = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getBoolean("key_alarm_activated", false);
        activateContainer = findViewById(R.id.activate_container);
        activateContainer.setOnClickListener(clickListener);
        activateRadio = findViewById(R.id.activate_radio);
        activateRadio.setSelected(activated);
    }

    /**
     * Builds today's date at the given hour and minute with seconds zeroed, moves it to the next
     * matching day, and stores the result in milliseconds as "key_alarm_time". Example with no
     * repeat days: called at 08:00 for 07:30, today's 07:30 has already passed, so one day is
     * added and tomorrow's 07:30 is saved.
     */
    public static void scheduleAlarm(Context context, int hour, int minute) {
        // Alarm time to remember
        Calendar futureTime = Calendar.getInstance();
        futureTime.set(Calendar.HOUR_OF_DAY, hour);
        futureTime.set(Calendar.MINUTE, minute);
        futureTime.set(Calendar.SECOND, 0);

        final ArrayList<Integer> weeks = getWeekMarks(context);
        if (weeks.size() == 0) {
            long futureTimeMillis = futureTime.getTimeInMillis();
            long nowMillis = System.currentTimeMillis();
            if (futureTimeMillis < nowMillis) {
                futureTime.add(Calendar.DAY_OF_YEAR, 1);
            }
        } else {
            advanceToNextWeekday(futureTime, weeks);
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("key_alarm_time", futureTime.getTimeInMillis()).apply();
    }

    // Moves the calendar forward to the next selected weekday (1 = Monday ... 7 = Sunday)
    private static void advanceToNextWeekday(Calendar futureTime, ArrayList<Integer> weeks) {
        Calendar now = Calendar.getInstance();
        // Calendar numbers Sunday 1 through Saturday 7; subtracting one and turning 0 into 7 moves
        // Sunday to the end, so Wednesday (4) becomes 3.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        if (today == 0) {
            today = 7;
        }
        System.out.println("FU::nextWeeks, today = " + today);
        // nextIndex counts the selected days numbered today or earlier; when weeks is in ascending
        // order, that count is the position of the first selected day after today. Example: today
        // 3 with weeks [1, 5] gives 1, so day 5 is picked.
        int nextIndex = 0;
        for (int i = 0; i < weeks.size(); i++) {
            if (today >= weeks.get(i)) {
                nextIndex++;
            }
        }
        System.out.println("FU::nextWeeks, next_index = " + nextIndex);
        // When no selected day comes after today, the count runs past the end and wraps to the
        // first selected day of next week: today 3 with weeks [1, 2] gives index 0, which is day
        // 1.
        if (nextIndex > weeks.size() - 1) {
            nextIndex = 0;
        }

        int nextDay;
        // Today wins when it is selected and today's alarm time is still ahead; for example, at
        // 06:00 on day 3 with weeks [3, 5] and a 07:00 alarm, day 3 is picked.
        if (weeks.contains(today) && futureTime.getTimeInMillis() > System.currentTimeMillis()) {
            nextIndex = weeks.indexOf(today);
        }

        nextDay = weeks.get(nextIndex);
        System.out.println("FU::nextWeeks, nextDay = " + nextDay);

        // A negative gap moves into next week: day 1 seen from today 3 is -2 + 7 = 5 days ahead. A
        // zero gap means today was chosen, and it becomes 7 only when today's time has passed, for
        // instance when today is the only selected day, as with weeks [3] at 08:00 for a 07:00
        // alarm.
        int deltaDay = nextDay - today;
        if (deltaDay < 0) {
            deltaDay += 7;
        } else {
            if (deltaDay == 0) {
                if (futureTime.getTimeInMillis() < System.currentTimeMillis()) {
                    deltaDay += 7;
                }
            }
        }

        // Adding to DAY_OF_YEAR carries over into the next month and year as needed.
        futureTime.add(Calendar.DAY_OF_YEAR, deltaDay);

        System.out.println("FU::nextWeeks, deltaDay = " + deltaDay + ", future = " + SleepFragment.shortDateMinuteFormat.format(futureTime.getTimeInMillis()));
    }

    private void initSound() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        // The stored sound index defaults to 0, the first entry; it indexes the four-name array,
        // so it must stay between 0 and 3.
        int sound = preferences.getInt("key_int_alarm_sound", 0);

        soundContainer = findViewById(R.id.sound_container);
        soundContainer.setOnClickListener(clickListener);
        soundDesc = (TextView)findViewById(R.id.sound_desc);

        soundDesc.setText(AlarmSoundActivity.getSoundNames(getAppContext())[sound]);
    }

    private void initRepeatDays() {
        String[] weeks = new String[7];

        weeks[0] = getAppContext().getResources().getString(R.string.alarm_repeat_day_1_short);
        weeks[1] = getAppContext().getResources().getString(R.string.alarm_repeat_day_2_short);
        weeks[2] = getAppContext().getResources().getString(R.string.alarm_repeat_day_3_short);
        weeks[3] = getAppContext().getResources().getString(R.string.alarm_repeat_day_4_short);
        weeks[4] = getAppContext().getResources().getString(R.string.alarm_repeat_day_5_short);
        weeks[5] = getAppContext().getResources().getString(R.string.alarm_repeat_day_6_short);
        weeks[6] = getAppContext().getResources().getString(R.string.alarm_repeat_day_7_short);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        int weekMask = preferences.getInt("key_int_week_marks", 0);
        ArrayList<Integer> weekIdxList = AlarmService.weekDaysFromMask(weekMask);

        repeatContainer = findViewById(R.id.repeat_container);
        repeatContainer.setOnClickListener(clickListener);
        repeatDesc = (TextView)findViewById(R.id.repeat_desc);
        if (weekIdxList.size() == 0) {
            repeatDesc.setText(R.string.alarm_setting_repeat_never);
        } else if (weekIdxList.size() == 7) {
            repeatDesc.setText(R.string.alarm_setting_repeat_everyday);
        } else {
            // Other counts list short names, each preceded by a space; day numbers are 1-based,
            // hence index - 1, so days [1, 3] show the first and third short names.
            String days = "";
            for (int i = 0; i < weekIdxList.size(); i++) {
                int index = weekIdxList.get(i);
                days += " " + weeks[index - 1];
            }
            repeatDesc.setText(days);
        }
    }

    public static ArrayList<Integer> getWeekMarks(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int weekMask = preferences.getInt("key_int_week_marks", 0);
        return AlarmService.weekDaysFromMask(weekMask);
    }

    int tapCount = 0;

    public static boolean isExactAlarmSupported() {
        // True from API 19 on; JELLY_BEAN_MR2 is API 18 and the comparison is strict.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private void initAutoStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The manufacturer code passed to the guide is 1 or 2 when the lower-cased
            // manufacturer string contains one of the two names checked below, and 0 otherwise;
            // the guide opens in a new task.
            int type = 0;
            Log.i("AlarmSettingActivity", "initAutoStart, MANUFACTURER=" + Build.MANUFACTURER);

            if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                type = 1;
            } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                type = 2;
            }

            Bundle extras = new Bundle();
            extras.putInt("extra_manufacturer", type);
            ActivityLauncher.startActivityNewTaskWithExtras(getAppContext(), AutorunGuideActivity.class, extras);
        }
    }

    private void setupWheel(WheelView wheel, String wheelName) {
        wheel.a(new WheelIgnoreListener(this));
    }

    /**
     * Writes the same "key_alarm_time" key as scheduleAlarm, but takes the time from
     * AlarmService.calculateFutureTime instead of the weekday search in this class.
     */
    public static void saveAlarmTime(Context context) {
        long futureTime = AlarmService.calculateFutureTime(context);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong("key_alarm_time", futureTime).apply();
    }

    /**
     * A package-level static entry that forwards to the private toggle, so helper classes in this
     * package can reach it.
     */
    static void onActivateToggled(AlarmSettingActivity activity, View view) {
        activity.onActivateToggled(view);
    }

    private void onActivateToggled(View view) {
        // The radio's selected state is the source of truth: it is flipped first, then read back,
        // saved as "key_alarm_activated" and sent to analytics as 1 or 0.
        activateRadio.setSelected(!activateRadio.isSelected());
        boolean activated = activateRadio.isSelected();
        PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit().putBoolean("key_alarm_activated", activated).apply();
        FirebaseUtil.logEventWithValue(getAppContext(), "Alarm_btnSwitch", activated ? 1L : 0L);
        if (activated) {
            // Turning the alarm on shows the autorun guide only on API 28 and later, and only
            // while "autorun_guide_never" is unset or false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final boolean never = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getBoolean("autorun_guide_never", false);
                if (!never) {
                    initAutoStart();
                }
            }
        } else {
            AlarmSoundManager.getInstance(getAppContext()).stop();
            AlarmForegroundService.stopAlarmService(getAppContext());
        }
    }

    private void startAlarmService() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        // Hour and minute are saved with putLong because initTimeSelection reads them with
        // getLong; SharedPreferences throws ClassCastException when the stored type differs.
        preferences.edit().putLong("key_alarm_time_hour", selectedHour).apply();
        preferences.edit().putLong("key_alarm_time_minute", selectedMinute).apply();
        AlarmForegroundService.startAlarmService(getAppContext());
    }

    private void initTimeSelection() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        selectedHour = (int) preferences.getLong("key_alarm_time_hour", 7);
        selectedMinute = (int) preferences.getLong("key_alarm_time_minute", 0);
        // The hour list holds "0" to "23", so the list position equals the hour.
        int index = selectedHour;
        if (hourValues != null && index < hourValues.size()) {
            hourLoopView.setInitPosition(index);
        }
        // Minute positions step by five and round down: a stored 37 gives position 7, which shows
        // "35".
        index = selectedMinute / 5;
        if (minLoopView != null && index < minValues.size()) {
            minLoopView.setInitPosition(index);
        }
        Log.i("TAG", "AV::initSelectedValue, mSelectedHourValue=" + selectedHour);
        Log.i("TAG", "AV::initSelectedValue, mSelectedMinValue=" + selectedMinute);
    }

    private void stopAlarmService() {
        AlarmForegroundService.stopAlarmService(getAppContext());
    }

    private void initSnooze() {
        snoozeContainer = (ViewGroup) findViewById(R.id.alarm_snooze_container);
        snoozeContainer.setOnClickListener(clickListener);
        snoozeImage = (ImageView)findViewById(R.id.snooze_image);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        boolean snooze = preferences.getBoolean("alarm_setting_snooze_enabled", false);
        snoozeImage.setSelected(snooze);
    }

    @Override
    public void finish() {
        super.finish();

        // Order matters here. The alarm time is stored first, then the service is stopped and
        // restarted by startAlarmService with the new hour and minute.
        if (activateRadio.isSelected()) {
            scheduleAlarm(getAppContext(), selectedHour, selectedMinute);
            stopAlarmService();
            startAlarmService();
        } else {
            stopAlarmService();
            AlarmForegroundService.stopAlarmService(getAppContext());
        }
    }

    final void countTap() {
        tapCount++;
        // From the 31st call on, App.sRawDataUnlocked is set.
        if (tapCount > 30) {
            App.sRawDataUnlocked = true;
        }
    }

    /**
     * Flips the snooze image and saves its new state as "alarm_setting_snooze_enabled", the key
     * initSnooze reads.
     */
    final void toggleSnooze() {
        snoozeImage.setSelected(!snoozeImage.isSelected());

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        preferences.edit().putBoolean("alarm_setting_snooze_enabled", snoozeImage.isSelected()).apply();
    }

    /**
     * One listener instance serves the activate, sound, repeat and snooze rows; it is created with
     * the field initializers before onCreate runs, so the init methods never see it null.
     */
    private View.OnClickListener clickListener = new AlarmSettingClickListener(this);
    private LoopView hourLoopView;
    private LoopView minLoopView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.more_alarm_setting);

        super.onCreate(savedInstanceState);
        WheelView hours = (WheelView) findViewById(R.id.hour);
        // The hour adapter covers 0 to 23 and the minute adapter 0 to 59, both printed with
        // "%02d", and both wheels are cyclic, so scrolling past the end wraps around.
        util.kankan.wheel.widget.a.b_2 hourAdapter = new c_2(this, 0, 23, "%02d");
        hourAdapter.b(getAppContext().getResources().getColor(R.color.white_transparent_80));
        hourAdapter.c(30);
        hours.setViewAdapter(hourAdapter);
        hours.setCyclic(true);

        WheelView mins = (WheelView) findViewById(R.id.mins);
        util.kankan.wheel.widget.a.b_2 minAdapter = new c_2(this, 0, 59, "%02d");
        minAdapter.b(getAppContext().getResources().getColor(R.color.white_transparent_80));
        minAdapter.c(30);
        mins.setViewAdapter(minAdapter);
        mins.setCyclic(true);

        timePicker = (TimePicker) findViewById(R.id.time);
        timePicker.setIs24HourView(true);

        // The wheels and the TimePicker start at the current clock time, not the stored alarm
        // time; only the loop views are moved to the stored time, by initTimeSelection.
        Calendar now = Calendar.getInstance();
        // set current time
        int curHour = now.get(Calendar.HOUR_OF_DAY);
        int curMinute = now.get(Calendar.MINUTE);
        hours.setCurrentItem(curHour);
        mins.setCurrentItem(curMinute);
        timePicker.setCurrentHour(curHour);
        timePicker.setCurrentMinute(curMinute);
        setupWheel(mins, "min");
        setupWheel(hours, "hour");

        AlarmWheelChangeListener wheelChangedListener = new AlarmWheelChangeListener(this, hours, mins);
        hours.a(wheelChangedListener);
        mins.a(wheelChangedListener);

        WheelClickListener clickingListener = new WheelClickListener(this);
        hours.a(clickingListener);
        mins.a(clickingListener);

        WheelScrollStateListener scrollingListener = new WheelScrollStateListener(this, hours, mins);
        hours.a(scrollingListener);
        mins.a(scrollingListener);

        TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePickerSyncListener(this, hours, mins);
        timePicker.setOnTimeChangedListener(onTimeChangedListener);

        hourLoopView = (LoopView) findViewById(R.id.hour_loop_view);
        // Position 2 is provisional; initTimeSelection below replaces it with the stored hour and
        // minute when they fit the lists.
        hourLoopView.setInitPosition(2);
        hourLoopView.setCanLoop(true);
        hourLoopView.setLoopListener(new HourPickerListener(this));
        hourLoopView.setTextSize(25.0F);
        hourValues = getHourValues();
        hourLoopView.setDataList(hourValues);

        minLoopView = (LoopView) findViewById(R.id.min_loop_view);
        minLoopView.setInitPosition(2);
        minLoopView.setCanLoop(true);
        minLoopView.setLoopListener(new MinutePickerListener(this));
        minLoopView.setTextSize(25.0F);
        minValues = getMinuteValues();
        minLoopView.setDataList(minValues);

        initActivateSwitch();
        initTimeSelection();
        initRepeatDays();

        initSound();

        initSnooze();

        FirebaseUtil.logEvent(getAppContext(), "Alarm_Show");
    }

    private ArrayList<String> hourValues;
    private ArrayList<String> minValues;

    public ArrayList<String> getMinuteValues() {
        ArrayList<String> value = new ArrayList<>();
        // minutes in steps of five, zero-padded to two digits
        for (int i = 0; i < 59; i += 5) {
            // "%2s" right-aligns the number in two characters and the spaces become zeros, so 5
            // gives "05"; the loop stops at 55, which gives 12 entries.
            value.add(String.format("%2s", String.valueOf(i)).replace(' ', '0'));
        }
        return value;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return to the front, so day and sound choices saved by the repeat and
        // sound list screens, which write the same preference keys, appear in the summaries.
        initRepeatDays();
        initSound();
    }

    public ArrayList<String> getHourValues() {
        ArrayList<String> value = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            value.add(i + "");
        }
        return value;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    protected int getLayoutId() {
        return com.deb.jump.R.layout.fragment_me;
    }

    @Override
    protected String getLogTag() {
        return "AlarmSettingActivity";
    }
}
