/*
 * Touch listener that dismisses the fragment's delete menu, when one exists, on every touch.
 */
package com.evdavan.aio.record;

import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener implements View.OnTouchListener {

    final RecordFragment fragment;

    RecordTouchListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (fragment.deleteMenu != null) {
            fragment.deleteMenu.dismissMenu();
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }

}
