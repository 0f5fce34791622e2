/*
 * Dispatches records-list work sent as messages. Code 1 refreshes the records, 2 scrolls to the
 * top, 3 adds the more footer when a proxy adapter exists and 4 loads more records. Code 5 trims
 * the list and 6 removes the ad row at index 1. Unknown codes are ignored, and any exception is
 * logged as a warning instead of being thrown.
 */
package com.evdavan.aio.record;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class RecordHandler extends Handler {

    final RecordFragment fragment;

    RecordHandler(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                fragment.refreshRecords();
            } else if (msg.what == 2) {
                fragment.getRecyclerView().scrollToPosition(0);
            } else if (msg.what == 3) {
                if (fragment.proxyAdapter != null) {
                    fragment.proxyAdapter.addFooterView(fragment.moreView);
                }
            } else if (msg.what == 4) {
                fragment.loadMoreRecordModels();
            } else if (msg.what == 5) {
                // drop every item after position adCount + 6
                int adCount = fragment.proxyAdapter.getCountByType(1);
                // Walks down from the last index so that the indices still to be visited do not
                // shift. With adCount 1 and 12 rows it removes indices 11 to 8, leaving 8 rows,
                // which is adCount + 7.
                for (int i = fragment.proxyAdapter.getRecordCount() - 1; i > adCount + 6; i--) {
                    Log.i("RecordFragment", "handleMessage, i = " + i + ", adCount = " + adCount);
                    fragment.proxyAdapter.removeItemAt(i);
                }
                fragment.proxyAdapter.notifyDataSetChanged();
            } else if (msg.what == 6) {
                // remove the ad row at position 1
                if (fragment.proxyAdapter.getRecordCount() >= 2 && fragment.proxyAdapter.getItem(1) instanceof RecordFragment.AdItem) {
                    fragment.proxyAdapter.removeItemAt(1);
                    fragment.proxyAdapter.notifyDataSetChanged();
                }
            }
        } catch (Throwable t) {
            Log.w("RecordFragment", "handleMessage, Throwable = " + t);
        }
    }
}
