/*
 * Measures the gap between the top of the window's visible frame and the top of the content view,
 * and applies it as the view's top padding.
 */
package app.ui.base.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.Window;

public class StatusBarHelper {

	private boolean paddingApplied = false;


	// Returns the distance between the top of the visible frame and the content view
	private static int getTitleBarHeight(Activity activity) {
	    Rect rectangle = new Rect();
	    Window window = activity.getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
	    int topStatusBarHeight = rectangle.top;
	    int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	    // For example, a visible frame top of 60 and a content top of 180 give 120; a content top
	    // above the frame top gives a negative value, which is passed on unchanged.
	    int titleBarHeight= contentViewTop - topStatusBarHeight;
	    Log.i("*** Helix :: ", "StatusBar Height= " + topStatusBarHeight + " , TitleBar Height = " + titleBarHeight);
	    return titleBarHeight;
  	}


	public void applyTopPadding(Activity activity, View view) {
			// Left, right and bottom padding are set to 0, discarding any padding the view had.
			view.setPadding(0, getTitleBarHeight(activity), 0, 0);
	}
}
