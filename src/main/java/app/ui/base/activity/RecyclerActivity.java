/*
 * Extends BaseActivity with a single RecyclerView list. After the base setup, onCreate finds the
 * RecyclerView by getRecyclerId, gives it the subclass's layout manager and adapter, and rebinds
 * the back button and title. ActivityItemAdapter inflates getItemLayoutId for each row and tags
 * each row view with its position. Clicks then reach the abstract onItemClick through
 * TagClickListener. Subclasses supply getLayoutId, getItemLayoutId, createLayoutManager,
 * createAdapter and onItemClick.
 */
package app.ui.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.play.h123game26AxK.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private ActivityItemAdapter adapter;

	protected abstract void onItemClick(View view, int position);

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain a RecyclerView with this id; otherwise findViewById returns null
		// and the next line throws.
		recyclerView = (RecyclerView) findViewById(getRecyclerId());
		recyclerView.setLayoutManager(createLayoutManager());
		adapter = createAdapter();
		recyclerView.setAdapter(adapter);
		// Back button setup
		ImageView backImage = (ImageView)this.findViewById(R.id.back_image);

		if(backImage != null) {
			// Replaces the listener BaseActivity.onCreate set on the same view; both finish the
			// activity on a back_image click.
			backImage.setOnClickListener(recyclerBackClickListener);
		}

		TextView titleText = (TextView)this.findViewById(R.id.title_text);
		if(titleText != null) {
			titleText.setText(this.getTitle());
		}
	}

	@Override
	public Context getAppContext() {
		return getApplicationContext();
	}

	private View.OnClickListener itemClickListener = new TagClickListener(this);
	protected abstract int getItemLayoutId();
	private View.OnClickListener recyclerBackClickListener = new RecyclerBackListener(this);
	protected abstract LinearLayoutManager createLayoutManager();
	protected ActivityItemAdapter getItemAdapter() {
		return adapter;
	}

	public class ActivityItem {

	}

	public class ActivityItemViewHolder extends RecyclerView.ViewHolder {

		public View itemView;
		public ActivityItemViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
		}
	}

	public abstract class ActivityItemAdapter extends RecyclerView.Adapter {
		/**
		 * Overwritten by the list the constructor receives; subclasses also supply getItemCount.
		 */
		List<? extends ActivityItem> items = new ArrayList<ActivityItem>();

		protected ActivityItemAdapter(List<? extends ActivityItem> items) {
			this.items = items;
		}

		protected abstract ActivityItemViewHolder createViewHolder(View itemView);

		protected abstract void bindItem(int position, ActivityItem item, ActivityItemViewHolder holder);


		@Override
		public ActivityItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating with a null parent means the item root's layout_ attributes are not
			// applied against the RecyclerView.
			return createViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(getItemLayoutId(), null));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			ActivityItem item = items.get(position);
			// Holds the item's monitor for the whole bind, so other threads that synchronize on
			// the same item wait until bindItem returns.
			synchronized(item) {
				ActivityItemViewHolder holder = (ActivityItemViewHolder) viewHolder;
				// TagClickListener reads this tag to call onItemClick; it is reset on every bind
				// because holders are reused for other positions.
				holder.itemView.setTag(position);
				holder.itemView.setOnClickListener(itemClickListener);
				Log.i("CommonRecyclerActivity", "onBindViewHolder, position=" + position);

				bindItem(position, item, holder);
			}
		}

		/**
		 * Reads the list through the activity's adapter field, which is assigned in onCreate.
		 */
		public List<? extends ActivityItem> getItems() {
			return adapter.items;
		}
	}

	protected abstract ActivityItemAdapter createAdapter();

	protected RecyclerView getRecyclerView() {
		return recyclerView;

	}

	protected int getRecyclerId() {
		return R.id.recycler;
	}

}
