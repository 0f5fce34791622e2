/*
 * Checks MainActivity's tabs: which page, title, selected tab and window background follow a tap,
 * and when the empty-records cover or the VIP icon shows. The icon is driven by the VIP flag in
 * shared preferences, by EventBus events from the records and result screens, and by the VIP
 * screen's result. Each of these is triggered in turn on one running activity. The empty store and
 * the seen coach marks come from MainTestBase.
 */
package com.evdavan.aio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.deb.jump.BannerView;
import com.evdavan.aio.record.RecordFragment;
import com.evdavan.aio.vip.VipActivity;
import com.play.h123game26AxK.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The main screen's tabs, its events and results. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainTestBase {

    /**
     * Resource id of the drawable the root view's background was created from, so backgrounds are
     * compared by resource, not by pixels.
     */
    private static int backgroundRes(MainActivity main) {
        return shadowOf(main.getRootView().getBackground()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchPageTitleAndBackgroundAndEmptyRecordsShowTheCover() {
        MainActivity main = main();
        assertEquals(BannerView.TEXT, ((TextView) main.findViewById(R.id.mBanner)).getText().toString());
        // The raw-data tab stays hidden while App.sRawDataUnlocked is false, which MainTestBase
        // resets after each test.
        assertEquals(View.GONE, main.findViewById(R.id.tab_raw_data_container).getVisibility());
        assertEquals(R.drawable.main_img_bg, backgroundRes(main));

        tapTab(main, 1);
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(app.getString(R.string.title_record), main.titleBar.titleText.getText().toString());
        ViewGroup tabs = main.findViewById(R.id.navigation_container);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertEquals(R.drawable.main_color_bg, backgroundRes(main));
        // With the store empty the records page reports itself empty, so the cover is shown over
        // it.
        assertTrue(RecordFragment.isEmpty);
        assertEquals(View.VISIBLE, main.coverContainer.getVisibility());

        // The cover's button returns to the first tab and restores its title and image background.
        main.buttonContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(View.GONE, main.coverContainer.getVisibility());
        assertEquals(R.drawable.main_img_bg, backgroundRes(main));
        assertEquals(app.getString(R.string.app_name), main.titleBar.titleText.getText().toString());

        tapTab(main, 2);
        assertEquals(app.getString(R.string.title_more), main.titleBar.titleText.getText().toString());
    }

    @Test
    public void vipIconShowsOnRecordsForNonVipAndFollowsVipAndEvents() {
        MainActivity main = main();
        // A static flag, set before the tab opens so the page counts as non-empty and the VIP icon
        // shows instead of the cover.
        RecordFragment.isEmpty = false;
        tapTab(main, 1);
        assertEquals(View.VISIBLE, main.vipIconContainer.getVisibility());
        assertEquals(View.GONE, main.coverContainer.getVisibility());

        main.vipIconContainer.performClick();
        ShadowActivity.IntentForResult vip = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), vip.intent.getComponent().getClassName());
        // 1002 is the VIP screen's request code; its result is delivered under that code further
        // down.
        assertEquals(1002, vip.requestCode);

        // The icon follows the preference alone: no call to the activity sits between writing the
        // flag and checking the icon.
        prefs.edit().putInt("key_int_is_vip", 1).commit();
        assertEquals(View.GONE, main.vipIconContainer.getVisibility());
        prefs.edit().putInt("key_int_is_vip", 0).commit();
        assertEquals(View.VISIBLE, main.vipIconContainer.getVisibility());

        // A scroll state of true brings the cover back and hides the icon.
        EventBus.getDefault().post(new RecordFragment.ScrollState(true));
        assertEquals(View.VISIBLE, main.coverContainer.getVisibility());
        assertEquals(View.GONE, main.vipIconContainer.getVisibility());

        // The VIP screen's result refreshes the icon.
        shadowOf(main).receiveResult(vip.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, main.vipIconContainer.getVisibility());

        // On the first tab the icon is hidden; a finish event from the result screen then switches
        // to the records page (index 1).
        tapTab(main, 0);
        assertEquals(View.GONE, main.vipIconContainer.getVisibility());
        EventBus.getDefault().post(new ResultActivity.FinishEvent());
        assertEquals(1, main.viewPager.getCurrentItem());
    }
}
