/*
 * Each addItem builds a TextView row, appends it to the LinearLayout content and records the item
 * at the index it occupies, so the click handler can report both the index and the id. The window
 * wraps its content, has a white background and closes when touched outside; show places it below
 * the anchor view.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of text items; a click reports the item's index and id, then closes the menu.
 */
public class PopupMenuWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(PopupMenuWindow menu, int index, int id);
    }

    private final LinearLayout container;
    private final List<PopupMenuItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * orientation is LinearLayout's: 0 horizontal, 1 vertical.
     */
    public PopupMenuWindow(Context context, int orientation) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(orientation);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Being focusable and outside-touchable, with a non-null background, lets a touch outside
        // or the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addItem(PopupMenuItem item, boolean selected) {
        // The index is taken before the add, so the first item is 0 and the second 1; items are
        // never removed, so the captured index stays valid.
        final int index = items.size();
        items.add(item);
        TextView view = new TextView(container.getContext());
        int padding = (int) (16 * container.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextColor(Color.BLACK);
        view.setText(item.title);
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        view.setSelected(selected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(PopupMenuWindow.this, index, items.get(index).id);
                }
                // The menu closes after every item click, even when no listener is set.
                dismiss();
            }
        });
        container.addView(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
