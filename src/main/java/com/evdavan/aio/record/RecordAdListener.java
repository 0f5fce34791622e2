/*
 * Native-ad callbacks for the records list. The first load failure triggers one new request for
 * non-VIP users. A successful load schedules an AdLoadedRunnable through a fresh Handler on the
 * fragment, 3 s later, to inflate the ad view. Once that view is ready, the ad is placed as an
 * AdItem at index 1 of the proxy adapter, replacing any different ad already there. A click logs
 * an event and requests a new ad for non-VIP users.
 */
package com.evdavan.aio.record;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.evdavan.aio.vip.VipActivity;
import com.evdavan.control.nativead.NativeAdCallback;
import com.evdavan.control.nativead.NativeAdManager;
import com.evdavan.control.nativead.NativeAdHolder;

import app.analytics.FirebaseUtil;
import app.ui.base.activity.RecyclerFragment;

class RecordAdListener extends NativeAdCallback {

    final RecordFragment fragment;
    /**
     * Set on the first failure and never cleared in this class, so each listener instance retries
     * at most once.
     */
    boolean adFailed = false;

    RecordAdListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.i("Admob", "onAdFailedToLoad, err = " + errorCode);
        // retry only after the first failure
        if (!adFailed) {
            adFailed = true;
            // VIP users get no retry, but the flag has already been set, so any later failure is
            // only logged.
            if (!VipActivity.isVip(fragment.getContext())) {
                NativeAdManager.getInstance().loadAd(fragment.getContext());

                FirebaseUtil.logEvent(fragment.getContext(), "Ad_Records_Request");
            }
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAdHolder unifiedNativeAd) {
        Log.i("RecordFragment", "Admob:mAdmobListener, onAdLoaded unifiedNativeAd=" + unifiedNativeAd.nativeAd.hashCode());
        // Replaces the fragment's handler on every load; a Handler built with no arguments posts
        // to the looper of the thread running this callback.
        fragment.handler = new Handler();
        fragment.handler.postDelayed(new AdLoadedRunnable(this), 3 * 1000);
    }

    @Override
    public void onNativeAdViewReady(NativeAdHolder unifiedNativeAd, View adView) {
        Log.i("RecordFragment", "Admob:onInflate, mProxyAdapter.size=" + fragment.proxyAdapter.getRecordCount());
        boolean isVip = VipActivity.isVip(fragment.getContext());
        // No ad row is inserted for VIP users or while the fragment has no sections.
        if (isVip) return;

        if (fragment.sections == null || fragment.sections.size() == 0) return;

        boolean same = false;
        // Index 1 is the slot this class puts ads into; with fewer than two rows it cannot hold
        // one, so same stays false.
        if (fragment.proxyAdapter.getRecordCount() >= 2) {
            RecyclerFragment.FragmentItem proxyModel = fragment.proxyAdapter.getItem(1);
            boolean instance = proxyModel instanceof RecordFragment.AdItem;
            Log.i("RecordFragment", "Admob:onInflate, instanceof=" + instance);
            if (instance) {
                RecordFragment.AdItem item = (RecordFragment.AdItem) proxyModel;
                // Two holders count as the same ad when their nativeAd hash codes match; in that
                // case nothing is replaced and no show event is logged.
                same = unifiedNativeAd.nativeAd.hashCode() == item.adModel.nativeAd.hashCode();
                Log.i("RecordFragment", "Admob:onInflate, same=" + same + " = " + unifiedNativeAd.nativeAd.hashCode() + " & " + item.adModel.nativeAd.hashCode());
            }
        }

        Log.i("RecordFragment", "Admob:onInflate, same=" + same);

        if (!same) {
            // replace the ad row at position 1 with the new ad
            if (fragment.proxyAdapter.getRecordCount() >= 2) {
                RecyclerFragment.FragmentItem proxyModel = fragment.proxyAdapter.getItem(1);
                if (proxyModel instanceof RecordFragment.AdItem) {
                    RecordFragment.AdItem item = (RecordFragment.AdItem) proxyModel;
                    unifiedNativeAd.isSameAd(item.adModel);
                    fragment.proxyAdapter.removeItem(item);
                    fragment.proxyAdapter.notifyDataSetChanged();
                }
            }
            // The new ad is inserted only while the fragment's items list is non-empty; for
            // example, rows [A, B] become [A, ad, B].
            if (fragment.items.size() > 0) {
                fragment.proxyAdapter.insertItem(1, fragment.new AdItem(unifiedNativeAd));
                fragment.proxyAdapter.notifyDataSetChanged();
                // selected marks a holder that has already been shown once, so its first insertion
                // logs Ad_Records_Show and any later insertion of the same holder logs
                // Ad_Records_Show_Old.
                FirebaseUtil.logEvent(fragment.getContext(), unifiedNativeAd.selected ? "Ad_Records_Show_Old" : "Ad_Records_Show");
                unifiedNativeAd.selected = true;
            }
        }
    }

    @Override
    public void onAdClicked() {
        Log.i("Admob", "mAdmobListener, onAdClicked");
        FirebaseUtil.logEvent(fragment.getContext(), "Ad_Records_Click");

        boolean isVip = VipActivity.isVip(fragment.getContext());
        // A click starts a fresh request for non-VIP users, independent of the adFailed retry
        // flag.
        if (!isVip) {
            NativeAdManager.getInstance().loadAd(fragment.getContext());
            FirebaseUtil.logEvent(fragment.getContext(), "Ad_Records_Request");
        }
    }
}
