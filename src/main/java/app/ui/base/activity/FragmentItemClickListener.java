/*
 * Forwards a click to RecyclerFragment.onItemClick with the row position stored in the view's tag.
 */
package app.ui.base.activity;

import android.view.View;

class FragmentItemClickListener implements View.OnClickListener {
			final RecyclerFragment owner;

			FragmentItemClickListener(RecyclerFragment owner) {
				this.owner = owner;
			}

			@Override
			public void onClick(View v) {

				// Views whose tag is missing or not an Integer are ignored.
				if (v.getTag() instanceof Integer) {
					Integer pos = (Integer) v.getTag();
					owner.onItemClick(v, pos);
				}
			}
		}
