/*
 * Hosts the main screen, a pager of sleep, record and more pages, plus a raw-data page when
 * App.sRawDataUnlocked is set. Pages change through the tab row, not by swiping. onCreate
 * registers for EventBus events and builds the views. onPostCreate then clears the stored sleep
 * factor set, fetches a token on a background thread, connects the billing helper, registers a
 * preference listener and may start a purchase check. onDestroy undoes those registrations and
 * detaches callbacks. Child activity results and EventBus events switch pages or show the cover,
 * and the VIP menu icon depends on the page, record data and the stored VIP flag.
 */
package com.evdavan.aio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.base.activity.BaseActivity;
import app.analytics.FirebaseUtil;
import app.threadpool.ThreadPoolUtil;

import com.deb.jump.BannerView;
import com.deb.jump.Hm_slideShow;
import com.play.h123game26AxK.R;
import com.evdavan.aio.holder.NavItemHolder;
import com.evdavan.aio.record.RecordFragment;
import com.evdavan.aio.vip.BillingHelper;
import com.evdavan.aio.vip.VipActivity;
import com.evdavan.control.nativead.NativeAdManager;
import com.evdavan.control.api.ApiClient;

import ext.feature.ads.loader.AdLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import util.android.support.v4.view.FragmentPagerAdapterBase;
import util.android.support.v4.view.NoScrollViewPager;
import util.android.widget.TitleBar;

public class MainActivity extends BaseActivity {

    /**
     * The adapter reads this, so it must be set before the adapter is created. It is 3, or 4 when
     * App.sRawDataUnlocked adds the raw-data page.
     */
    private static int pageCount = 3;

    public static boolean isActive;

    public static boolean vipFlag;

    /**
     * One holder per child of the navigation container, in child order, so a tab's index is also
     * its slot here and in selectTab.
     */
    private NavItemHolder[] navItems;

