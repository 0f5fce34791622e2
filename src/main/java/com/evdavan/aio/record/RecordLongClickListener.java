/*
 * Long-click listener that does nothing and returns false, so the long press is not consumed.
 */
package com.evdavan.aio.record;

import android.view.View;

class RecordLongClickListener implements View.OnLongClickListener {

    final RecordFragment fragment;

    RecordLongClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
