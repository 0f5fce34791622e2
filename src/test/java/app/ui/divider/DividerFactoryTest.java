/*
 * Lays out a RecyclerView of three fixed-size rows with a DividerFactory.DrawableDivider
 * decoration and draws it once into a bitmap. A drawable that counts its draw calls shows how many
 * dividers were painted: one below each row except the last.
 */
package app.ui.divider;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DividerFactoryTest {

    /**
     * Counts draw calls instead of painting; setAlpha, setColorFilter and getOpacity are abstract
     * in Drawable, so they need bodies even though the test ignores them.
     */
    private static class CountingDrawable extends Drawable {
        int draws;

        @Override
        public void draw(Canvas canvas) {
            draws++;
        }

        @Override
        public int getIntrinsicHeight() {
            return 2;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }

    @Test
    public void recyclerDrawsADividerBelowEachRowButTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Each row is 100 by 10 pixels, so all three rows fit in the 200-pixel-high list
                // and all get laid out as children.
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 10));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        DividerFactory.DrawableDivider divider = new DividerFactory.DrawableDivider();
        CountingDrawable drawable = new CountingDrawable();
        divider.setDrawable(drawable);
        recycler.addItemDecoration(divider);
        activity.setContentView(recycler);
        // Measures and lays out by hand with exact specs, so the rows exist as children before
        // drawing without waiting on the main looper.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 100, 200);

        // Drawing the list runs its item decorations, and this is where the drawable's count
        // grows.
        recycler.draw(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(3, recycler.getChildCount());
        // Three rows but two draws: the divider is drawn below rows 0 and 1 and not below the last
        // row.
        assertEquals(2, drawable.draws);
    }
}
