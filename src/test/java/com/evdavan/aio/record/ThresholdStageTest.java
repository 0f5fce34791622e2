/*
 * Checks how RecordFragment.createBarItem turns a max value into a stage colour, measured against
 * the static RecordFragment.thresholds. A new Thresholds is built after each change to the default
 * shared preferences, and the boundaries are then probed on both sides.
 */
package com.evdavan.aio.record;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.play.h123game26AxK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.volume.db.Thresholds;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThresholdStageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The duration is fixed at 60; only the colour of the returned item is read.
     */
    private int stageColor(int max) {
        return RecordFragment.createBarItem(context, max, 60).color;
    }

    @Test
    public void storedBaseAndDeltasDecideTheStage() {
        int deep = context.getResources().getColor(R.color.status_deep);
        int light = context.getResources().getColor(R.color.status_light);
        int awake = context.getResources().getColor(R.color.status_awake);
        // with nothing stored deep ends at 30 and light at 50
        RecordFragment.thresholds = new Thresholds(context);
        // The bounds are inclusive: 30 is still deep, 50 is still light and 51 is awake.
        assertEquals(deep, stageColor(30));
        assertEquals(light, stageColor(50));
        assertEquals(awake, stageColor(51));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat("key_base_db", 30).putFloat("key_delta_deep", 10).putFloat("key_delta_light", 30).commit();
        RecordFragment.thresholds = new Thresholds(context);
        assertEquals(deep, stageColor(0));
        assertEquals(deep, stageColor(40));
        assertEquals(light, stageColor(41));
        assertEquals(light, stageColor(60));
        assertEquals(awake, stageColor(61));
        // A negative max does not fall in the deep band; it comes out awake.
        assertEquals(awake, stageColor(-1));
        // The duration given to createBarItem comes back unchanged on the item.
        assertEquals(60, RecordFragment.createBarItem(context, 50, 60).duration);
    }
}
