/*
 * Fragment that only names the fragment_history layout for BaseFragment to use; initView is empty,
 * so nothing in the layout is bound or given listeners.
 */
package com.evdavan.aio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.play.h123game26AxK.R;

import app.ui.base.fragment.BaseFragment;

public class HistoryFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

}
