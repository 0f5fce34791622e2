package app.util.layout;

import android.content.Context;

public class LayoutUtil {

    /**
     * The display density: 3.0 on a 480 dpi screen.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * A text size in sp, the unit TextView.setTextSize(float) takes.
     */
    public static float scaleTextSize(Context context, int sp) {
        return sp;
    }
}
