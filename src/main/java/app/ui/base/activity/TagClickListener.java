package app.ui.base.activity;

import android.view.View;

/**
 * Passes the Integer position stored in the view tag to onItemClick; views with other tags are
 * ignored.
 */
class TagClickListener implements View.OnClickListener {
	final RecyclerActivity owner;

	TagClickListener(RecyclerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		if (v.getTag() instanceof Integer) {
			Integer pos = (Integer) v.getTag();
			owner.onItemClick(v, pos);
		}
	}
}
