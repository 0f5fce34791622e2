/*
 * Shows the subscription screen with a blurred background and two plan cards, month and year; the
 * chosen card is drawn larger and marked. onCreate registers a purchase listener with the shared
 * BillingHelper, and onDestroy removes it. Taps go to VipClickListener, which updates selectedSku
 * and calls startPurchase. Either a purchase reported as successful or a launch answered with code
 * 7 stores the VIP flag in default preferences, returns RESULT_OK and closes the screen.
 */
package com.evdavan.aio.vip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.D;
import com.android.billingclient.api.x;
import com.play.h123game26AxK.R;
import com.evdavan.aio.MainActivity;

import jp.wasabeef.blurry.Blurry;

import app.analytics.FirebaseUtil;
import app.threadpool.ThreadPoolUtil;
import app.util.layout.LayoutUtil;

public class VipActivity extends Activity {
    public static String TAG = VipActivity.class.getSimpleName();

    private Activity getActivity() {
        return this;
    }

    private ImageView backgroundImage;

    /**
     * Defaults to the monthly product, which matches card 0 being highlighted in initViews.
     */
    String selectedSku = BillingHelper.PRODUCT_NAME_MONTH;

    View buyContainer;

    /**
     * Index 0 is the monthly card and index 1 the yearly card; VipClickListener relies on the same
     * order.
     */
    PlanViewHolder planViews[];

