/*
 * Shows a clickable overlay with three mask views placed from rectangles held by SleepFragment.
 * onCreate sets the content, registers with EventBus, hands container clicks to a separate
 * listener and then waits for the container's first layout before calling initMasks. Only the
 * alarm mask starts visible, and the factor and button masks start hidden.
 */
package com.evdavan.aio;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.util.layout.LayoutUtil;
import app.ui.layout.GlobalLayoutUtil;
import app.ui.legacy.LegacyBaseActivity;

import com.play.h123game26AxK.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMaskActivity extends Activity {

    View maskContainer;

    View[] maskViews;

    int maskIndex;

    private View.OnClickListener maskClickListener = new MainMaskClickListener(this);

    /**
     * Shows or hides v by visible and sets only the top padding to r.top × yScale / 100;
     * left padding is always 0. For example, top 500 with yScale 60 gives 300 px. A null view or
     * rect leaves v untouched.
     */
    private void setViewPosition(View v, Rect r, int xScale, int yScale, boolean visible) {
        if (v != null && r != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
            float density = LayoutUtil.getDensity(getApplicationContext());
            Log.i("MainMaskActivity", "setViewPosition, d=" + density + ", s=" + density / 3.0f);
            int mx = 0;
            int leftOffset = r.left * xScale / 100;
            int my = r.top * yScale / 100;

            v.setPadding(mx, my, 0, 0);
        }
    }

    private void initMasks() {
        // Slots 0 to 2 hold the alarm, factor and button masks, and each is placed from its
        // matching SleepFragment rectangle with its own scale pair.
        maskViews = new View[3];
        maskViews[0] = findViewById(R.id.mask_alarm_container);
        maskViews[1] = findViewById(R.id.mask_factor_container);
        maskViews[2] = findViewById(R.id.mask_button_container);

        setViewPosition(maskViews[0], SleepFragment.alarmTimeRect, 7, 60, true);
        setViewPosition(maskViews[1], SleepFragment.factorRect, 180, 35, false);
        setViewPosition(maskViews[2], SleepFragment.buttonRect, 22, 44, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mask_activity);
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);

        LegacyBaseActivity.init(this);

        maskContainer = findViewById(R.id.mask_container);
        maskContainer.setOnClickListener(maskClickListener);

        // Deferred until the container has been laid out once, so the masks are placed after
        // layout rather than during onCreate.
        GlobalLayoutUtil.onNextLayout(maskContainer, () -> {
            initMasks();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SleepFragment.FactorListPlaceholder placeholder) {

    }
}
