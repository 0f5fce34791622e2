/*
 * Tests SleepSamplingService's sampling loop, which runs on the single-thread
 * "SamplingService_ThreadPool" executor and writes rows to sample_table. Each test starts the
 * service, waits with awaitSample until last_inserted_sample_id reaches an id, then calls
 * stopSampling before reading the table, so the loop cannot write during the checks. The static
 * helpers are shared with SleepingActivityTest. Any ShadowAudioRecord source a test sets is
 * cleared in tearDown.
 */
package com.evdavan.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import app.threadpool.ThreadPoolUtil;
import app.volume.db.VolumeSampleDbHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SleepSamplingServiceTest {

    private Application app;
    private SharedPreferences prefs;

    /** Singletons outlive a test's application: each test starts them afresh. */
    public static void resetSingletons() throws Exception {
        // Both classes must have a static field named "instance"; otherwise getDeclaredField
        // throws.
        for (Class<?> c : new Class<?>[] {VolumeSampleDbHelper.class, AccelerometerHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Ends the sampling loop and waits for its thread to finish. */
    public static void stopSampling() throws InterruptedException {
        // Clearing the static flag ends the loop. The wait lasts at most 50 × 100 ms = 5 s for the
        // pool's active count to fall to 0, and it returns quietly once that time is spent.
        SleepSamplingService.running = false;
        for (int i = 0; i < 50 && ThreadPoolUtil.getExecutor("SamplingService_ThreadPool", 1).getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }
    }

    /** Waits until the loop has stored a sample row with at least this id. */
    public static void awaitSample(Context context, long id) throws InterruptedException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Polls for up to 100 × 100 ms = 10 s; the assertion that follows makes a timeout fail the
        // test.
        for (int i = 0; i < 100 && prefs.getLong("last_inserted_sample_id", -1) < id; i++) {
            Thread.sleep(100);
        }
        assertTrue(prefs.getLong("last_inserted_sample_id", -1) >= id);
    }

    public static double query(Context context, String sql) {
        // Returns the first column of the first row as a double, for counts and levels alike. A
        // query with no rows makes getDouble throw CursorIndexOutOfBoundsException.
        Cursor c = VolumeSampleDbHelper.getInstance(context).getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        double value = c.getDouble(0);
        c.close();
        return value;
    }

    @Before
    public void setUp() throws Exception {
        stopSampling();
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putInt("sample_count", 1).commit();
    }

    @After
    public void tearDown() throws Exception {
        stopSampling();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void silentMicrophoneFallsBackToAccelerometerLevel() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The fake accelerometer is registered before the service is created.
        sensors.addSensor(accelerometer);
        ServiceController<SleepSamplingService> controller = Robolectric.buildService(SleepSamplingService.class).create();
        // A fast move (delta 9) makes the level 55.99 plus 0 to 3.
        AccelerometerHelper.getInstance(app).startListening();
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 9.8f, 0f}).build());

        // The shadow AudioRecord reads silence, which gives no positive level.
        controller.startCommand(0, 1);
        awaitSample(app, 1);
        stopSampling();

        // The level lies between 55.99 and 59. It must also match the service's static volume and
        // the max of sample row 1.
        float level = AccelerometerHelper.getInstance(app).fakeVolume;
        assertTrue(level >= 55.99f && level < 59f);
        assertEquals(level, SleepSamplingService.volume, 0f);
        assertEquals(level, query(app, "SELECT max FROM sample_table WHERE _id = 1"), 0.001);
        // the row counts the one pass it covers
        assertEquals(1, query(app, "SELECT count FROM sample_table WHERE _id = 1"), 0);
    }

    @Test
    public void levelIsTakenFromTheSamplesReadOnly() throws Exception {
        // a full loud read, then a quarter of the buffer at 100, then nothing
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The first call fills the whole buffer with 1000. On the second call, reads[0] is
                // 2 after the increment, so a quarter is filled with 100. Every later call returns
                // 0 and fills nothing.
                int read = reads[0]++ == 0 ? size : reads[0] == 2 ? size / 4 : 0;
                Arrays.fill(data, offset, offset + read, (short) (read == size ? 1000 : 100));
                return read;
            }
        });
        Robolectric.buildService(SleepSamplingService.class).create().startCommand(0, 1);
        awaitSample(app, 3);
        stopSampling();

        // The expected 60 and 40 are 20·log10 of 1000 and of 100. The quarter read therefore
        // scores 40, as if the unfilled rest of the buffer were not counted.
        assertEquals(60, query(app, "SELECT max FROM sample_table WHERE _id = 1"), 0.001);
        assertEquals(40, query(app, "SELECT max FROM sample_table WHERE _id = 2"), 0.001);
        // an empty read falls back to the accelerometer level
        assertEquals(AccelerometerHelper.getInstance(app).fakeVolume, query(app, "SELECT max FROM sample_table WHERE _id = 3"), 0);
    }

    @Test
    public void baseLevelCalibratedOnlyInsideItsWindow() {
        // Traced by local time: at 02:05 a reading of 40 leaves the base at 25, the default read
        // back, and 20 lowers it to 20. At 02:11 a reading of 30 changes nothing, and at 03:10 a
        // reading of 30 is stored.
        SleepSamplingService service = Robolectric.buildService(SleepSamplingService.class).create().get();
        TimeZone zone = TimeZone.getDefault();
        try {
            setLocalTime(2, 5);
            service.adjustBaseline(40);
            assertEquals(25f, prefs.getFloat("key_base_db", 25f), 0f);
            service.adjustBaseline(20);
            assertEquals(20f, prefs.getFloat("key_base_db", 25f), 0f);
            setLocalTime(2, 11);
            service.adjustBaseline(30);
            assertEquals(20f, prefs.getFloat("key_base_db", 25f), 0f);
            setLocalTime(3, 10);
            service.adjustBaseline(30);
            assertEquals(30f, prefs.getFloat("key_base_db", 25f), 0f);
        } finally {
            // The default zone is restored in finally so that later tests do not run in the fake
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    /** Picks a default time zone in which the local time now is hour:minute. */
    private static void setLocalTime(int hour, int minute) {
        long day = 86400000L;
        // Target ms of the day minus the current UTC ms of the day, plus 30 s so the local clock
        // lands mid-minute, plus a day, taken mod a day. Example: at 23:00 UTC with a target of
        // 02:05, (7,500,000 − 82,800,000 + 30,000 + 86,400,000) mod 86,400,000 = 11,130,000 ms,
        // giving a zone of UTC+3:05:30 and a local time of 02:05:30.
        long offset = ((hour * 60L + minute) * 60000L - System.currentTimeMillis() % day + 30000L + day) % day;
        // Offsets over 12 h are folded into the negative side, so the raw offset lies between −12
        // h and +12 h and fits the int.
        if (offset > day / 2) {
            offset -= day;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    @Test
    public void sampleTableCappedAtMaxData() throws Exception {
        VolumeSampleDbHelper db = VolumeSampleDbHelper.getInstance(app);
        for (int i = 0; i < 5; i++) {
            // Five rows get ids 1 to 5 before the limit is set to 3; the service then adds row 6.
            db.insertSample(30, 40, 35, 0, System.currentTimeMillis(), 1000, 1, 25);
        }
        prefs.edit().putInt("max_data", 3).commit();

        Robolectric.buildService(SleepSamplingService.class).create().startCommand(0, 1);
        awaitSample(app, 6);
        stopSampling();

        // Only three rows remain, the newest: the smallest id is the last inserted id minus 2,
        // which is 4 here.
        assertEquals(3, query(app, "SELECT count(*) FROM sample_table"), 0);
        // The newest rows stay.
        assertEquals(prefs.getLong("last_inserted_sample_id", -1) - 2, query(app, "SELECT min(_id) FROM sample_table"), 0);
    }
}
