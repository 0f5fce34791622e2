/*
 * Handles taps on the subscription screen: the back image closes it, each plan card sets
 * selectedSku and restyles the cards, and the buy button starts a purchase of the selected
 * product.
 */
package com.evdavan.aio.vip;

import android.view.View;
import android.widget.Toast;

import com.play.h123game26AxK.R;
import com.evdavan.aio.MainActivity;

import app.analytics.FirebaseUtil;

class VipClickListener implements View.OnClickListener {

    final VipActivity vipActivity;

    VipClickListener(VipActivity vipActivity) {
        this.vipActivity = vipActivity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image) {
            vipActivity.finish();

        } else if (v == vipActivity.planViews[0].container) {
            vipActivity.selectedSku = BillingHelper.PRODUCT_NAME_MONTH;
            vipActivity.updatePlanViews(0);
            FirebaseUtil.logEvent(vipActivity.getAppContext(), "PurchasePro_MonthlyClick");

        } else if (v == vipActivity.planViews[1].container) {
            vipActivity.selectedSku = BillingHelper.PRODUCT_NAME_YEAR;
            vipActivity.updatePlanViews(1);
            FirebaseUtil.logEvent(vipActivity.getAppContext(), "PurchasePro_YearlyClick");

        } else if (v == vipActivity.buyContainer) {
            FirebaseUtil.logEvent(vipActivity.getAppContext(), "PurchasePro_btnPurchase");

            // A purchase starts only when MainActivity.vipFlag is set and SKU details were loaded;
            // otherwise a long toast shows the unsupported-billing message.
            if (MainActivity.vipFlag && MainActivity.skuDetailsMap.size() > 0) {
                vipActivity.startPurchase(vipActivity.selectedSku);
                return;
            }

            String message = vipActivity.getAppContext().getResources().getString(R.string.vip_activity_not_support_billing);
            Toast.makeText(vipActivity.getAppContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
