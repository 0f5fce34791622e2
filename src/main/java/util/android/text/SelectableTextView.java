/*
 * A text view that turns on text selection in each of its constructors, so its content can be
 * selected and copied.
 */
package util.android.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;

public class SelectableTextView extends AppCompatTextView {

    public SelectableTextView(Context context) {
        super(context);
        setupSelection();
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSelection();
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSelection();
    }

    private void setupSelection() {
        setTextIsSelectable(true);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // An endpoint of -1 means there is no selection; instead of passing it on, spannable text
        // gets an empty selection at position 0, and the superclass is not notified.
        if (selStart == -1 || selEnd == -1) {
            CharSequence text = getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, 0, 0);
            }
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * Only delegates to the superclass; the selection fix lives in onSelectionChanged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
