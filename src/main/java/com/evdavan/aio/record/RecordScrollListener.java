/*
 * When a VIP user's list stops scrolling with its last item visible, this listener asks the
 * fragment to load more records. It does so by sending message 4 to the fragment's uiHandler after
 * 500 ms.
 */
package com.evdavan.aio.record;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.evdavan.aio.vip.VipActivity;

class RecordScrollListener extends RecyclerView.OnScrollListener {
    final RecordFragment fragment;

    RecordScrollListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        // Non-VIP users never trigger loading more; the method returns before any position is
        // read.
        if (!VipActivity.isVip(fragment.getContext())) return;

        int size = recyclerView.getAdapter().getItemCount();
        // The cast requires the list to use a LinearLayoutManager.
        int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int childCount = recyclerView.getChildCount();

        Log.i("RecordFragment", "onScrollStateChanged, " + lastPos + " == " + size + " - 1");

        // load more records once scrolling stops on the last item
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // For example, 10 items with last visible position 9 qualify; the childCount check
            // skips a list with no laid-out rows.
            if (lastPos == size - 1) {
                if (childCount > 0) {
                    Message message = fragment.uiHandler.obtainMessage(4);
                    fragment.uiHandler.sendMessageDelayed(message, 500);
                }
            }
        }
    }
}
