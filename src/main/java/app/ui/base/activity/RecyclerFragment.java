/*
 * Fragment counterpart of RecyclerActivity. BaseFragment inflates the layout, then initView finds
 * the RecyclerView by getRecyclerId and installs the subclass's layout manager and adapter.
 * FragmentItemAdapter inflates getItemLayoutId per row and tags each row view with its position.
 * FragmentItemClickListener then sends row clicks to onItemClick. FragmentItem carries a public
 * selected flag.
 */
package app.ui.base.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.fragment.BaseFragment;

import com.play.h123game26AxK.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private FragmentItemAdapter adapter;

	protected abstract void onItemClick(View view, int position);
	private View.OnClickListener itemClickListener = new FragmentItemClickListener(this);

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findView searches contentView, which BaseFragment inflates just before calling initView;
		// the layout must hold a RecyclerView with this id.
		recyclerView = (RecyclerView) findView(getRecyclerId());
		recyclerView.setLayoutManager(createLayoutManager());
		adapter = createAdapter();
		recyclerView.setAdapter(adapter);

	}
	/**
	 * Uses the application context from getContext(), so it throws NullPointerException whenever it
	 * returns null.
	 */
	public int getResColor(int id){
		return getContext().getResources().getColor(id);
	}
	public String getResString(int id){
		// Same null rule as getResColor.
		return getContext().getResources().getString(id);
	}
	protected abstract int getItemLayoutId();
	protected abstract LinearLayoutManager createLayoutManager();
	protected FragmentItemAdapter getAdapter() {
		return adapter;
	}

	public static class FragmentItem {
		public boolean selected;
	}



	public class FragmentItemViewHolder extends RecyclerView.ViewHolder {

		public View itemView;
		public FragmentItemViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
		}
		public final <T extends View> T findView(int id) {
			// Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment,
			// not inside this method.
			return (T) itemView.findViewById(id);

		}
	}

	public abstract class FragmentItemAdapter extends RecyclerView.Adapter {
		/**
		 * The lower bound lets callers pass, for example, a List<Object>; get then returns Object,
		 * hence the cast in onBindViewHolder.
		 */
		List<? super FragmentItem> items = new ArrayList<FragmentItem>();

		protected FragmentItemAdapter(List<? super FragmentItem> items) {
			this.items = items;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		protected abstract FragmentItemViewHolder createViewHolder(View itemView);

		protected abstract void bindItem(int position, FragmentItem item, FragmentItemViewHolder holder);


		@Override
		public FragmentItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(getItemLayoutId(), null));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// Throws ClassCastException if the list holds anything that is not a FragmentItem.
			FragmentItem item = (FragmentItem) items.get(position);
			synchronized(item) {
				FragmentItemViewHolder holder = (FragmentItemViewHolder) viewHolder;
				// FragmentItemClickListener turns this tag back into the position passed to
				// onItemClick; it is refreshed on each bind because holders are reused.
				holder.itemView.setTag(position);
				holder.itemView.setOnClickListener(itemClickListener);
				Log.i("CommonRecyclerFragment", "onBindViewHolder, position=" + position);

				bindItem(position, item, holder);
			}
		}

		public List<? super FragmentItem> getItems() {
			return adapter.items;
		}
	}

	protected abstract FragmentItemAdapter createAdapter();

	public RecyclerView getRecyclerView() {
		return recyclerView;

	}

	protected int getRecyclerId() {
		return R.id.recycler;
	}

}
