/*
 * setModels replaces the list by reference and redraws. onDraw sums the durations and gives each
 * bar a slice of the view width, laid out from left to right in list order.
 */
package util.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its bars side by side over the full height, each as wide as its share of the total
 * duration and in its own colour.
 */
public class BarChartView extends View {

    public static class BarItem {
        public int duration;
        public int color;

        public BarItem(int duration, int color) {
            this.duration = duration;
            this.color = color;
        }
    }

    private final Paint paint = new Paint();
    private List<BarItem> models = new ArrayList<>();

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(List<BarItem> models) {
        this.models = models;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The total is summed as a long, so many large int durations cannot overflow it.
        long total = 0;
        for (BarItem item : models) {
            total += item.duration;
        }
        // An empty list or an all-zero total draws nothing, which also avoids dividing by zero.
        if (total <= 0) {
            return;
        }
        float left = 0;
        for (BarItem item : models) {
            // For a width of 300 and durations 1 and 2 the total is 3, so the bars span 0 to 100
            // and 100 to 300; float edges keep the slices next to each other with no gap.
            float right = left + (float) getWidth() * item.duration / total;
            paint.setColor(item.color);
            canvas.drawRect(left, 0, right, getHeight(), paint);
            left = right;
        }
    }
}
