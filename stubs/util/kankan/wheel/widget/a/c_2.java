package util.kankan.wheel.widget.a;

import android.content.Context;

/**
 * Stand-in for the kankan wheel's NumericWheelAdapter (ProGuard name a.c_2): the numbers from
 * minValue to maxValue, each written with the given format.
 */
public class c_2 extends b_2 {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public c_2(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
