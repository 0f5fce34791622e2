/*
 * Each tap on MainMaskActivity's maskContainer hides all overlay views and shows the next one; a
 * tap made while maskIndex is 2 finishes the activity instead. For example, starting at 0, one tap
 * shows view 1, a second shows view 2 and a third closes the activity.
 */
package com.evdavan.aio;

import android.view.View;

class MainMaskClickListener implements View.OnClickListener {
    final MainMaskActivity activity;

    MainMaskClickListener(MainMaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
	if (view == activity.maskContainer)
	{
	    if(activity.maskIndex == 2){
		activity.finish();
	    } else {
		for(View maskView : activity.maskViews){
		    maskView.setVisibility(View.GONE);
		}
		int index = ++activity.maskIndex % 3;
		activity.maskViews[index].setVisibility(View.VISIBLE);
	    }
	}
    }
}
