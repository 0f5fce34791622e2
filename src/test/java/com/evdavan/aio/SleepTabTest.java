/*
 * Exercises the Sleep tab of MainActivity: toggling the sleep factors, the start button with and
 * without the microphone, and the result that ends a night. It also covers the alarm line and the
 * first-run coach marks. Results are fed back with the shadow activity's receiveResult, so the
 * activity's result handling runs without the started screen ever running. Factor choices and
 * alarm settings live in shared preferences, which the tests read or write directly.
 * LaunchTest.revokeMicrophone provides the no-microphone case.
 */
package com.evdavan.aio;

import static com.evdavan.aio.MainTestBase.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdavan.aio.sleeping.SleepingActivity;
import com.evdavan.control.nativead.NativeAdManager;
import com.play.h123game26AxK.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Sleep tab: factors, start button and its result, alarm line and area, coach marks. */
@RunWith(RobolectricTestRunner.class)
public class SleepTabTest extends MainTestBase {

    /**
     * Clicks the RecyclerView's child view at that index; with all six items laid out it is the
     * factor at that position.
     */
    private static void tapFactor(SleepFragment sleep, int index) {
        ((RecyclerView) sleep.getView().findViewById(R.id.recycler_view)).getChildAt(index).performClick();
    }

    @Test
    public void togglingFactorsStoresTheirIndices() {
        SleepFragment sleep = page(main(), SleepFragment.class);
        assertEquals(6, ((RecyclerView) sleep.getView().findViewById(R.id.recycler_view)).getChildCount());
        tapFactor(sleep, 0);
        tapFactor(sleep, 3);
        // Selected factors are stored as a set of their indices written as strings; a second tap
        // on one removes its index.
        assertEquals(new HashSet<>(Arrays.asList("0", "3")), prefs.getStringSet("sleep_fragment_factors_set", null));
        tapFactor(sleep, 0);
        assertEquals(new HashSet<>(Arrays.asList("3")), prefs.getStringSet("sleep_fragment_factors_set", null));
    }

    @Test
    public void startWithMicrophoneOpensSleepingAndResultOneClearsFactorsShowsRecordsAndLoadsAnAd() {
        prefs.edit().putInt("key_int_is_vip", 1).commit(); // so no other ad is asked for
        MainActivity main = main();
        SleepFragment sleep = page(main, SleepFragment.class);
        tapFactor(sleep, 1);
        sleep.buttonContainer.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SleepingActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 1 marks the night's screen; a result for that code is delivered below.
        assertEquals(1, started.requestCode);

        // Emptied so the size afterwards counts only the ad loaded after the result.
        NativeAdManager.getInstance().adQueue.clear();
        // RESULT_OK for request 1 removes the stored factors and switches to the records page
        // (index 1).
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getStringSet("sleep_fragment_factors_set", null));
        assertEquals(1, main.viewPager.getCurrentItem());
        // The ad loaded after the night is handed on to the app's ad cache, which the Records page shows.
        assertEquals(1, NativeAdManager.getInstance().adQueue.size());
    }

    @Test
    public void startWithoutMicrophoneOpensThePermissionGuideAndACancelStaysOnSleep() {
        // Without the microphone the start button opens the permission guide under the same
        // request code 1, so the night result the guide forwards arrives under that code.
        LaunchTest.revokeMicrophone(app);
        MainActivity main = main();
        page(main, SleepFragment.class).buttonContainer.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GuidePermissionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        // A cancel leaves the pager on the Sleep page.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, main.viewPager.getCurrentItem());
    }

    @Test
    public void alarmLineShowsTheStoredTimeAndTheAreaOpensAlarmSettings() {
        SleepFragment sleep = page(main(), SleepFragment.class);
        TextView alarm = sleep.getView().findViewById(R.id.alarm_text);
        assertEquals(app.getString(R.string.sleep_alarm_off), alarm.getText().toString());
        // Hour and minute are stored as longs; onResume is called directly so the line rereads
        // them.
        prefs.edit().putBoolean("key_alarm_activated", true).putLong("key_alarm_time_hour", 7).putLong("key_alarm_time_minute", 5).apply();
        sleep.onResume();
        // 7 and 5 give "7:05": the minute is padded to two digits, the hour is not.
        assertEquals("7:05", alarm.getText().toString());

        sleep.alarmContainer.performClick();
        // The area starts alarm settings for result with code 2, as the More tab does.
        ShadowActivity.IntentForResult started = shadowOf(sleep.getActivity()).getNextStartedActivityForResult();
        assertEquals(AlarmSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
    }

    @Test
    public void coachMarksOpenOnceAndStepThroughThreeMasks() {
        // Undoes the flag set in MainTestBase so the coach marks are due.
        prefs.edit().remove("MainMaskActivity_is_showed").apply();
        main();
        // The first main screen starts the mask screen.
        assertEquals(MainMaskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        View factors = page(main(), SleepFragment.class).getView().findViewById(R.id.factor_container);
        // A second main screen built afterwards starts nothing, so the marks open only once.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the masks are placed at the views' places on screen
        int[] at = new int[2];
        factors.getLocationOnScreen(at);
        // SleepFragment.factorRect holds the factor area's bounds in screen coordinates.
        assertEquals(new Rect(at[0], at[1], at[0] + factors.getWidth(), at[1] + factors.getHeight()), SleepFragment.factorRect);

        MainMaskActivity mask = Robolectric.buildActivity(MainMaskActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Three masks: each tap on the container hides the current one and shows the next, and the
        // tap after the third finishes the screen.
        View[] masks = mask.maskViews;
        assertEquals(View.VISIBLE, masks[0].getVisibility());
        assertEquals(View.GONE, masks[1].getVisibility());
        mask.maskContainer.performClick();
        assertEquals(View.GONE, masks[0].getVisibility());
        assertEquals(View.VISIBLE, masks[1].getVisibility());
        mask.maskContainer.performClick();
        assertEquals(View.VISIBLE, masks[2].getVisibility());
        assertFalse(mask.isFinishing());
        mask.maskContainer.performClick();
        assertTrue(mask.isFinishing());
    }
}
