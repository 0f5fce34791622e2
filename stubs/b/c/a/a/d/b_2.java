package b.c.a.a.d;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the chart library's stacked BarEntry (ProGuard name b.c.a.a.d.b_2): an x value,
 * the stacked values and an icon, kept as given.
 */
public class b_2 {
    private final float x;
    private final float[] vals;
    private final Drawable icon;

    public b_2(float x, float[] vals, Drawable icon) {
        this.x = x;
        this.vals = vals;
        this.icon = icon;
    }
}
