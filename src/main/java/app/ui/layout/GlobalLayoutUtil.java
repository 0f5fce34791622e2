/*
 * Registers an OnLayoutRunListener holding the view and runnable on the view's tree observer, so
 * it is notified on global layout.
 */
package app.ui.layout;

import android.view.View;

public final class GlobalLayoutUtil {

    public static void onNextLayout(final View v, final Runnable runnable) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(new OnLayoutRunListener(v, runnable));
    }

}
