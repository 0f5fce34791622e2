/*
 * Shows AppDialog instances through DialogHelper in a Robolectric activity and checks where the
 * dialog's actions go. Button clicks must reach the shared AppDialog.Callback and dismiss the
 * dialog; cancelling must reach only the cancel listener and neither callback method. The calls
 * list records callback order across the dialogs shown within one test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.play.h123game26AxK.R;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.AppDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogHelperTest {

    /**
     * An instance field, so JUnit's fresh test instance gives each test an empty list;
     * cancelReachesTheCancelListenerOnly relies on that.
     */
    private final List<String> calls = new ArrayList<>();

    private final AppDialog.Callback callback = new AppDialog.Callback() {
        @Override
        public void onPositive(AppDialog dialog) {
            calls.add("positive");
        }

        @Override
        public void onNegative(AppDialog dialog) {
            calls.add("negative");
        }
    };

    /**
     * ShadowDialog.getLatestDialog returns the dialog DialogHelper has just shown, and the cast
     * requires that DialogHelper builds an AppDialog.
     */
    private AppDialog show(Activity activity) {
        DialogHelper.showDialogWithResIdsDefault(activity, -1, R.string.app_name, android.R.string.ok, android.R.string.cancel, callback);
        return (AppDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void buttonsReachCallbackAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppDialog dialog = show(activity);
        assertTrue(dialog.isShowing());
        // The positive button carries the android.R.string.ok text passed to DialogHelper.
        assertEquals(activity.getString(android.R.string.ok), dialog.getButton(AppDialog.POSITIVE).getText().toString());
        dialog.getButton(AppDialog.POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        dialog = show(activity);
        dialog.getButton(AppDialog.NEGATIVE).performClick();
        // One entry per click, in click order, so each button reached its own callback method
        // exactly once.
        assertEquals("[positive, negative]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelReachesTheCancelListenerOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] cancelled = {false};
        // This overload also takes a cancel listener as its last argument, here a lambda that sets
        // the flag.
        DialogHelper.showDialogWithResIds(activity, -1, R.string.app_name, android.R.string.ok, -1,
                -1, -1, true, callback, d -> cancelled[0] = true);
        ((AppDialog) ShadowDialog.getLatestDialog()).cancel();
        // Dialog.cancel delivers the cancel message through the main looper, so the looper must
        // run before the flag is read.
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled[0]);
        // Neither onPositive nor onNegative is called when the dialog is cancelled.
        assertTrue(calls.isEmpty());
    }
}
