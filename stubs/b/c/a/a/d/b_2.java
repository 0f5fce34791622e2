package b.c.a.a.d;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the chart library's stacked BarEntry (ProGuard name b.c.a.a.d.b_2): an x value,
 * the stacked values and an icon; nothing reads them.
 */
public class b_2 {
    public b_2(float x, float[] vals, Drawable icon) {
    }
}