    /**
     * Resizes every card. The selected index gets the larger sizes, for example a 152 by 204 dp
     * container instead of 132 by 176, a price text of 28 instead of 20, and a visible round
     * indicator. An index outside 0..1 leaves every card in the small style.
     */
    void updatePlanViews(int selected) {
        for (int i = 0; i < planViews.length; i++) {
            PlanViewHolder holder = planViews[i];
            setSize(holder.container, LayoutUtil.dpToPx(getAppContext(), (i == selected ? 152 : 132)), LayoutUtil.dpToPx(getAppContext(), (i == selected ? 204 : 176)));
            setSize(holder.headContainer, LayoutUtil.dpToPx(getAppContext(), (i == selected ? 132 : 112)), LayoutUtil.dpToPx(getAppContext(), (i == selected ? 42 : 34)));
            setTextSize(holder.priceText, LayoutUtil.scaleTextSize(getAppContext(), (i == selected ? 28 : 20)));
            setSize(holder.promoteView, LayoutUtil.dpToPx(getAppContext(), (i == selected ? 40 : 32)), LayoutUtil.dpToPx(getAppContext(), (i == selected ? 40 : 32)));
            setTextSize(holder.promoteText, LayoutUtil.scaleTextSize(getAppContext(), (i == selected ? 10 : 8)));
            setTextSize(holder.headText, LayoutUtil.scaleTextSize(getAppContext(), (i == selected ? 14 : 12)));
            setTextSize(holder.footText, LayoutUtil.scaleTextSize(getAppContext(), (i == selected ? 12 : 10)));

            holder.roundIndicator.setVisibility(i == selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Edits the view's existing layout params, so the view must already have them from its parent
     * layout; setLayoutParams is the call that makes the new size take effect.
     */
    private void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    private void setTextSize(TextView view, float textSize) {
        view.setTextSize(textSize);
    }

    /**
     * Looks up the cached SKU details in MainActivity.skuDetailsMap and launches the flow. A
     * normal launch completes through purchasesListener, while code 7 is treated here directly as
     * a completed purchase.
     */
    void startPurchase(String skuId) {
        x ret = billingHelper.launchPurchaseFlow(getActivity(), MainActivity.skuDetailsMap.get(skuId));
        if (ret != null) {
            Log.i(BillingHelper.TAG, "launchBillingFlow" + ", skuId = " + skuId + ", res = " + ret.b());
            // 7: item already owned
            if (ret.b() == 7) {
                PreferenceManager.getDefaultSharedPreferences(getAppContext())
                        .edit()
                        .putInt("key_int_is_vip", 1)
                        .apply();
                setResult(Activity.RESULT_OK);
                finish();
                FirebaseUtil.logEvent(getAppContext(), "PurchasePro_success");
            }
        }
    }

    /**
     * Any stored value other than 1, including the default 0 when nothing was saved, means not
     * VIP.
     */
    public static boolean isVip(Context context) {
        int isVip = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_int_is_vip", 0);
        return isVip == 1;
    }

    private BillingHelper billingHelper;

    final Context getAppContext() {
        return getApplicationContext();
    }

    private View.OnClickListener clickListener = new VipClickListener(this);

    /**
     * Must run after setContentView because every view is looked up by id; the back image is
     * optional, while the plan containers are assumed to be present.
     */
    private void initViews() {
        ImageView backImage = findViewById(R.id.back_image);
        if (backImage != null)
            backImage.setOnClickListener(clickListener);

        planViews = new PlanViewHolder[2];
        planViews[0] = new PlanViewHolder();
        planViews[1] = new PlanViewHolder();
        planViews[0].container = findViewById(R.id.month_container);
        planViews[0].container.setOnClickListener(clickListener);
        planViews[1].container = findViewById(R.id.year_container);
        planViews[1].container.setOnClickListener(clickListener);

        planViews[0].roundIndicator = findViewById(R.id.month_round);
        planViews[1].roundIndicator = findViewById(R.id.year_round);

        planViews[0].priceText = findViewById(R.id.month_price);
        planViews[1].priceText = findViewById(R.id.year_price);

        planViews[0].promoteView = findViewById(R.id.month_promote);
        planViews[1].promoteView = findViewById(R.id.year_promote);

        planViews[0].promoteText = findViewById(R.id.month_promote_text);
        planViews[1].promoteText = findViewById(R.id.year_promote_text);

        planViews[0].headText = findViewById(R.id.month_head_text);
        planViews[1].headText = findViewById(R.id.year_head_text);

        planViews[0].footText = findViewById(R.id.month_foot_text);
        planViews[1].footText = findViewById(R.id.year_foot_text);

        planViews[0].headContainer = findViewById(R.id.month_head_container);
        planViews[1].headContainer = findViewById(R.id.year_head_container);

        selectedSku = BillingHelper.PRODUCT_NAME_MONTH;

        updatePlanViews(0);
    }

    /**
     * Decodes the background drawable and draws a blurred copy into bg_image, using a blur radius
     * of 10 and a sampling of 5.
     */
    private void initBackground() {
        backgroundImage = findViewById(R.id.bg_image);
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.main_img_bg);
        Blurry.Composer builder = Blurry.with(getAppContext());
        builder.radius(10);
        builder.sampling(5);
        builder.from(source).into(backgroundImage);
    }

    /**
     * Only result code 0 with at least one purchase counts as success. The VIP flag is written
     * before finish, so whatever reads isVip on return already sees it. Verification runs
     * afterwards through ThreadPoolUtil, and its status is not used here.
     */
    private D purchasesListener = (responseCode, purchaseList) -> {
        if (responseCode != null && purchaseList != null) {
            Log.i(BillingHelper.TAG, "mPurchasesListener" + ", result / purchases = " + responseCode.b() + " / " + String.valueOf(purchaseList));
            if (responseCode.b() == 0 && purchaseList.size() > 0) {
                PreferenceManager.getDefaultSharedPreferences(getAppContext())
                        .edit()
                        .putInt("key_int_is_vip", 1)
                        .apply();
                setResult(Activity.RESULT_OK);
                finish();
                FirebaseUtil.logEvent(getAppContext(), "PurchasePro_success");

                ThreadPoolUtil.executeSingle("http://api.vendor.example/sleep/trade/verify", () -> {
                    PurchaseVerifier.verifyPurchases(getAppContext(), purchaseList);
                });
            }
        } else {
            Log.i(BillingHelper.TAG, "mPurchasesListener" + ", result = " + String.valueOf(responseCode));
        }
    };

    private void initBilling() {
        Log.i(TAG, "initBilling");
        billingHelper = BillingHelper.getInstance(getActivity());
        // The matching removal in onDestroy keeps the long-lived singleton from holding on to this
        // activity through the listener.
        billingHelper.addListener(purchasesListener);
        buyContainer = findViewById(R.id.buy_container);
        buyContainer.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_activity);
        initViews();
        initBackground();

        // Billing setup comes after the views because it also looks up and binds buyContainer.
        initBilling();
        FirebaseUtil.logEvent(getAppContext(), "PurchasePro_Show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingHelper.removeListener(purchasesListener);
    }
}
