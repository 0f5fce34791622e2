/*
 * Drives the alarm screens under Robolectric: AlarmSettingActivity's time wheels, switch and
 * summaries, AlarmRepeatActivity's weekday list, AlarmSoundActivity's sound list and
 * AutorunGuideActivity. The tests check what each screen stores in default SharedPreferences and
 * which services and activities it starts or stops. setUp pins the default time zone to UTC,
 * restored in tearDown, and records every MediaPlayer created so a test can inspect its shadow
 * state. AlarmService's next-alarm rules are checked against the weekday mask in
 * key_int_week_marks, including across a summer-time change.
 */
package com.evdavan.aio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evdavan.control.alarm.AlarmForegroundService;
import com.evdavan.control.alarm.AlarmService;
import com.evdavan.control.alarm.AlarmSoundManager;
import com.play.h123game26AxK.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import util.kankan.wheel.widget.WheelView;
import util.pickerview.LoopView;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Filled by the create listener in setUp, newest last, so players.get(players.size() - 1) is
     * the most recently created player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Captured before setUp changes the default zone, so tearDown can put the original back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Whole days in UTC, so a week ahead never crosses a clock change.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Gives every data source empty media info, so ShadowMediaPlayer can prepare any sound
        // resource instead of rejecting an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Reads a millisecond time as a Calendar in the current default zone, which is UTC unless a
     * test sets another.
     */
    private static Calendar at(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * Lays the list out so its rows get view holders, then clicks the row at that adapter
     * position; findViewHolderForAdapterPosition gives null for a row that was not laid out.
     */
    private static void click(RecyclerView recycler, int position) {
        recycler.measure(1000, 3000);
        recycler.layout(0, 0, 1000, 3000);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickedTimeIsStoredOnLeavingAndStartsTheCountdown() {
        AlarmSettingActivity activity = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        // With nothing stored, the summaries show no repeat days and the default sound.
        assertEquals("Never", ((TextView) activity.findViewById(R.id.repeat_desc)).getText().toString());
        assertEquals("Morning tone", ((TextView) activity.findViewById(R.id.sound_desc)).getText().toString());
        LoopView hours = activity.findViewById(R.id.hour_loop_view);
        LoopView minutes = activity.findViewById(R.id.min_loop_view);
        // Fires the wheels' value listeners directly: the hour goes from 7 to 6 and the minute
        // wheel from index 0 to 9, which comes out as minute 45 below.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 7, 6);
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 9);

        // Tapping the switch while the alarm is off opens AutorunGuideActivity with
        // extra_manufacturer 0.
        activity.findViewById(R.id.activate_container).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(AutorunGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(0, guide.getIntExtra("extra_manufacturer", -1));
        // The time and the countdown are checked only after finish, because the screen stores and
        // schedules them when it is left.
        activity.finish();

        assertEquals(6, prefs.getLong("key_alarm_time_hour", -1));
        assertEquals(45, prefs.getLong("key_alarm_time_minute", -1));
        long alarmTime = prefs.getLong("key_alarm_time", -1);
        assertEquals(6, at(alarmTime).get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at(alarmTime).get(Calendar.MINUTE));
        long ahead = alarmTime - System.currentTimeMillis();
        // With no repeat days, the next 6:45 is in the future and at most one day away.
        assertTrue(ahead > 0 && ahead <= 24 * 3600 * 1000L);
        Intent countdown = shadowOf(app).getNextStartedService();
        assertEquals(AlarmForegroundService.class.getName(), countdown.getComponent().getClassName());
        // AlarmForegroundService receives the stored alarm time as its future extra.
        assertEquals(alarmTime, countdown.getLongExtra("future", -1));
    }

    @Test
    public void switchingOffSilencesTheAlarmAndStartsNoCountdown() {
        // Starts with the alarm on, so the tap below switches it off.
        prefs.edit().putBoolean("key_alarm_activated", true).apply();
        AlarmSettingActivity activity = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        // Plays a sound through AlarmSoundManager so there is a player to silence; the create
        // listener makes it the last entry in players.
        AlarmSoundManager.getInstance(app).play(R.raw.alarm_sound_1);
        MediaPlayer player = players.get(players.size() - 1);

        activity.findViewById(R.id.activate_container).performClick();
        activity.finish();

        assertFalse(prefs.getBoolean("key_alarm_activated", true));
        // END is the shadow state after release, so switching off released the playing sound.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(AlarmForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Switching off starts neither the countdown service nor the guide.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wheelsAndTimePickerFollowEachOther() {
        AlarmSettingActivity activity = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        WheelView hours = activity.findViewById(R.id.hour);
        WheelView minutes = activity.findViewById(R.id.mins);
        TimePicker time = activity.findViewById(R.id.time);
        // Each wheel moves one step, wrapping 23 and 59 to 0, and the TimePicker must follow; the
        // TimePicker then moves two steps and the wheels must follow.
        hours.setCurrentItem((hours.getCurrentItem() + 1) % 24);
        minutes.setCurrentItem((minutes.getCurrentItem() + 1) % 60);
        assertEquals(hours.getCurrentItem(), (int) time.getCurrentHour());
        assertEquals(minutes.getCurrentItem(), (int) time.getCurrentMinute());

        time.setCurrentHour((time.getCurrentHour() + 2) % 24);
        time.setCurrentMinute((time.getCurrentMinute() + 2) % 60);
        assertEquals((int) time.getCurrentHour(), hours.getCurrentItem());
        assertEquals((int) time.getCurrentMinute(), minutes.getCurrentItem());
    }

    @Test
    public void repeatDayTapsSetAndClearBitsAndTheNextAlarmTakesTheNextChosenDay() {
        // Monday = 1 ... Sunday = 7, as in key_int_week_marks
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // Wraps Sunday, 7, round to Monday, 1.
        int tomorrow = today % 7 + 1;
        // Adding 5 then taking % 7 + 1 steps back one day: Monday, 1, gives 7, Sunday.
        int yesterday = (today + 5) % 7 + 1;
        RecyclerView recycler = Robolectric.buildActivity(AlarmRepeatActivity.class).setup().get().findViewById(R.id.recycler);

        // Rows are 0-based and bit n - 1 marks day n; for example, Tuesday, 2, is row 1 and mask
        // 2.
        click(recycler, tomorrow - 1);
        assertEquals(1 << (tomorrow - 1), prefs.getInt("key_int_week_marks", 0));
        // With only tomorrow chosen, the next 7:30 falls tomorrow.
        AlarmSettingActivity.scheduleAlarm(app, 7, 30);
        Calendar next = at(prefs.getLong("key_alarm_time", -1));
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));

        // Tapping yesterday sets its bit, and tapping tomorrow again clears tomorrow's, leaving
        // only yesterday's bit.
        click(recycler, yesterday - 1);
        click(recycler, tomorrow - 1);
        assertEquals(1 << (yesterday - 1), prefs.getInt("key_int_week_marks", 0));
        // AlarmService reads back the stored mask as the same days that weekDaysFromMask builds
        // from it.
        assertEquals(AlarmService.weekDaysFromMask(1 << (yesterday - 1)), AlarmService.getSavedWeekDays(app));
        AlarmSettingActivity.scheduleAlarm(app, 7, 30);
        // Yesterday recurs six days after today, and expected already holds tomorrow, so 5 more
        // days reach it.
        expected.add(Calendar.DAY_OF_YEAR, 5);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at(prefs.getLong("key_alarm_time", -1)).get(Calendar.DAY_OF_YEAR));
        // the countdown's own rule, used after a ring, lands on the same day and time
        Calendar countdownNext = at(AlarmService.calculateFutureTime(app));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), countdownNext.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, countdownNext.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, countdownNext.get(Calendar.MINUTE));

        // A newly built AlarmSettingActivity shows the chosen days as its summary: a space, then
        // yesterday's short name, with index yesterday - 1 turning Monday, 1, into Mon.
        String summary = ((TextView) Robolectric.buildActivity(AlarmSettingActivity.class).setup().get().findViewById(R.id.repeat_desc)).getText().toString();
        assertEquals(" " + new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"}[yesterday - 1], summary);
    }

    @Test
    public void nextAlarmKeepsItsHourAcrossAClockChange() {
        // local noon now, and summer time starts at 2:00 tomorrow
        long day = 86400000L;
        // The distance from the current UTC time of day to noon, brought into 0 to one day; at
        // 09:00 UTC it is 3 hours, so a zone of +3 h makes local time noon.
        long offset = (12 * 3600000L - System.currentTimeMillis() % day + day) % day;
        // Offsets over half a day are used as negative, keeping the zone within 12 hours; at 20:00
        // UTC the offset is 16 h, used as -8 h, which again gives local noon.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        int month = tomorrow.get(Calendar.MONTH);
        // Same raw offset, with summer time starting at 2:00 on tomorrow's date (day-of-week 0
        // selects that exact day of the month) and ending on the 1st six months later.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset(), "test",
                month, tomorrow.get(Calendar.DAY_OF_MONTH), 0, 2 * 3600000, (month + 6) % 12, 1, 0, 2 * 3600000));

        // 127 sets all seven day bits; as it is noon and today's 7:00 has passed, the repeating
        // rule must pick tomorrow.
        prefs.edit().putInt("key_int_week_marks", 127).commit();
        Calendar repeating = at(AlarmService.calculateNextAlarmTime(app, 7, 0));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), repeating.get(Calendar.DAY_OF_YEAR));
        // Tomorrow's 7:00 is only 18 real hours after today's noon because the clock skips 2:00 to
        // 3:00, so adding 19 hours would read 8:00.
        assertEquals(7, repeating.get(Calendar.HOUR_OF_DAY));
        // 0 clears every repeat day, checking the one-time rule across the same change.
        prefs.edit().putInt("key_int_week_marks", 0).commit();
        Calendar once = at(AlarmService.calculateNextAlarmTime(app, 7, 0));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), once.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, once.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void soundTapStoresTheChoiceAndPreviewsItUntilTheScreenCloses() {
        // The controller is kept so the screen can later be taken through pause, stop and destroy.
        ActivityController<AlarmSoundActivity> controller = Robolectric.buildActivity(AlarmSoundActivity.class).setup();
        // Row 2 is the third sound: it stores index 2 and previews R.raw.alarm_sound_3.
        click((RecyclerView) controller.get().findViewById(R.id.recycler), 2);

        assertEquals(2, prefs.getInt("key_int_alarm_sound", 0));
        MediaPlayer preview = players.get(players.size() - 1);
        assertEquals(R.raw.alarm_sound_3, shadowOf(preview).getSourceResId());
        assertTrue(preview.isPlaying());
        // The preview plays in a loop until the screen closes.
        assertTrue(preview.isLooping());
        // Closing the screen releases the preview player, which brings it to END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }

    @Test
    public void autorunGuideShowsTheMakersPagesAndAlreadyAllowedStoresNever() {
        // With extra_manufacturer 1, the guide has two pages and two indicators.
        Intent intent = new Intent(app, AutorunGuideActivity.class).putExtra("extra_manufacturer", 1);
        AutorunGuideActivity activity = Robolectric.buildActivity(AutorunGuideActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.indicator_container)).getChildCount());
        pager.setCurrentItem(1);
        // The page change reaches the indicators only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The selected page's indicator is given width 16 and the other width 12.
        assertEquals(16, activity.indicators[1].getLayoutParams().width);
        assertEquals(12, activity.indicators[0].getLayoutParams().width);

        activity.findViewById(R.id.setting_container).performClick();
        // The settings tap starts an activity with the action string asserted here.
        assertEquals("com.samsung.android.sm.ACTION_BATTERY", shadowOf(app).getNextStartedActivity().getAction());
        View never = activity.findViewById(R.id.never_container);
        // Each tap on never toggles autorun_guide_never: on, off, then on again, without finishing
        // the screen.
        never.performClick();
        assertTrue(prefs.getBoolean("autorun_guide_never", false));
        never.performClick();
        assertFalse(prefs.getBoolean("autorun_guide_never", false));
        never.performClick();
        assertFalse(activity.isFinishing());
        // The already tap finishes the screen and leaves the never flag true.
        activity.findViewById(R.id.already_container).performClick();
        assertTrue(prefs.getBoolean("autorun_guide_never", false));
        assertTrue(activity.isFinishing());
    }
}
