package app.ui.layout;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs the runnable once, at the next global layout of the view's tree.
 */
public class OnLayoutRunListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private final Runnable runnable;

    public OnLayoutRunListener(View view, Runnable runnable) {
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        runnable.run();
    }
}
