/*
 * Reacts to changes of the key_int_is_vip preference. It copies the new value into the fragment
 * and switches between the free and VIP containers and the more footer. It then queues list
 * cleanup on the uiHandler and refreshes the proxy adapter.
 */
package com.evdavan.aio.record;

import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evdavan.aio.vip.BillingHelper;

class VipChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final RecordFragment fragment;

    VipChangeListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i(BillingHelper.TAG, "onSharedPreferenceChanged, key = " + key);
        if ("key_int_is_vip".equals(key)) {
            // The fragment's isVip field follows the stored int; a removed key reads as 0.
            fragment.isVip = sharedPreferences.getInt("key_int_is_vip", 0);

            Message message = null;
            // Only the value 1 counts as VIP, which hides the free views and queues message 6 to
            // drop the ad at index 1. Any other value shows the free views and queues message 5 to
            // trim the list.
            if (fragment.isVip == 1) {
                fragment.freeContainer.setVisibility(View.GONE);
                fragment.vipContainer.setVisibility(View.VISIBLE);
                fragment.moreView.setVisibility(View.GONE);
                message = fragment.uiHandler.obtainMessage(6);
            } else {
                fragment.freeContainer.setVisibility(View.VISIBLE);
                fragment.vipContainer.setVisibility(View.GONE);
                fragment.moreView.setVisibility(View.VISIBLE);
                message = fragment.uiHandler.obtainMessage(5);
            }
            // sendToTarget only queues the message and returns, so the trimming or ad removal has
            // not yet been applied when notifyDataSetChanged below runs.
            message.sendToTarget();

            fragment.proxyAdapter.notifyDataSetChanged();
        }
    }
}
