/*
 * Tests VipActivity's plan cards and its buy and back buttons. setUp clears MainActivity's static
 * VIP flag and SKU details map so each test starts as a free user with no SKU details, then sets
 * the activity up. tearDown ends the BillingHelper connection obtained through the activity.
 */
package com.evdavan.aio.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.evdavan.aio.MainActivity;
import com.play.h123game26AxK.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.layout.LayoutUtil;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    private VipActivity activity;

    @Before
    public void setUp() {
        MainActivity.vipFlag = false;
        MainActivity.skuDetailsMap.clear();
        activity = Robolectric.buildActivity(VipActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        BillingHelper.getInstance(activity).endConnection();
    }

    @Test
    public void chosenPlanCardIsEnlargedOverBlurredBackground() {
        // The blurred background image is set.
        assertNotNull(((ImageView) activity.findViewById(R.id.bg_image)).getDrawable());
        View month = activity.findViewById(R.id.month_container);
        View year = activity.findViewById(R.id.year_container);
        // At the start the month card has the wide 152 dp size of the chosen plan.
        assertEquals(LayoutUtil.dpToPx(activity, 152), month.getLayoutParams().width);

        // Choosing the year plan selects its SKU and enlarges its card to 152 by 204 dp. The month
        // card shrinks to 132 dp wide, and the round marker moves to the year card.
        year.performClick();

        assertEquals(BillingHelper.PRODUCT_NAME_YEAR, activity.selectedSku);
        assertEquals(LayoutUtil.dpToPx(activity, 152), year.getLayoutParams().width);
        assertEquals(LayoutUtil.dpToPx(activity, 204), year.getLayoutParams().height);
        assertEquals(LayoutUtil.dpToPx(activity, 132), month.getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.year_round).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.month_round).getVisibility());
    }

    @Test
    public void buyWithoutBillingShowsToastAndBackCloses() {
        // With billing unavailable here, the buy tap only shows the toast and leaves the activity
        // open.
        activity.findViewById(R.id.buy_container).performClick();

        assertEquals(activity.getString(R.string.vip_activity_not_support_billing), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The back image finishes the activity.
        activity.findViewById(R.id.back_image).performClick();
        assertTrue(activity.isFinishing());
    }
}
