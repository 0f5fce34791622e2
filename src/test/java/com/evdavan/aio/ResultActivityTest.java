/*
 * Tests the result screen for the last stored night: score, stars and factors, the mood rating,
 * the explore button, the native ad for free users, and the report sent when the screen goes away.
 * Each test starts from fresh database and ad singletons, one night stored by RecordFragmentTest
 * and a saved token. The test object subscribes itself to EventBus so finish events posted by the
 * screen are collected. It unsubscribes and stops the backend stub after each test. Each test
 * destroys its own controller before it ends.
 */
package com.evdavan.aio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavan.aio.record.RecordFragmentTest;
import com.evdavan.control.nativead.NativeAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.play.h123game26AxK.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.volume.db.VolumeSampleDbHelper;
import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Backend path the night's report is posted to.
     */
    private static final String REPORT = "/sleep/basis/result_report";

    /**
     * Events received by onFinish; starts empty per test, since JUnit builds a new instance for
     * each test method.
     */
    private final List<ResultActivity.FinishEvent> finishEvents = new ArrayList<>();
    private ActivityController<ResultActivity> controller;
    private Context context;

    @Subscribe
    public void onFinish(ResultActivity.FinishEvent event) {
        finishEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Nulls the static singletons so the helper and ad manager are rebuilt for this test's
        // application and start empty.
        RecordFragmentTest.resetSingleton(VolumeSampleDbHelper.class);
        RecordFragmentTest.resetSingleton(NativeAdManager.class);
        context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        // The report sends this token as its token header.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("UpgradeHelper_token", "tk-test").commit();
        // 7.5 h, 8 deep and 2 light samples, factors 0 and 3
        RecordFragmentTest.storeGoodNight(context);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BackendStub.stop();
    }

    private ResultActivity start() {
        controller = Robolectric.buildActivity(ResultActivity.class).setup();
        // Idles so work the screen posts during setup has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scoresTheLastNightAndStoresTheMoodRating() {
        ResultActivity activity = start();

        assertEquals("9/10", text(activity, R.id.score_text_view));
        // 9 is four whole stars and a half one
        assertTrue(activity.findViewById(R.id.star_image_4).isSelected());
        assertTrue(activity.findViewById(R.id.star_image_5).isActivated());
        // One view per stored factor: two for factors 0 and 3.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.factor_container)).getChildCount());
        // Status and score stay hidden until a mood is chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.status_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.score_container).getVisibility());

        activity.findViewById(R.id.mood_4_image).performClick();

        // Picking mood 4 stores rating 4 on the newest section (index 0) and replaces the mood row
        // with the score.
        assertEquals(4, VolumeSampleDbHelper.getInstance(context).querySections().get(0).rating);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.score_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mood_container).getVisibility());
        // a good mood adds one point
        assertEquals("10/10", text(activity, R.id.score_text_view));
        controller.pause().stop().destroy();
    }

    @Test
    public void exploreClosesTheScreenAndPostsFinishEvent() {
        ResultActivity activity = start();

        // The explore button finishes the screen and posts exactly one FinishEvent, which
        // MainActivity answers by opening the records page.
        activity.findViewById(R.id.button_container).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1, finishEvents.size());
        controller.pause().stop().destroy();
    }

    @Test
    public void freeUserSeesAnAdInTheContainer() {
        // Loads one ad into the queue first; with no VIP flag stored the screen shows it as a
        // single native ad view.
        NativeAdManager.getInstance().loadAd(context);
        shadowOf(Looper.getMainLooper()).idle();

        ResultActivity activity = start();

        ViewGroup container = activity.findViewById(R.id.result_activity_ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof UnifiedNativeAdView);
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingPostsTheNightsReportWithTheToken() throws Exception {
        BackendStub.start();
        start();

        // The report is sent when the screen is destroyed; the loop then waits up to 15 s in 100
        // ms sleeps, without idling the main looper.
        controller.pause().stop().destroy();
        long deadline = System.currentTimeMillis() + 15000;
        while (BackendStub.last(REPORT) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }

        BackendStub.Received report = BackendStub.last(REPORT);
        assertNotNull(report);
        assertEquals("tk-test", report.header("token"));
        JSONObject body = new JSONObject(report.body);
        // The night lasts 7.5 h: 7.5 × 3,600,000 ms = 27,000,000 ms.
        assertEquals(27000000L, body.getLong("end") - body.getLong("start"));
        assertEquals(8, body.getInt("deep"));
        assertEquals(2, body.getInt("light"));
        assertEquals(0, body.getInt("awake"));
        assertEquals(25, body.getInt("base_db"));
        // Factors are sent as one string in list form, not as a JSON array.
        assertEquals("[0, 3]", body.getString("factors"));
    }
}
