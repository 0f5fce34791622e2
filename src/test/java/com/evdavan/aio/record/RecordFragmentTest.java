/*
 * Robolectric tests for the Records page. Nights are written straight into the sample database
 * through storeNight, then a RecordFragment is hosted in a bare activity. Its RecyclerView is
 * measured and laid out at a fixed size so that view holders exist, and the tests check row
 * scores, deletion, the "view more" footer, paging and ad insertion. setUp clears the database and
 * ad manager singletons and registers the test on the default EventBus so that ScrollState events
 * are collected. The row and text helpers only work after start has hosted the fragment.
 */
package com.evdavan.aio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdavan.aio.vip.VipActivity;
import com.evdavan.control.nativead.NativeAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.play.h123game26AxK.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.AppDialog;
import app.volume.db.VolumeSampleDbHelper;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    /** A plain host for the Records page. */
    public static class HostActivity extends AppCompatActivity {
        /**
         * Set inside onCreate and read by start once setup returns.
         */
        RecordFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it applies to every view inflated
            // afterwards, the fragment's views included.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The fragment transaction adds by container id, so the bare root needs one;
            // generateViewId gives an id that clashes with no resource id.
            root.setId(View.generateViewId());
            setContentView(root);
            fragment = new RecordFragment();
            // commitNow runs the transaction synchronously, so the fragment's view exists before
            // onCreate returns and before the tests touch it.
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        }
    }

    /**
     * Filled by onScrollState in posting order; each test gets a fresh instance, so the list
     * starts empty.
     */
    private final List<RecordFragment.ScrollState> scrollStates = new ArrayList<>();
    private ActivityController<HostActivity> controller;
    private Context context;

    @Subscribe
    public void onScrollState(RecordFragment.ScrollState state) {
        scrollStates.add(state);
    }

    /**
     * Clears the static field named "instance" through reflection, so the next getInstance call
     * builds a new object for this test's application. It throws NoSuchFieldException if the class
     * has no such field.
     */
    public static void resetSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Stores a night: one sample per max value, a minute each, then its start and end rows. */
    static void storeNight(Context context, long start, long end, String factors, float... maxes) {
        VolumeSampleDbHelper db = VolumeSampleDbHelper.getInstance(context);
        long first = -1;
        long last = -1;
        for (int i = 0; i < maxes.length; i++) {
            // Sample i starts i minutes after start. The returned value is kept as the row id, so
            // first ends up with the first row's id and last with the final row's id.
            last = db.insertSample(0, maxes[i], maxes[i], 0, start + i * 60000L, 60000L, 1, 25f);
            // This is true only on the first pass; with no maxes, first and last both stay -1 and
            // both section rows point at -1.
            if (first < 0) {
                first = last;
            }
        }
        // The start row has mark 1 and points at the first sample; the end row has mark -1 and
        // points at the last sample. Both carry the same factors text.
        db.insertSection(start, 1, first, factors, 0);
        db.insertSection(end, -1, last, factors, 0);
    }

    /** 7.5 h, 8 deep and 2 light samples: score 9, no label. */
    public static void storeGoodNight(Context context) {
        // The night starts 10 h ago and its end lies 27,000,000 ms (7.5 h) later, so it ended 2.5
        // h ago. Its "[0, 3]" factors later give two factor views.
        long start = System.currentTimeMillis() - 10 * 3600000L;
        storeNight(context, start, start + 27000000L, "[0, 3]", 20, 20, 20, 20, 35, 35, 20, 20, 20, 20);
    }

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared before the context is used, so the database opens afresh for
        // this test's application.
        resetSingleton(VolumeSampleDbHelper.class);
        resetSingleton(NativeAdManager.class);
        context = RuntimeEnvironment.getApplication();
        // The registration is undone in tearDown so that a finished test instance receives no
        // further events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The controller stays null when a test never called start.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private RecordFragment start() {
        // setup drives the activity to resumed; idling the main looper then runs the work the
        // fragment posted while loading.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().fragment;
    }

    private static RecyclerView laidOut(RecordFragment fragment) {
        RecyclerView recycler = fragment.getRecyclerView();
        // The list is laid out at exactly 1080 by 20000 px, which is tall enough for every row in
        // these tests to get a holder. Without a layout pass, findViewHolderForAdapterPosition
        // returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler;
    }

    private static View row(RecordFragment fragment, int position) {
        // Throws NullPointerException if the position has no laid-out holder.
        return laidOut(fragment).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void storeTwoNights() {
        // the older one: a 30 minute nap, all awake (score 3, "Short nap")
        long start = System.currentTimeMillis() - 40 * 3600000L;
        storeNight(context, start, start + 1800000L, "[1]", 55, 55, 55);
        storeGoodNight(context);
    }

    @Test
    public void listsStoredNightsWithScoresNewestFirst() {
        storeTwoNights();
        RecordFragment fragment = start();

        assertFalse(RecordFragment.isEmpty);
        // Two nights give two records; the good night is at row 0 with two factor views, one for
        // each entry of "[0, 3]".
        assertEquals(2, fragment.proxyAdapter.getRecordCount());
        View good = row(fragment, 0);
        assertEquals("9/10", text(good, R.id.order_text));
        assertEquals(2, ((ViewGroup) good.findViewById(R.id.factor_container)).getChildCount());
        assertEquals(View.GONE, good.findViewById(R.id.status_container).getVisibility());
        View nap = row(fragment, 1);
        assertEquals("3/10", text(nap, R.id.order_text));
        assertEquals(context.getString(R.string.record_fragment_status_short_nap), text(nap, R.id.status_text));
        // all nights are listed, so no "view more" footer
        assertEquals(View.GONE, fragment.moreView.getVisibility());
    }

    private AppDialog openDeleteDialog(RecordFragment fragment, int position) {
        // The settings icon opens a popup, and the popup content's first child is tapped as the
        // delete entry.
        row(fragment, position).findViewById(R.id.setting_image).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick();
        return (AppDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void deletingNightsRemovesTheirRowsAndTheLastBringsBackTheCover() {
        storeTwoNights();
        RecordFragment fragment = start();
        VolumeSampleDbHelper db = VolumeSampleDbHelper.getInstance(context);

        // The negative button leaves both nights stored.
        openDeleteDialog(fragment, 0).getButton(AppDialog.NEGATIVE).performClick();
        assertEquals(2, db.countSections());

        // The positive button deletes row 0, the good night. Its ten samples go and the nap's
        // three remain. The section calls give one result per night here: 2 before, 1 after.
        openDeleteDialog(fragment, 0).getButton(AppDialog.POSITIVE).performClick();
        assertEquals(1, db.querySections().size());
        assertEquals(3, db.querySamples().size());
        assertEquals(1, fragment.proxyAdapter.getRecordCount());
        assertEquals("3/10", text(row(fragment, 0), R.id.order_text));
        // No ScrollState is posted while any record remains.
        assertTrue(scrollStates.isEmpty());

        openDeleteDialog(fragment, 0).getButton(AppDialog.POSITIVE).performClick();
        // Deleting the last night empties both tables, sets the static isEmpty flag and posts
        // exactly one ScrollState, with enabled set.
        assertEquals(0, db.querySections().size());
        assertEquals(0, db.querySamples().size());
        assertTrue(RecordFragment.isEmpty);
        assertEquals(1, scrollStates.size());
        assertTrue(scrollStates.get(0).enabled);
        // the two sample rows come back
        assertEquals(2, fragment.proxyAdapter.getRecordCount());
    }

    @Test
    public void viewMoreSendsFreeUserToVipActivity() {
        // Eight one-hour nights start (100 - i) h ago, so a higher i is newer; each night has two
        // samples.
        for (int i = 0; i < 8; i++) {
            long start = System.currentTimeMillis() - (100 - i) * 3600000L;
            storeNight(context, start, start + 3600000L, "[]", 20, 35);
        }
        RecordFragment fragment = start();

        // The first page holds seven of the eight nights. The footer is checked after a layout
        // pass.
        assertEquals(7, fragment.proxyAdapter.getRecordCount());
        laidOut(fragment);
        assertEquals(View.VISIBLE, fragment.moreView.getVisibility());
        fragment.moreView.performClick();

        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), started.intent.getComponent().getClassName());
        // the fragment's request code sits in the low 16 bits
        assertEquals(1002, started.requestCode & 0xffff);
    }

    @Test
    public void loadMoreGoesOnAfterAFetchedNightWithoutSamples() {
        // Nine nights with two samples each.
        for (int i = 0; i < 9; i++) {
            long start = System.currentTimeMillis() - (100 - i) * 3600000L;
            storeNight(context, start, start + 3600000L, "[]", 20, 35);
        }
        // the newest night has lost its samples, so the first page of seven shows six
        VolumeSampleDbHelper.getInstance(context).deleteSample(17, 18);
        RecordFragment fragment = start();
        assertEquals(6, fragment.proxyAdapter.getRecordCount());

        // The next page brings the count from 6 to 8, every night that still has samples, so
        // paging carries on past the empty night.
        fragment.loadMoreRecordModels();
        assertEquals(8, fragment.proxyAdapter.getRecordCount());
    }

    @Test
    public void loadedAdIsInsertedAsRowOne() {
        storeTwoNights();
        RecordFragment fragment = start();

        // Once idle, the ad has loaded but is not yet a row; the count stays at the two nights.
        NativeAdManager.getInstance().loadAd(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.proxyAdapter.getRecordCount());
        // the ad is inflated 3 s after it loads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(3, fragment.proxyAdapter.getRecordCount());
        // The ad sits between the two nights at position 1, making three items.
        assertTrue(fragment.proxyAdapter.getItem(1) instanceof RecordFragment.AdItem);
        View ad = row(fragment, 1);
        assertTrue(ad instanceof UnifiedNativeAdView);
        assertEquals("Sample ad", text(ad, R.id.title_text));
        assertNotNull(((UnifiedNativeAdView) ad).getCallToActionView());
    }
}
