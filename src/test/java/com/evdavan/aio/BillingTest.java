/*
 * Tests billing on the main screen and purchasing on the VIP screen, with BackendStub started per
 * test to record requests to the verify path. setUp resets MainActivity's static VIP flag and
 * product map; tearDown destroys any main activity, calls d_2.clearPurchases and stops
 * BackendStub. Verify requests arrive from another thread, so tests poll BackendStub.received
 * until the expected count has come in. The last test also checks that history verification is
 * submitted at most once a day.
 */
package com.evdavan.aio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.billingclient.api.d_2;
import com.evdavan.aio.vip.BillingHelper;
import com.evdavan.aio.vip.VipActivity;
import com.play.h123game26AxK.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;

import app.threadpool.ThreadPoolUtil;
import backend.BackendStub;

/** Billing at the main screen and the purchase on the VIP screen, against the billing and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The path under which BackendStub records the verify requests.
     */
    private static final String VERIFY = "/sleep/trade/verify";

    private SharedPreferences prefs;
    /**
     * Kept so tearDown, and the second startup in
     * historyIsVerifiedOnceADayAndRefusalClearsVipState, can destroy the activity.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        BackendStub.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Static state can carry over between tests, so it is reset before each one.
        MainActivity.vipFlag = false;
        MainActivity.skuDetailsMap.clear();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.destroy();
        }
        d_2.clearPurchases();
        BackendStub.stop();
    }

    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs queued main-thread work so that startup, including the billing setup checked in
        // setupFillsDetailsOfBothPlans, has finished.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Opens the VIP screen the way the VIP icon does. */
    private VipActivity openVip(MainActivity activity) {
        activity.vipIconContainer.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The VIP icon opens the VIP screen for a result with request code 1002; the screen is
        // then built from that intent.
        assertEquals(1002, started.requestCode);
        return Robolectric.buildActivity(VipActivity.class, started.intent).setup().get();
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, for count verify requests, then asserts the
     * exact count, so extra requests also fail.
     */
    private static void awaitVerifies(int count) throws InterruptedException {
        for (int i = 0; i < 100 && BackendStub.received(VERIFY).size() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, BackendStub.received(VERIFY).size());
    }

    @Test
    public void setupFillsDetailsOfBothPlans() {
        startMain();

        // vipFlag was reset to false in setUp, so true here comes from startup.
        assertTrue(MainActivity.vipFlag);
        assertEquals(new HashSet<>(java.util.Arrays.asList(BillingHelper.PRODUCT_NAME_MONTH, BillingHelper.PRODUCT_NAME_YEAR)),
                MainActivity.skuDetailsMap.keySet());
    }

    @Test
    public void buyLaunchesChosenPlanAndNotBoughtLeavesVipStateAlone() {
        VipActivity vip = openVip(startMain());
        // The year plan is chosen before buying, so the launch log names the year product with
        // result 0.
        vip.findViewById(R.id.year_container).performClick();
        vip.findViewById(R.id.buy_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag(BillingHelper.TAG).stream()
                .anyMatch(log -> log.msg.contains("skuId = " + BillingHelper.PRODUCT_NAME_YEAR + ", res = 0")));
        // With no purchase made, the stored VIP value stays 0 and the screen stays open.
        assertEquals(0, prefs.getInt("key_int_is_vip", 0));
        assertFalse(VipActivity.isVip(vip));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void boughtPlanStoresVipStateReturnsOkAndIsVerified() throws Exception {
        // The history was verified today, so only the purchase is sent.
        prefs.edit().putLong("http://api.vendor.example/sleep/trade/verify", System.currentTimeMillis()).commit();
        d_2.addPurchase(BillingHelper.PRODUCT_NAME_MONTH, "token-month");
        VipActivity vip = openVip(startMain());
        vip.findViewById(R.id.buy_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(VipActivity.isVip(vip));
        // A successful purchase returns RESULT_OK for MainActivity's 1002 request and finishes the
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertTrue(vip.isFinishing());
        awaitVerifies(1);
        // The body's purchase array holds the month purchase, with the product id and token given
        // to d_2.addPurchase.
        JSONObject purchase = new JSONObject(BackendStub.last(VERIFY).body).getJSONArray("purchase").getJSONObject(0);
        assertEquals(BillingHelper.PRODUCT_NAME_MONTH, purchase.getString("productId"));
        assertEquals("token-month", purchase.getString("purchaseToken"));
    }

    @Test
    public void historyIsVerifiedOnceADayAndRefusalClearsVipState() throws Exception {
        // Starts as VIP, so the refusal's clearing of the value is visible.
        prefs.edit().putInt("key_int_is_vip", 1).commit();
        d_2.addPurchase(BillingHelper.PRODUCT_NAME_YEAR, "token-year");
        // The test relies on this call returning the same executor the app uses for verify
        // requests; its task count before startup is the baseline.
        ThreadPoolExecutor verifier = ThreadPoolUtil.getSingleExecutor("http://api.vendor.example/sleep/trade/verify");
        long before = verifier.getTaskCount();

        startMain();
        awaitVerifies(1);
        // The value is cleared after the verify reply, so it is polled for up to about 5 s.
        for (int i = 0; i < 50 && prefs.getInt("key_int_is_vip", 1) != 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, prefs.getInt("key_int_is_vip", 1));

        main.destroy();
        startMain();
        // The second startup on the same day submits no verify task, so the count grew by only the
        // first startup's one.
        assertEquals(before + 1, verifier.getTaskCount());
    }
}
