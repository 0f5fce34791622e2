package util.kankan.wheel.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the kankan WheelView, handing on to android.widget.NumberPicker: the adapter's texts
 * are its values, setCyclic is its selector wrap, the current item is its value. a(int, boolean)
 * is setCurrentItem(int, boolean); a(b_2), a(c_2) and a(d_2) add changed, clicked and scroll
 * listeners. A change of the current item (set in code or picked by the user) reaches the changed
 * listeners, a click the clicked listeners with the current item, and the picker's scroll states
 * the scroll listeners (b on the start of a touch scroll or fling, a when it comes to rest).
 */
public class WheelView extends NumberPicker {
    private util.kankan.wheel.widget.a.b_2 adapter;
    private boolean cyclic = false;
    private boolean scrolling = false;
    private final List<b_2> changingListeners = new ArrayList<>();
    private final List<c_2> clickingListeners = new ArrayList<>();
    private final List<d_2> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnValueChangedListener((picker, oldVal, newVal) -> notifyChangingListeners(oldVal, newVal));
        setOnScrollListener((view, scrollState) -> {
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE && !scrolling) {
                scrolling = true;
                for (d_2 listener : new ArrayList<>(scrollingListeners)) {
                    listener.b(this);
                }
            } else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && scrolling) {
                scrolling = false;
                for (d_2 listener : new ArrayList<>(scrollingListeners)) {
                    listener.a(this);
                }
            }
        });
    }

    public void setViewAdapter(util.kankan.wheel.widget.a.b_2 viewAdapter) {
        adapter = viewAdapter;
        setDisplayedValues(null);
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                texts[i] = String.valueOf(viewAdapter.getItemText(i));
            }
            setDisplayedValues(texts);
        }
        if (viewAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (viewAdapter.getTextColor() != 0) {
                setTextColor(viewAdapter.getTextColor());
            }
            if (viewAdapter.getTextSize() > 0) {
                setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, viewAdapter.getTextSize(), getResources().getDisplayMetrics()));
            }
        }
        setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        setWrapSelectorWheel(isCyclic);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        a(index, false);
    }

    /**
     * setCurrentItem(index, animated): out-of-range indexes wrap when cyclic and are ignored
     * otherwise.
     */
    public void a(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        int old = getValue();
        if (index != old) {
            setValue(index);
            notifyChangingListeners(old, index);
        }
    }

    public void a(b_2 listener) {
        changingListeners.add(listener);
    }

    public void a(c_2 listener) {
        clickingListeners.add(listener);
    }

    public void a(d_2 listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (b_2 listener : new ArrayList<>(changingListeners)) {
            listener.a(this, oldValue, newValue);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        for (c_2 listener : new ArrayList<>(clickingListeners)) {
            listener.a(this, getCurrentItem());
        }
        return handled;
    }
}
