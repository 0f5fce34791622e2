/*
 * Creates a RecyclerView item decoration that paints a drawable resource as a horizontal divider
 * between rows. createDivider loads the drawable and stores it in a DrawableDivider, which paints
 * it in onDraw whenever the list redraws.
 */
package app.ui.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerFactory {

    public static RecyclerView.ItemDecoration createDivider(Context context, int drawableId) {
        DrawableDivider divider = new DrawableDivider();
        divider.setDrawable(context.getResources().getDrawable(drawableId));
        return divider;
    }

    public static class DrawableDivider extends RecyclerView.ItemDecoration {

        private Drawable drawable;

        // Draws the drawable below every child except the last one
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            // The loop stops at childCount - 2, so the last visible child gets no divider; with
            // zero or one child, nothing is drawn.
            for (int i = 0; i <= childCount - 2; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts just below the child's bottom margin, is as tall as the
                // drawable's intrinsic height, and spans the list's padded width.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + drawable.getIntrinsicHeight();
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(c);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

}