    /**
     * Read by updateVipContainer, which shows the VIP icon only when this equals 1.
     */
    int currentPage = 0;

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    }

    /**
     * Creates page fragments on demand: positions 0 to 3 give the sleep, record, more and raw-data
     * fragments, and getCount, through pageCount, decides whether position 3 exists.
     */
    class MainPagerAdapter extends FragmentPagerAdapterBase {

        public MainPagerAdapter(android.support.v4.app.FragmentManager fm, android.support.v4.view.ViewPager viewPager) {
            super(fm, viewPager);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SleepFragment();
                case 1:
                    return new RecordFragment();
                case 2:
                    return new MoreFragment();
                case 3:
                    return new RawDataFragment();
            }
            // Reached only for a position outside 0 to 3, which getCount's 3 or 4 never produces.
            return null;
        }

        /**
         * Positions 0 and 1 have their own titles; any other position gets the more-page title.
         */
        public CharSequence getPageTitle(int position) {
            String title;
            if (position == 0) {
                title = getString(R.string.app_name);
            } else if (position == 1) {
                title = getString(R.string.title_record);
            } else {
                title = getString(R.string.title_more);
            }
            return title;
        }
    }

    /**
     * One listener serves every tab; initNavigation tags each tab view with its index.
     */
    private View.OnClickListener tabClickListener = new TagClickListener(this);

    private PageChangeListener pageChangeListener = new MainPageListener(this);

    NoScrollViewPager viewPager;

    private ViewGroup navigationContainer;

    MainPagerAdapter pagerAdapter;

    TitleBar titleBar;

    View coverContainer;

    /**
     * Shared by the cover, the button container and the VIP icon.
     */
    private View.OnClickListener coverClickListener = new MainClickListener(this);

    /**
     * Clears the selected state on every tab, then sets it on newPosition, so one tab shows as
     * selected. An out-of-range index throws after the clearing loop, and the exception is only
     * printed, leaving no tab selected.
     */
    final void selectTab(int newPosition) {
        try {
            for (NavItemHolder item : navItems) {
                item.container.setSelected(false);
            }
            navItems[newPosition].container.setSelected(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    View buttonContainer;

    /**
     * Looks views up by id, so the layout must already be set. pageCount is set before the adapter
     * is created because the adapter's getCount reads it.
     */
    private void initViews() {
        pageCount = App.sRawDataUnlocked ? 4 : 3;
        titleBar = new TitleBar(findViewById(R.id.title_bar_container));
        titleBar.titleText.setText(R.string.app_name);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2, all three pages stay alive from any tab. With four pages, the page
        // three positions away from the current one can be destroyed.
        int offscreenPageLimit = 2;
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Swiping is off, so pages change only through tab clicks and viewPager.setCurrentItem(index, false).
        viewPager.setScrollEnabled(false);

        getRootView().setBackgroundResource(R.drawable.main_img_bg);

        initNavigation();

        // The cover starts hidden; a RecordFragment.ScrollState event with enabled set makes it
        // visible.
        coverContainer = findViewById(R.id.cover_container);
        coverContainer.setOnClickListener(coverClickListener);
        coverContainer.setVisibility(View.GONE);

        buttonContainer = findViewById(R.id.button_container);
        buttonContainer.setOnClickListener(coverClickListener);

        // The raw-data tab may not exist in the layout, hence the null check. When it does exist,
        // it is shown only when the fourth page exists.
        View rawDataContainer = findViewById(R.id.tab_raw_data_container);
        if (rawDataContainer != null) {
            rawDataContainer.setVisibility(App.sRawDataUnlocked ? View.VISIBLE : View.GONE);
        }

        // Inflated without a parent and added as a menu view; updateVipContainer then sets its
        // first visibility for the current page.
        vipIconContainer = getLayoutInflater().inflate(R.layout.main_activity_icon_vip, null);
        vipIconContainer.setOnClickListener(coverClickListener);
        addMenuView(vipIconContainer);
        updateVipContainer(currentPage, RecordFragment.isEmpty);
    }

    View vipIconContainer;

    BillingHelper vipManager;

    /**
     * Adds the purchase update listener, starts the billing connection with the setup listener and
     * registers the preference listener; onDestroy reverses each of these.
     */
    private void setTransparentActionBar() {
        vipManager = BillingHelper.getInstance(getActivity());
        vipManager.addListener(purchaseUpdateListener);
        vipManager.startConnection(billingSetupListener);
        PreferenceManager.getDefaultSharedPreferences(getAppContext()).registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    /**
     * Turns every child of the navigation container into a tab: it is tagged with its index, given
     * the shared click listener, and its first and second children become the icon and label. Each
     * child must be a ViewGroup holding an ImageView and then a TextView, or the casts throw. Tab
     * 0 starts selected, matching the pager's first page.
     */
    private void initNavigation() {
        navigationContainer = (ViewGroup) findViewById(R.id.navigation_container);
        navItems = new NavItemHolder[navigationContainer.getChildCount()];

        for (int i = 0; i < navigationContainer.getChildCount(); i++) {
            ViewGroup childContainer = (ViewGroup) navigationContainer.getChildAt(i);
            childContainer.setTag(i);
            childContainer.setOnClickListener(tabClickListener);
            ImageView childIcon = (ImageView) childContainer.getChildAt(0);
            TextView childLabel = (TextView) childContainer.getChildAt(1);
            navItems[i] = new NavItemHolder(childContainer, childIcon, childLabel);
        }
        if (navItems.length > 0) {
            navItems[0].container.setSelected(true);
        }
    }

    private ApiClient.PurchaseCheckTask purchaseTask;

    private AdLoader adLoader;

    /**
     * Only a successful result is handled. onDestroy detaches this callback from the task.
     */
    private ApiClient.PurchaseCallback purchaseCallback = (success, result) -> {
        if (success) {
            ApiClient.handlePurchaseResult(getActivity(), result);
        }
    };

    /**
     * Starts a purchase check only when the api_purchase_response_ok preference is true; otherwise
     * nothing runs and purchaseTask stays null.
     */
    private void checkPurchase() {
        boolean purchase = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getBoolean("api_purchase_response_ok", false);
        if (purchase) {
            purchaseTask = new ApiClient.PurchaseCheckTask(getAppContext());
            purchaseTask.callback = purchaseCallback;
            purchaseTask.execute();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    public static Map<String, com.android.billingclient.api.E> skuDetailsMap = new HashMap<>();

    private com.android.billingclient.api.D purchaseUpdateListener = new BillingPurchaseListener(this);

    private com.android.billingclient.api.t billingSetupListener = new BillingSetupListener(this);

    com.android.billingclient.api.C billingStateListener = new PurchaseHistoryListener(this);

    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new PreferenceChangeListener(this);

    @Override
    protected String getLogTag() {
        return "MainActivity";
    }

    com.android.billingclient.api.H billingCallback = new SkuDetailsListener(this);

    /**
     * Request code 1 clears the stored sleep factor set, switches to page 1 on RESULT_OK and
     * starts an ad load. Request code 1002 only refreshes the VIP icon. For every request code, a
     * non-VIP user also triggers a native ad load and an analytics event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("MainActivity", "LK::onActivityResult, request=" + requestCode + ", result=" + resultCode);
        if (1 == requestCode) {
            PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit().putStringSet("sleep_fragment_factors_set", null).apply();
            if (android.app.Activity.RESULT_OK == resultCode) {
                // Passing false switches without animation, to the record page at position 1.
                viewPager.setCurrentItem(1, false);
            }
            if (getActivity() != null) {
                adLoader = new AdLoader(getActivity());
                adLoader.load();
            }
        } else if (1002 == requestCode) {
            updateVipContainer(currentPage, RecordFragment.isEmpty);
        }
        if (!VipActivity.isVip(getAppContext())) {
            NativeAdManager.getInstance().loadAd(getAppContext());
            FirebaseUtil.logEvent(getAppContext(), "Ad_Records_Request");
        }
    }

    /**
     * Shows the icon only when index is 1, isEmpty is false and key_int_is_vip is 0. For example,
     * index 1, false and 0 show it, while vip 1 or index 0 hides it. vipIconContainer must already
     * exist, so call this only after initViews.
     */
    void updateVipContainer(final int index, boolean isEmpty) {
        int vip = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getInt("key_int_is_vip", 0);
        Log.i("MainActivity", "updateVipContainer, currentPage/isEmpty/vip = " + index + " / " + isEmpty + " / " + vip);
        if (1 == index && !isEmpty && 0 == vip) {
            vipIconContainer.setVisibility(View.VISIBLE);
        } else {
            vipIconContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new BannerView(this, (Hm_slideShow) findViewById(R.id.mBanner));

        // Paired with EventBus.getDefault().unregister(this) in onDestroy; the @Subscribe handlers depend on this pairing.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the callbacks held by the purchase task and the ad loader, so they no longer
        // point at this activity's handlers.
        if (purchaseTask != null) {
            purchaseTask.callback = null;
        }
        if (adLoader != null) {
            adLoader.listener = null;
        }
        // vipManager is set only in setTransparentActionBar, hence the null check.
        if (vipManager != null) {
            vipManager.removeListener(purchaseUpdateListener);
            vipManager.endConnection();
        }

        if (billingStateListener != null) {
            billingStateListener = null;
        }
        // Matches the registration in setTransparentActionBar.
        PreferenceManager.getDefaultSharedPreferences(getAppContext()).unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultActivity.FinishEvent e) {
        // viewPager is null until initViews has run.
        if (viewPager != null) {
            viewPager.setCurrentItem(1, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordFragment.ScrollState ss) {
        // Only an enabled state acts: it shows the cover and hides the VIP icon. A disabled state
        // leaves both unchanged.
        if (ss.enabled) {
            coverContainer.setVisibility(View.VISIBLE);
            vipIconContainer.setVisibility(View.GONE);
            FirebaseUtil.logEvent(getAppContext(), "Records_noData_Show");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so the views and listeners built there exist before billing starts
        // and the purchase check runs.
        super.onPostCreate(savedInstanceState);
        // Clears the stored sleep factor set on each start, as onActivityResult does for request
        // code 1.
        PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit().putStringSet("sleep_fragment_factors_set", null).apply();

        // Fetches the token off the main thread and stores it under UpgradeHelper_token. A null
        // token removes the key, since putString with null acts as a remove.
        ThreadPoolUtil.executeSingle("MainActivity", () -> {
            String token = ApiClient.fetchToken(getAppContext(), "https://api.vendor.example/sleep/basis/init");
            PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit().putString("UpgradeHelper_token", token).apply();
            Log.i(BillingHelper.TAG, "onPostCreate, loadToken, token loaded = " + (token != null));
        });

        setTransparentActionBar();
        checkPurchase();
    }
}
