/*
 * Checks that GlobalLayoutUtil.onNextLayout runs its runnable at the first layout after the view
 * is attached, and not at any later layout.
 */
package app.ui.layout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalLayoutUtilTest {

    @Test
    public void runnableRunsAtTheNextLayoutOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        final int[] runs = {0};
        GlobalLayoutUtil.onNextLayout(view, () -> runs[0]++);
        // Nothing runs while the view is not yet attached and laid out.
        assertEquals(0, runs[0]);

        activity.setContentView(view);
        // Attaching the view and idling the main looper performs the first layout pass.
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs[0]);

        view.requestLayout();
        ShadowLooper.idleMainLooper();
        // The second layout leaves the count at 1, so the runnable fires only once.
        assertEquals(1, runs[0]);
    }
}
