/*
 * Gives each main-screen test a fresh MainActivity on an empty sample store, with the coach-mark
 * flag set so no mask screen opens. Every activity built through main() is recorded and taken
 * through its end of life after the test. The static raw-data unlock flag is also cleared so it
 * does not carry into the next test. tapTab and page are the shared ways to switch tabs and find a
 * tab's fragment.
 */
package com.evdavan.aio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.play.h123game26AxK.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.volume.db.VolumeSampleDbHelper;

/** Starts MainActivity on an empty store, with the coach marks already seen. */
public abstract class MainTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the database helper's static singleton so the next getInstance opens it for this
        // test's application instead of reusing an old one.
        Field field = VolumeSampleDbHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        prefs.edit().putBoolean("MainMaskActivity_is_showed", true).apply();
    }

    @After
    public void tearDown() {
        // Walks each recorded activity through pause, stop and destroy, ending its lifecycle
        // before the next test starts.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        App.sRawDataUnlocked = false;
    }

    MainActivity main() {
        // setup runs create, start and resume; the controller is kept so tearDown can destroy it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The index follows the child order in navigation_container; the tests use 0 for Sleep, 1 for
     * records, 2 for More and 3 for raw data.
     */
    static void tapTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.navigation_container)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached fragment of the type, or null when none is attached.
     */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

}
