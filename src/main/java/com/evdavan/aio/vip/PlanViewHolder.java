/*
 * Groups the views of one subscription plan card, so VipActivity can restyle the month and year
 * cards in a single loop.
 */
package com.evdavan.aio.vip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PlanViewHolder {
    public ViewGroup container;
    public View roundIndicator;
    public TextView priceText;
    public TextView headText;
    public TextView footText;
    public View headContainer;
    public View promoteView;
    public TextView promoteText;
}
