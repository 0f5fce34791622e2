/*
 * Drives SleepingActivity under Robolectric: starting a night, the tip, ending a night, the alarm
 * line and a ringing alarm. A night ends by backdating the private sleepStartTime and swiping to
 * page 1, and its length then picks the outcome. The sampling loop runs on a real background
 * thread, so the tests use the SleepSamplingServiceTest helpers. awaitSample polls
 * last_inserted_sample_id, and stopSampling is called before the database is queried. setUp stops
 * any loop left running before resetting singletons, then stores sample_count as 1.
 */
package com.evdavan.aio.sleeping;

import static com.evdavan.control.SleepSamplingServiceTest.awaitSample;
import static com.evdavan.control.SleepSamplingServiceTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.AppDialog;
import app.volume.db.SampleValue;
import core.volume.db.AlarmHelper;

import com.evdavan.aio.ResultActivity;
import com.evdavan.control.NotifierRouterActivity;
import com.evdavan.control.SleepSamplingService;
import com.evdavan.control.SleepSamplingServiceTest;
import com.evdavan.control.alarm.AlarmForegroundService;
import com.play.h123game26AxK.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SleepingActivityTest {

    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60000L;

    private Application app;
    private SharedPreferences prefs;
    /**
     * Counted by onSleepEnd, and only while the test is registered on the EventBus.
     */
    private int sleepEndEvents;

    @Subscribe
    public void onSleepEnd(SleepingActivity.SleepEndEvent e) {
        sleepEndEvents++;
    }

    @Before
    public void setUp() throws Exception {
        // The old loop is stopped first so that its thread does not write into the database that
        // the reset makes new.
        SleepSamplingServiceTest.stopSampling();
        SleepSamplingServiceTest.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the value is stored before any activity or service reads
        // it.
        prefs.edit().putInt("sample_count", 1).commit();
    }

    @After
    public void tearDown() throws Exception {
        SleepSamplingServiceTest.stopSampling();
    }

    /** Opens a manual night and taps the tip's OK, as the user does. */
    private SleepingActivity startNight() {
        SleepingActivity activity = Robolectric.buildActivity(SleepingActivity.class).setup().get();
        // The main looper is idled so that work posted by the tap has run before the test goes on.
        activity.findViewById(R.id.btn_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the service that the screen started. */
    private SleepSamplingService runService() {
        // getNextStartedService removes the intent it returns, so each started service can be run
        // once. The assertion fails if the screen started some other service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SleepSamplingService.class.getName(), started.getComponent().getClassName());
        // startCommand is called with flags 0 and start id 1.
        return Robolectric.buildService(SleepSamplingService.class, started).create().startCommand(0, 1).get();
    }

    /** Moves the night's start back, then swipes to the second page. */
    private void endNightAfter(SleepingActivity activity, long duration) throws Exception {
        // The night's length decides the outcome, so the start time is moved back through
        // reflection instead of waiting.
        Field start = SleepingActivity.class.getDeclaredField("sleepStartTime");
        start.setAccessible(true);
        start.setLong(activity, System.currentTimeMillis() - duration);
        // Page 1 ends the night; idling lets the page-change handling and the dialogs it shows
        // run.
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedNightRunsServiceAndWritesSamplesWithOneSection() throws Exception {
        // The chosen factor set {"2"} is expected in the start section as "[2]".
        prefs.edit().putStringSet("sleep_fragment_factors_set", Collections.singleton("2")).commit();
        startNight();
        SleepSamplingService service = runService();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The service runs in the foreground with notification id 1001, the running text, and a
        // content intent aimed at NotifierRouterActivity.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.notifier_running), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotifierRouterActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The test waits for sample row 2, then stops the loop so the counts are stable. Exactly
        // one section row exists: a start mark pointing at sample 1.
        awaitSample(app, 2);
        SleepSamplingServiceTest.stopSampling();
        assertEquals(1, query(app, "SELECT count(*) FROM section_table"), 0);
        assertEquals(1, query(app, "SELECT count(*) FROM section_table WHERE section_mark = 1 AND _sample_id = 1"
                + " AND section_factors = '[2]'"), 0);
    }

    @Test
    public void tipHoldsBackOnlyWhileHidden() {
        SleepingActivity withTip = Robolectric.buildActivity(SleepingActivity.class).setup().get();
        assertEquals(app.getString(R.string.sleeping_tip_text),
                ((TextView) withTip.findViewById(R.id.tip_text)).getText().toString());
        // While the tip shows, back finishes the activity.
        pressBack(withTip);
        assertTrue(withTip.isFinishing());

        SleepingActivity activity = Robolectric.buildActivity(SleepingActivity.class).setup().get();
        // Tapping never_text stores false for the tip, hides it and shows the pager; after that,
        // back no longer finishes the activity.
        activity.findViewById(R.id.never_text).performClick();
        assertFalse(prefs.getBoolean("key_sleeping_show_tip", true));
        assertEquals(View.GONE, activity.findViewById(R.id.tip_container).getVisibility());
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        pressBack(activity);
        assertFalse(activity.isFinishing());
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void nightOf45MinutesEndsBySwipeWithEndRowAndResult() throws Exception {
        SleepingActivity activity = startNight();
        runService();
        awaitSample(app, 1);
        SleepSamplingServiceTest.stopSampling();
        // Read after the loop has stopped, so this id is the last sample and the end row must
        // point at it.
        long lastSampleId = prefs.getLong("last_inserted_sample_id", -1);

        // The test is registered only around the swipe, and unregistered in finally even if the
        // swipe throws, so only this end is counted.
        EventBus.getDefault().register(this);
        try {
            endNightAfter(activity, 45 * MINUTE);
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // A 45-minute night writes an end row (mark -1) at the last sample, posts one
        // SleepEndEvent, sets RESULT_OK, finishes and opens ResultActivity.
        assertEquals(1, query(app, "SELECT count(*) FROM section_table WHERE section_mark = -1 AND _sample_id = "
                + lastSampleId), 0);
        assertEquals(1, sleepEndEvents);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(ResultActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nightOf10MinutesAsksRestoreOrQuit() throws Exception {
        SleepingActivity activity = startNight();
        runService();
        endNightAfter(activity, 10 * MINUTE);
        // A 10-minute night asks first. The cancel button closes the dialog, returns to page 0 and
        // leaves the service running.
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sleeping_time_dlg_cancel),
                dialog.getButton(AppDialog.NEGATIVE).getText().toString());
        dialog.getButton(AppDialog.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertFalse(activity.isFinishing());
        assertTrue(SleepSamplingService.running);

        // The second try takes the quit button, which finishes the activity with RESULT_CANCELED.
        endNightAfter(activity, 10 * MINUTE);
        dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sleeping_time_dlg_quit),
                dialog.getButton(AppDialog.POSITIVE).getText().toString());
        dialog.getButton(AppDialog.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void nightOf24HoursShowsOneButtonDialogThatCloses() throws Exception {
        SleepingActivity activity = startNight();
        // A 24-hour night shows a dialog whose negative button is hidden; its positive button
        // finishes the activity. No service is run in this test.
        endNightAfter(activity, 24 * 60 * MINUTE);
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(AppDialog.NEGATIVE).getVisibility());
        dialog.getButton(AppDialog.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugLineShowsPostedSample() {
        SleepingActivity activity = startNight();
        // The sample is posted as 42.7 and shown as 42, along with the word "sleep" and an empty
        // factor list.
        EventBus.getDefault().post(new SampleValue(42.7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sleep, 42, []", ((TextView) activity.findViewById(R.id.debug_text)).getText().toString());
    }

    @Test
    public void alarmLineFollowsSettingsAndPastMark() {
        // The alarm is on at hour 7, minute 5, and is recorded one hour ahead; the line shows
        // "7:05" with the minutes padded to two digits.
        prefs.edit().putBoolean("key_alarm_activated", true)
                .putLong("key_alarm_time_hour", 7).putLong("key_alarm_time_minute", 5).commit();
        AlarmHelper.recordAlarm(app, System.currentTimeMillis() + 60 * MINUTE);
        SleepingActivity activity = startNight();
        TextView alarmText = activity.findViewById(R.id.alarm_text);
        assertEquals("7:05", alarmText.getText().toString());

        // Once the alarm is recorded a minute in the past and marked done, the line switches to
        // the "over" text carrying the same time.
        AlarmHelper.recordAlarm(app, System.currentTimeMillis() - MINUTE);
        AlarmHelper.setAlarmDone(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sleeping_fragment_alarm_over, "7:05"), alarmText.getText().toString());

        // a newly armed alarm is no longer over: once past without ringing it is unavailable
        AlarmHelper.recordAlarm(app, System.currentTimeMillis() - MINUTE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sleep_alarm_unavailable), alarmText.getText().toString());
    }

    @Test
    public void ringingStopReturnsNightToSleepAndSoundStopsItselfAfter5Minutes() {
        // a one-minute tone, looped
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        SleepingActivity activity = startNight();
        // An intent carrying EXTRA_ALARM_EVENT 1 puts the screen into ringing. Snooze stays
        // invisible, and stop hides itself and brings back the sleep slider without finishing.
        Intent ring = new Intent(app, SleepingActivity.class).putExtra(SleepingActivity.EXTRA_ALARM_EVENT, 1);
        activity.onNewIntent(ring);
        View stop = activity.findViewById(R.id.alarm_stop_container);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.alarm_snooze_container).getVisibility());
        stop.performClick();
        assertEquals(View.INVISIBLE, stop.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sleep_slide_container).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onNewIntent(ring);
        // When the alarm rings again and its sound plays, 5 minutes of looper time take the player
        // to END and the slider shows again, even without a stop tap.
        AlarmForegroundService.playAlarmSound(app);
        assertTrue(player[0].isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sleep_slide_container).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
