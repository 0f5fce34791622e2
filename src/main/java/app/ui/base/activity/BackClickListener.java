/*
 * Finishes the owning BaseActivity when the clicked view's id is back_image; clicks on any other
 * view do nothing.
 */
package app.ui.base.activity;

import android.view.View;

import com.play.h123game26AxK.R;

class BackClickListener implements View.OnClickListener {
			final BaseActivity activity;
			BackClickListener(BaseActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.back_image) {
					activity.finish();
				}
			}
		}
