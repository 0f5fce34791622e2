/*
 * Shows a portrait, pageable set of screenshots that guide the user through allowing the app to
 * start on its own, and opens the matching system settings screen. The "extra_manufacturer" intent
 * extra picks one row of PAGE_RES_IDS, and that row sets the adapter's page count, its images and
 * the number of dot indicators built in initViews. Page changes and clicks go to separate listener
 * objects built in the constructor with this activity, which reach back into its package-private
 * views and the static setIndicatorActive bridge. manufacturer must be read before initViews runs,
 * because both the indicator count and the adapter depend on it.
 */
package com.evdavan.aio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deb.jump.R;

import app.analytics.FirebaseUtil;
import app.ui.legacy.LegacyBaseActivity;
import app.util.android.PackageUtils;
import util.android.widget.RoundRectLayout;

public class AutorunGuideActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Read only by onKeyDown: while this view exists but is not visible, Back is consumed.
     */
    private View tipContainer;
    /**
     * One dot per page, package-private so the page listener can switch the active one.
     */
    RoundRectLayout[] indicators;

    private ViewPager viewPager;
    private com.evdavan.aio.AutorunGuideActivity.AutorunPagerAdapter adapter;
    /**
     * One row per manufacturer index: row 0 has one image, row 1 two and row 2 three. The extra
     * must be 0, 1 or 2, because any other value makes the row lookup in initViews throw
     * ArrayIndexOutOfBoundsException.
     */
    private final static int[][] PAGE_RES_IDS = {{com.play.h123game26AxK.R.drawable.autorun_guide_default_1},{com.play.h123game26AxK.R.drawable.autorun_guide_samsung_1, com.play.h123game26AxK.R.drawable.autorun_guide_samsung_2},{com.play.h123game26AxK.R.drawable.autorun_guide_huawei_1, com.play.h123game26AxK.R.drawable.autorun_guide_huawei_2, com.play.h123game26AxK.R.drawable.autorun_guide_huawei_3}};

    ImageView neverImage;
    private ViewPager.OnPageChangeListener pageListener;
    private View.OnClickListener clickListener;

    View neverContainer;

    View okContainer;
    View settingContainer;
    View alreadyContainer;

    private ViewGroup indicatorContainer;

    /**
     * Stays 0 (the default row) when the intent or its extra is missing.
     */
    private int manufacturer = 0;

    /**
     * The listeners are built here with this activity, so they exist before initViews attaches
     * them to views and the pager.
     */
    public AutorunGuideActivity() {
        pageListener = new com.evdavan.aio.AutorunGuidePageListener(this);
        clickListener = new com.evdavan.aio.AutorunGuideClickListener(this);
    }

    /**
     * Static bridge that lets the separate listener classes reach the private overload.
     */
    static void setIndicatorActive(AutorunGuideActivity activity, RoundRectLayout indicator, boolean active) {
        activity.setIndicatorActive(indicator, active);
    }

    /**
     * An active dot is dark and 16 px square, an inactive one is light and 12 px; the radius is
     * half the width (16 → 8, 12 → 6), so each dot is drawn as a circle.
     */
    private void setIndicatorActive(RoundRectLayout indicator, boolean active) {
        indicator.setPaintColor(Color.parseColor(active ? "#4A4A4A" : "#D8D8D8"));
        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        layoutParams.width = active ? 16 : 12;
        layoutParams.height = active ? 16 : 12;
        indicator.setLayoutParams(layoutParams);
        indicator.setRadius(layoutParams.width / 2);
    }

    private void initViews() {
        initTracking();

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.hide();
        }

        ImageView backImage = (ImageView) findViewById(com.play.h123game26AxK.R.id.back_image);
        if (null != backImage) {
            backImage.setOnClickListener(clickListener);
        }

        TextView titleText = (TextView) findViewById(com.play.h123game26AxK.R.id.title_text);
        if (null != titleText) {
            titleText.setText(getTitle());
        }

        viewPager = (ViewPager) findViewById(com.play.h123game26AxK.R.id.view_pager);

        adapter = new com.evdavan.aio.AutorunGuideActivity.AutorunPagerAdapter(getAppContext());
        viewPager.setAdapter(adapter);
        // With a limit of two and at most three pages, every page stays instantiated once the
        // pager has laid out.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageListener);

        tipContainer = findViewById(com.play.h123game26AxK.R.id.tip_container);

        // For example, index 2 gives three pages and three dots, while index 0 gives one page, so
        // the indicator row is hidden.
        int indicatorCount = PAGE_RES_IDS[manufacturer].length;

        indicatorContainer = (ViewGroup) findViewById(com.play.h123game26AxK.R.id.indicator_container);
        indicatorContainer.setVisibility(indicatorCount >= 2 ? View.VISIBLE : View.GONE);

        indicators = new RoundRectLayout[indicatorCount];
        for (int i = 0; i < indicatorCount; i++) {
            RelativeLayout indicatorView = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.select_dialog_singlechoice_material, null);
            indicatorContainer.addView(indicatorView);
            indicators[i] = (RoundRectLayout) indicatorView.findViewById(com.play.h123game26AxK.R.id.indicator_layout);
            // Each new dot starts inactive and only the first is then made active, matching the
            // pager's starting page 0.
            setIndicatorActive(indicators[i], false);
            if (i == 0) {
                setIndicatorActive(indicators[i], true);
            }
        }

        settingContainer = findViewById(com.play.h123game26AxK.R.id.setting_container);
        settingContainer.setOnClickListener(clickListener);

        neverContainer = findViewById(com.play.h123game26AxK.R.id.never_container);
        neverContainer.setOnClickListener(clickListener);

        neverImage = (ImageView) findViewById(com.play.h123game26AxK.R.id.never_image);

        okContainer = findViewById(com.play.h123game26AxK.R.id.ok_container);
        okContainer.setOnClickListener(clickListener);

        alreadyContainer = findViewById(com.play.h123game26AxK.R.id.already_container);
        alreadyContainer.setOnClickListener(clickListener);
    }

    private void initTracking() {
        LegacyBaseActivity.init(this);
    }

    /**
     * Tries the vendor system manager's startup-control screen by explicit component; if that
     * launch throws, it falls back to opening the vendor package itself.
     */
    private void openHuaweiStartupSettings() {
        try {
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            // NEW_TASK is required because the launch goes through the application context rather
            // than through the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAppContext().startActivity(intent);
        } catch (Throwable e) {
            PackageUtils.launchApp(getAppContext(), "com.huawei.systemmanager");
        }
    }

    private void openNotificationPolicySettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    private void openSamsungBatterySettings() {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.sm.ACTION_BATTERY");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Runs only on API 17 and above. Index 0 opens notification-policy access, index 1 a vendor
     * battery screen and index 2 the vendor startup screen. Other indexes do nothing, and
     * exceptions are printed rather than rethrown.
     */
    final void openAutorunSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if(manufacturer == 0){
                    openNotificationPolicySettings();
                } else if (manufacturer == 1) {
                    openSamsungBatterySettings();
                } else if (manufacturer == 2) {
                    openHuaweiStartupSettings();
                }
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The show event is logged once per onCreate, before the layout exists.
        FirebaseUtil.logEvent(getAppContext(), "Alarm_Permit_Guideshow");

        Intent intent = getIntent();
        if (null != intent) {
            manufacturer = intent.getIntExtra("extra_manufacturer", 0);
        }

        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.select_dialog_multichoice_material);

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

    /**
     * Reads the outer manufacturer on every call, so its count and images always follow the same
     * PAGE_RES_IDS row as the indicators.
     */
    private class AutorunPagerAdapter extends android.support.v4.view.PagerAdapter {
        Context context;
        LayoutInflater inflater;
        
        public AutorunPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return PAGE_RES_IDS[manufacturer].length;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated on demand and added to the container, and the page view itself
            // is returned as its key object.
            View imageContainer = inflater.inflate(R.layout.support_simple_spinner_dropdown_item, container, false);
            ImageView imageView = (ImageView) imageContainer.findViewById(com.play.h123game26AxK.R.id.imageView);
            imageView.setImageResource(PAGE_RES_IDS[manufacturer][position]);
            container.addView(imageContainer);
            return imageContainer;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the view that instantiateItem returned, so removing it takes
            // that page off the pager.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages match by identity, because the key object is the page view itself.
            return view == ((LinearLayout) object);
        }

    }
}
