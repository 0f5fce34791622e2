package util.pickerview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Stand-in for the loop picker LoopView, handing on to android.widget.NumberPicker: the data list
 * is its values, the initial position its value, looping its selector wrap, the text size (in sp)
 * its text size. Each selection the user makes reaches the loop listener with the selected index.
 */
public class LoopView extends NumberPicker {
    private List<String> dataList;
    private int initPosition;
    private boolean canLoop;
    private a_2 loopListener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (loopListener != null) {
                loopListener.a(newVal);
            }
        });
    }

    public void setInitPosition(int position) {
        initPosition = position;
        if (dataList != null && position >= 0 && position < dataList.size()) {
            setValue(position);
        }
    }

    public void setCanLoop(boolean loop) {
        canLoop = loop;
        setWrapSelectorWheel(loop);
    }

    public void setLoopListener(a_2 listener) {
        loopListener = listener;
    }

    public void setTextSize(float size) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        }
    }

    public void setDataList(List<String> list) {
        dataList = list;
        setDisplayedValues(null);
        int count = list == null ? 0 : list.size();
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            setDisplayedValues(list.toArray(new String[0]));
        }
        setWrapSelectorWheel(canLoop);
        if (initPosition >= 0 && initPosition < count) {
            setValue(initPosition);
        }
    }
}
