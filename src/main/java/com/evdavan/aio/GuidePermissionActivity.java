/*
 * Shows a single-page permission guide before a sleep session, with the dot indicators and tip
 * views hidden. Unlike the first-run guide, it has no first-open check and always shows its page,
 * logging its show event from onPostCreate. When the result for request 1001 arrives, it starts
 * SleepingActivity with the result forwarded, finishes itself and logs whether the first
 * permission was granted. Every Throwable in that handler is discarded.
 */
package com.evdavan.aio;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.play.h123game26AxK.R;
import com.evdavan.aio.sleeping.SleepingActivity;

import app.analytics.FirebaseUtil;
import app.ui.legacy.LegacyBaseActivity;
import app.util.android.ActivityLauncher;
import util.android.support.v4.view.FragmentPagerAdapterBase;
import util.android.widget.RoundRectLayout;

public class GuidePermissionActivity extends android.support.v7.app.AppCompatActivity {

    private View tipContainer;
    RoundRectLayout[] indicators;
    private ViewPager viewPager;
    private com.evdavan.aio.GuidePermissionActivity.GuidePermissionPagerAdapter adapter;

    /**
     * Built when the field is initialized, so initViews can register it with the pager.
     */
    private ViewPager.OnPageChangeListener pageListener = new GuidePermissionPageListener(this);

    private void initViews() {
        initTracking();

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.hide();
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        adapter = new com.evdavan.aio.GuidePermissionActivity.GuidePermissionPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageListener);

        tipContainer = findViewById(R.id.tip_container);

        indicators = new RoundRectLayout[3];
        indicators[0] = (RoundRectLayout) findViewById(R.id.indicator_first);
        indicators[1] = (RoundRectLayout) findViewById(R.id.indicator_second);
        indicators[2] = (RoundRectLayout) findViewById(R.id.indicator_third);
        // Only one page exists, so all three dots are hidden rather than removed.
        for (RoundRectLayout indicator : indicators) {
            indicator.setVisibility(View.INVISIBLE);
        }

        ((ImageView) findViewById(R.id.tip_image)).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_container).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tip_title)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tip_text)).setVisibility(View.INVISIBLE);
    }

    private void initTracking() {
        LegacyBaseActivity.init(this);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.guide_activity);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (null != tipContainer && tipContainer.getVisibility() != View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Logged after onCreate has completed, once for each creation of this activity.
        FirebaseUtil.logEvent(getAppContext(), "Sleep_Guide3_Show");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("GuidePermissionActivity", "onRequestPermissionsResult, grantResults=" + grantResults);
        if (requestCode == 1001) {
            try {
                // The night's result goes on to MainActivity's request 1, which started this guide.
                ActivityLauncher.startActivityWithFlags(this, SleepingActivity.class, android.content.Intent.FLAG_ACTIVITY_FORWARD_RESULT, null);
                // This guide closes after the launch, so it does not stay beneath
                // SleepingActivity.
                finish();

                // An empty result array logs nothing, and only the first permission's result
                // decides which event is sent.
                if (grantResults.length > 0) {
                    String eventName;
                    Context context;
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        eventName = "Sleep_Guide3_Micro_Denied";
                        context = getAppContext();
                    } else {
                        eventName = "Sleep_Guide3_Micro_Granted";
                        context = getAppContext();
                    }
                    FirebaseUtil.logEvent(context, eventName);
                }
            } catch (Throwable ignored) {

            }
        }
    }

    private class GuidePermissionPagerAdapter extends FragmentPagerAdapterBase {

        GuidePermissionPagerAdapter(android.support.v4.app.FragmentManager fm, ViewPager pager) {
            super(fm, pager);
        }

        @Override
        public int getCount() {
            // A single page, which is why initViews hides every indicator.
            return 1;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new GuidePermissionFragment();
                default:
                    break;
            }
            // Any position other than 0 returns null; getCount keeps the pager at position 0.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
