/*
 * Robolectric tests of the alarm flow from start to finish. The first test starts
 * AlarmForegroundService with a "future" time and waits for its running flag to drop. It then
 * checks the countdown notification, the ringing SleepingActivity and its media player, and the
 * stop button, and finally that a daily alarm is re-armed when the service is destroyed. The
 * second test presses snooze and follows the scheduled AlarmManager alarm into AlarmDelayService,
 * which must ring again. Stored preferences, the shadow app's queue of started activities and
 * services, and the shared players list tie the steps together.
 */
package com.evdavan.control.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evdavan.aio.AlarmSettingActivity;
import com.evdavan.aio.SleepFragment;
import com.evdavan.aio.sleeping.SleepingActivity;
import com.play.h123game26AxK.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmForegroundServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * A CopyOnWriteArrayList lets lastPlayer read the list while another thread may be adding a
     * new player to it.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // A default MediaInfo for every source lets ShadowMediaPlayer accept any data source
        // instead of failing on one it doesn't know.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Records each player as it is created, so a test can reach the one the code under test
        // made without holding a reference to it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private MediaPlayer lastPlayer() {
        // Throws if no player has been created yet, since get(-1) is out of range.
        return players.get(players.size() - 1);
    }

    private SleepingActivity ringingScreen(Intent ring) {
        // The ringing intent must target SleepingActivity with event 1. The snooze test passes in
        // the same event by hand.
        assertEquals(SleepingActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(1, ring.getIntExtra("extra_int_event", 0));
        SleepingActivity activity = Robolectric.buildActivity(SleepingActivity.class, ring).setup().get();
        // Idling the main looper runs work the activity posted during setup, such as starting the
        // sound, before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void countdownRingsAtItsTimeWithTheChosenSoundAndStopSilencesIt() throws Exception {
        long now = System.currentTimeMillis();
        // The week marks 127 set all seven low bits, so every day repeats. Hour 7 and minute 5
        // give the "Alarm 7:05 is over" text checked below.
        prefs.edit().putBoolean("key_alarm_activated", true).putInt("key_int_alarm_sound", 1).putInt("key_int_week_marks", 127)
                .putLong("key_alarm_time", now).putLong("key_alarm_time_hour", 7).putLong("key_alarm_time_minute", 5).apply();
        ServiceController<AlarmForegroundService> controller = Robolectric.buildService(AlarmForegroundService.class,
                new Intent(app, AlarmForegroundService.class).putExtra("future", now)).create().startCommand(0, 1);
        // Polls at most 100 times at 50 ms, about 5 s, for the countdown to reach "future" and
        // clear running.
        for (int i = 0; i < 100 && controller.get().running; i++) {
            Thread.sleep(50);
        }
        assertFalse(controller.get().running);
        Notification countdown = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notifier_alarm_running, SleepFragment.shortDateMinuteFormat.format(now)),
                countdown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AlarmSettingActivity.class.getName(), shadowOf(countdown.contentIntent).getSavedIntent().getComponent().getClassName());

        SleepingActivity activity = ringingScreen(shadowOf(app).getNextStartedActivity());
        MediaPlayer ringing = lastPlayer();
        // Sound index 1 plays alarm_sound_2 here, and index 3 plays alarm_sound_4 in the snooze
        // test.
        assertEquals(R.raw.alarm_sound_2, shadowOf(ringing).getSourceResId());
        assertTrue(ringing.isPlaying());
        assertEquals("Alarm 7:05 is over", ((TextView) activity.findViewById(R.id.alarm_text)).getText().toString());
        View stop = activity.findViewById(R.id.alarm_stop_container);
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
        assertTrue(activity.isFinishing());
        assertEquals(AlarmForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // a new start on the same living service counts down and rings again
        controller.withIntent(new Intent(app, AlarmForegroundService.class).putExtra("future", now)).startCommand(0, 2);
        for (int i = 0; i < 100 && controller.get().running; i++) {
            Thread.sleep(50);
        }
        ringingScreen(shadowOf(app).getNextStartedActivity());

        // every day repeats: the next time is stored and the ended service arms it again
        long next = prefs.getLong("key_alarm_time", -1);
        // The next stored time must lie more than 23 hours (82,800,000 ms) after now, which means
        // the following day.
        assertTrue(next > now + 23 * 3600 * 1000L);
        controller.destroy();
        // Destroying the service must start it again, carrying the stored next time as its
        // "future" extra.
        assertEquals(next, shadowOf(app).getNextStartedService().getLongExtra("future", -1));
    }

    @Test
    public void snoozeRingsAgainTenMinutesLaterThroughAlarmDelayService() {
        prefs.edit().putBoolean("alarm_setting_snooze_enabled", true).putInt("key_int_alarm_sound", 3).apply();
        SleepingActivity activity = ringingScreen(new Intent(app, SleepingActivity.class).putExtra("extra_int_event", 1));
        AlarmForegroundService.playAlarmSound(app);
        MediaPlayer ringing = lastPlayer();
        View snooze = activity.findViewById(R.id.alarm_snooze_container);
        assertEquals(View.VISIBLE, snooze.getVisibility());

        long clicked = System.currentTimeMillis();
        snooze.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
        assertTrue(activity.isFinishing());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The trigger must be 600,000 ms (ten minutes) after the click, within 2 s either way.
        assertTrue(Math.abs(alarm.triggerAtTime - clicked - 10 * 60 * 1000L) < 2000);
        Intent delayed = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmDelayService.class.getName(), delayed.getComponent().getClassName());

        // Starting AlarmDelayService with the saved intent does what the AlarmManager would do
        // when the snooze alarm fires.
        Robolectric.buildService(AlarmDelayService.class, delayed).create().startCommand(0, 1);
        ringingScreen(shadowOf(app).getNextStartedActivity());
        assertEquals(R.raw.alarm_sound_4, shadowOf(lastPlayer()).getSourceResId());
        assertTrue(lastPlayer().isPlaying());
    }
}
