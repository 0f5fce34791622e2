/*
 * Finishes the owning RecyclerActivity when the clicked view is back_image; other views are
 * ignored.
 */
package app.ui.base.activity;

import android.view.View;

import com.play.h123game26AxK.R;

class RecyclerBackListener implements View.OnClickListener {
	final RecyclerActivity owner;

	RecyclerBackListener(RecyclerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_image) {
			owner.finish();
		}
	}
}
