/*
 * Lists recorded sleep sections, each shown as a bar chart with a status label, factor icons and a
 * settings menu for deleting it. refreshRecords clears the list and runs loadRecordModels, which
 * reads a page of sections from VolumeSampleDbHelper, sorts each sample into deep, light or awake
 * by volume, builds the bars and score, and appends each section through ProxyAdapter.
 * ProxyAdapter wraps RecordAdapter over the shared items list and adds a footer "more" view for
 * paging or the VIP offer. The static thresholds must be created in initRecyclerView before any
 * bar is built, and onDestroyView sets it back to null. Lifecycle methods hook the ad manager
 * callback, EventBus, the shared-preference listener and uiHandler on and off in matching pairs.
 */
package com.evdavan.aio.record;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.play.h123game26AxK.R;
import com.evdavan.aio.ResultActivity;
import com.evdavan.aio.SleepFragment;
import com.evdavan.aio.sleeping.SleepingActivity;
import com.evdavan.aio.vip.VipActivity;
import com.evdavan.control.nativead.NativeAdCallback;
import com.evdavan.control.nativead.NativeAdHolder;
import com.evdavan.control.nativead.NativeAdManager;

import app.util.DialogHelper;
import app.analytics.FirebaseUtil;
import app.ui.base.activity.RecyclerFragment;
import app.util.layout.LayoutUtil;
import app.volume.db.VolumeSampleDbHelper;
import app.volume.db.Thresholds;
import core.widget.divider.DividerDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import popup.PopupMenuItem;
import popup.PopupMenuWindow;
import util.android.text.SpannableUtil;
import util.android.widget.BarChartView;
import util.android.widget.BarChartView.BarItem;

/**
 * The RecyclerView is given proxyAdapter in initRecyclerView, while createAdapter hands the base
 * class the inner recordAdapter, so both adapters see the same items list.
 */
public class RecordFragment extends RecyclerFragment {
	private final static String TAG = "RecordFragment";

	/**
	 * Shows the status label of a section and returns its status:
	 * 1 = short nap, 2 = abnormal, 3 = normal.
	 */
	public static int initStatusView(SectionModel model, ViewGroup statusContainer, TextView statusText) {
		int totalCount = model.totalCount;
		// A section with no samples is reported abnormal here, before the percentages below would
		// divide by zero.
		if (totalCount == 0) {
			statusContainer.setVisibility(View.VISIBLE);
			statusText.setText(R.string.record_fragment_status_abnormal);
			return 2;
		}
		long duration = model.sectionEndDate - model.sectionStartDate;
		int awakeCount = model.awakeCount;
		int deepCount = model.deepCount;
		// Light is the remainder of samples that are neither deep nor awake; e.g. total 6, deep 2,
		// awake 1 gives light 3, and integer division gives 50, 33 and 16 percent.
		long lightCount = totalCount - awakeCount - deepCount;
		long lightPercent = lightCount * 100L / totalCount;
		long deepPercent = deepCount * 100 / totalCount;
		long awakePercent = awakeCount * 100 / totalCount;
		Log.i(TAG, "initStatusView, duration/lightCount/deepCount/totalCount = " + duration + "/" + lightCount
				+ "/" + model.deepCount + "/" + model.totalCount);
		Log.i(TAG, "initStatusView, lightPercent = " + lightPercent);
		int status;
		// Anything under one hour is a short nap whatever its mix of samples.
		if (duration < DateUtils.HOUR_IN_MILLIS) {
			statusContainer.setVisibility(View.VISIBLE);
			statusText.setText(R.string.record_fragment_status_short_nap);
			status = 1;
		} else if (lightPercent < 100L && deepPercent < 100L && awakePercent < 100L) {
			statusContainer.setVisibility(View.GONE);
			status = 3;
		} else {
			statusContainer.setVisibility(View.VISIBLE);
			statusText.setText(R.string.record_fragment_status_abnormal);
			status = 2;
		}
		Log.i(TAG, "initStatusView, status = " + status);
		return status;
	}

	/**
	 * Joins both strings and passes the highlighted part to SpannableUtil for size and color; the
	 * size is density * 170 / 3 pixels, e.g. 170 px at density 3.
	 */
	public static SpannableStringBuilder buildHighlightedText(Context context, String highLightStr, String otherStr) {
		float dpScale = LayoutUtil.getDensity(context);
		int size = (int) (dpScale * 170.0F / 3.0F);
		int color = context.getResources().getColor(R.color.white_transparent_80);
		String str = highLightStr + otherStr;
		SpannableStringBuilder text = SpannableUtil.applySize(str, size, highLightStr + "");
		SpannableUtil.applyColor(text, color, highLightStr + "");
		return text;
	}

	/**
	 * Read from default preferences key key_int_is_vip in initRecyclerView; 0 makes the footer
	 * show its free container, any other value the VIP container.
	 */
	int isVip;
	/**
	 * Offset of the first page queried by loadRecordModels.
	 */
	private int initialStart = 0;
	/**
	 * Starts as the size of the first page and grows by each page loadMoreRecordModels fetches, so
	 * it always equals the number of sections fetched so far.
	 */
	private int pageSize = 7;

	/**
	 * Shared by the static createBarItem and both loaders; it is null before initRecyclerView and
	 * after onDestroyView, so bars can only be built in between.
	 */
	public static Thresholds thresholds;

	public static class ScrollState {
		public ScrollState(boolean enable) {
			this.enabled = enable;
		}

		public boolean enabled;
	}

	/**
	 * Backing list of recordAdapter; ProxyAdapter mutates it through getItems() and keeps its
	 * per-type counts in step only when changes go through its own methods.
	 */
	List<FragmentItem> items = new ArrayList<>();

	/**
	 * List entry carrying a loaded native ad, drawn by AdViewHolder.bindAd.
	 */
	class AdItem extends FragmentItem {
		AdItem(NativeAdHolder model) {
			this.adModel = model;
		}

		NativeAdHolder adModel;
	}

	/**
	 * One sleep section; samples hold ContentValues read by key max, date and duration, while
	 * counts, bars, score and durationSum are filled by the loaders.
	 */
	public static class SectionModel extends FragmentItem {
		public long sectionStartId;
		public long sectionEndId;
		public long startSampleId;
		public long endSampleId;
		public long sectionStartDate;
		public long sectionEndDate;
		public long rating;
		public int totalCount;
		public int deepCount;
		public int awakeCount;
		public int score;
		public long durationSum;
		public int baseDb;
		public List<ContentValues> samples = new ArrayList<>();
		public List<BarItem> bars = new ArrayList<>();
		public String factorsJson = null;

		public SectionModel() {
			this.samples = new ArrayList<ContentValues>();
		}
	}

	/**
	 * Indexed by the integers in factorsJson, so valid factor values are 0 to 5.
	 */
	public static int[] factorIcons = new int[]{
			R.drawable.sleep_drink_light, R.drawable.sleep_cafe_light, R.drawable.sleep_smoking_light,
			R.drawable.sleep_eat_light, R.drawable.sleep_workout_light, R.drawable.sleep_nose_light};

	class RecordViewHolder extends FragmentItemViewHolder {
		TextView orderText;
		BarChartView barView;
		TextView dateText;
		TextView startText;
		TextView endText;

		LinearLayout factorContainer;
		TextView firstText;
		TextView secondText;
		TextView thirdText;
		TextView forthText;
		ViewGroup chartContainer;
		ViewGroup infoContainer;
		ViewGroup statusContainer;
		TextView statusText;
		ImageView settingImage;

		/**
		 * The four corner images that bindPaneBackground shows or hides together.
		 */
		View[] corners;

		public RecordViewHolder(View itemView) {
			super(itemView);
			settingImage = (ImageView) findView(R.id.setting_image);
			orderText = (TextView) itemView.findViewById(R.id.order_text);
			barView = (BarChartView) itemView.findViewById(R.id.bar_view);
			dateText = (TextView) itemView.findViewById(R.id.date_text);
			startText = (TextView) itemView.findViewById(R.id.start_text);
			endText = (TextView) itemView.findViewById(R.id.end_text);

			factorContainer = (LinearLayout) itemView.findViewById(R.id.factor_container);
			firstText = (TextView) itemView.findViewById(R.id.first_text);
			secondText = (TextView) itemView.findViewById(R.id.second_text);
			thirdText = (TextView) itemView.findViewById(R.id.third_text);
			forthText = (TextView) itemView.findViewById(R.id.forth_text);

			chartContainer = (ViewGroup) findView(R.id.chart_container);
			infoContainer = (ViewGroup) findView(R.id.info_out_container);
			statusContainer = (ViewGroup) findView(R.id.status_container);
			statusText = (TextView) findView(R.id.status_text);

			corners = new View[]{findView(R.id.corner_1_image), findView(R.id.corner_2_image),
					findView(R.id.corner_3_image), findView(R.id.corner_4_image)};
		}
	}

	/**
	 * Clears the container first, then parses factorsJson and inflates one icon per entry; e.g.
	 * "[2, 3, 5]" adds the smoking, eat and nose icons in that order.
	 */
	void bindFactors(int position, SectionModel section, RecordViewHolder recordViewHolder) {
		try {
			recordViewHolder.factorContainer.removeAllViews();
			// If parsing fails the outer catch ends the method, leaving the container empty
			// because its views were already removed.
			JSONArray factors = new JSONArray(section.factorsJson);
			for (int j = 0; j < factors.length(); j++) {
				try {
					// density / 3 * 4 pixels, e.g. 4 px at density 3.
					int marginStart = (int) (LayoutUtil.getDensity(getContext()) / 3 * 4);
					ImageView view = (ImageView) getInflater().inflate(R.layout.record_fragment_section_factor, null);
					// An index outside factorIcons throws here; the inner catch skips only that
					// icon and the loop continues.
					view.setImageResource(factorIcons[factors.getInt(j)]);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(marginStart, 0, 0, 0);
					view.setLayoutParams(lp);
					recordViewHolder.factorContainer.addView(view);
				} catch (Exception e) {
				}
			}
			Log.i(TAG, "bindViewHolder, factors " + position + " = " + section.factorsJson);
		} catch (Exception e) {
		}
	}

	/**
	 * From Lollipop on, separate top and bottom drawables are used and the corner images are
	 * hidden; older versions use one shared pane drawable with the corners visible.
	 */
	void bindPaneBackground(RecordViewHolder recordViewHolder) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			recordViewHolder.chartContainer.setBackgroundResource(R.drawable.record_fragment_pane_top_bg);
			recordViewHolder.infoContainer.setBackgroundResource(R.drawable.record_fragment_pane_bottom_bg);
			for (View corner : recordViewHolder.corners) {
				corner.setVisibility(View.GONE);
			}
		} else {
			recordViewHolder.chartContainer.setBackgroundResource(R.drawable.record_fragment_pane_bg);
			recordViewHolder.infoContainer.setBackgroundResource(R.drawable.record_fragment_pane_bg);
			for (View corner : recordViewHolder.corners) {
				corner.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Holds the latest menu only; each settings click replaces it with a new one.
	 */
	DeleteMenu deleteMenu;

	public class DeleteMenu implements PopupMenuWindow.OnItemClickListener {

		private final PopupMenuWindow mMenu;

		final RecordFragment fragment = RecordFragment.this;

		final int position;

		/**
		 * Building the menu also shows it, anchored to the clicked view.
		 */
		public DeleteMenu(View view, int position) {
			this.position = position;
			mMenu = new PopupMenuWindow(getActivity(), 1);

			String deleteLabel = getResString(R.string.record_fragment_drop_nemu_del);
			final PopupMenuItem deleteItem = new PopupMenuItem(0, deleteLabel, null);

			mMenu.addItem(deleteItem, false);
			mMenu.setOnItemClickListener(this);

			mMenu.show(view);
		}

		public void dismissMenu() {
			if (mMenu != null) {
				mMenu.dismiss();
			}
		}

		@Override
		public void onItemClick(PopupMenuWindow menu, int index, int id) {
			try {
				Log.i(TAG, "db::onClick, " + "onItemClick, ");
				// position is a recordAdapter index taken from the clicked view's tag; if that
				// entry is not a SectionModel the cast throws and the catch below swallows it.
				SectionModel model = (SectionModel) getAdapter().getItems().get(position);
				// dialog
				DialogHelper.showDialogWithResIdsDefault(getActivity(), -1, R.string.record_fragment_delete_dlg_content,
						R.string.record_fragment_delete_dlg_yes, R.string.record_fragment_delete_dlg_no,
						new DeleteDialogCallback(this, model));
				FirebaseUtil.logEvent(getContext(), "Records_btnDelete");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	ViewGroup moreView;
	View freeContainer, vipContainer;

	/**
	 * Footer holder wrapped around the single moreView inflated in initRecyclerView.
	 */
	private class MoreViewHolder extends FragmentItemViewHolder {

		public MoreViewHolder(View itemView) {
			super(itemView);
		}

		public void bindMoreView() {
			Log.i(TAG, "bind, mIsVip = " + isVip);
			if (isVip == 0) {
				freeContainer.setVisibility(View.VISIBLE);
				vipContainer.setVisibility(View.GONE);
			} else {
				freeContainer.setVisibility(View.GONE);
				vipContainer.setVisibility(View.VISIBLE);
			}
			// The footer stays visible only while the database has more sections than the adapter
			// shows as type 0; e.g. 7 shown of 10 stored keeps it visible, 10 of 10 hides it.
			int adapterSectionCount = proxyAdapter.getCountByType(0);
			int dbSectionCount = VolumeSampleDbHelper.getInstance(getContext()).countSections();
			if (adapterSectionCount >= dbSectionCount) {
				moreView.setVisibility(View.GONE);
			} else {
				moreView.setVisibility(View.VISIBLE);
			}
			Log.i(TAG, "bind, adapterSectionCount / dbSectionCount = " + adapterSectionCount + " / " + dbSectionCount);
			Log.i(TAG, "bind, getViewTypeCount = " + proxyAdapter.getCountByType(0) +
					" + " + proxyAdapter.getCountByType(1));
		}
	}

	/**
	 * itemView itself must be a UnifiedNativeAdView, because the constructor casts it directly.
	 */
	class AdViewHolder extends FragmentItemViewHolder {

		private final ImageView contentImage;
		private final TextView ctaText;
		private final View ctaContainer;
		private final TextView descText;
		private final TextView titleText;
		private final ImageView iconImage;
		private UnifiedNativeAdView adView;
		private final TextView debugText;

		public AdViewHolder(View itemView) {
			super(itemView);
			adView = (UnifiedNativeAdView) itemView;
			iconImage = (ImageView) findView(R.id.icon_image);
			titleText = (TextView) findView(R.id.title_text);
			descText = (TextView) findView(R.id.desc_text);
			contentImage = (ImageView) findView(R.id.content_image);
			ctaContainer = (View) findView(R.id.btn_container);
			ctaText = (TextView) findView(R.id.btn_text);
			debugText = (TextView) findView(R.id.debug_text);
		}

		/**
		 * Each text or image is set and then registered with adView; the icon and main image are
		 * registered only when the ad supplies them.
		 */
		public void bindAd(AdItem item) {
			UnifiedNativeAd nativeAd = item.adModel.nativeAd;

			adView.setNativeAd(nativeAd);

			titleText.setText(nativeAd.getHeadline());
			adView.setHeadlineView(titleText);

			descText.setText(nativeAd.getBody());
			adView.setBodyView(descText);

			ctaText.setText(nativeAd.getCallToAction());
			adView.setCallToActionView(ctaContainer);

			if (nativeAd.getIcon() != null) {
				iconImage.setImageDrawable(nativeAd.getIcon().getDrawable());
				adView.setIconView(iconImage);
			}

			if (nativeAd.getImages().size() > 0) {
				contentImage.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
				adView.setImageView(contentImage);
			}

		}
	}

	/**
	 * The last page returned by either loader, replaced on each query.
	 */
	List<SectionModel> sections;
	ProxyAdapter proxyAdapter;
	FragmentItemAdapter recordAdapter = new RecordAdapter(this, items);

	/**
	 * Receives messages 1, 2 and 4 from this fragment; all of its queued messages are removed in
	 * onDestroyView.
	 */
	Handler uiHandler = new RecordHandler(this);

	/**
	 * Only cleared in onDestroyView in this class.
	 */
	Handler handler;

	RecyclerView.OnScrollListener scrollListener = new RecordScrollListener(this);

	/**
	 * The settings image's tag carries the item position; views without an Integer tag are
	 * ignored.
	 */
	View.OnClickListener settingClickListener = view -> {
		try {
			if (view.getTag() instanceof Integer) {
				Integer position = (Integer) view.getTag();
				Log.i(TAG, "mOnItemSettingClick, position = " + position);
				deleteMenu = new DeleteMenu(view, position);
				FirebaseUtil.logEvent(getContext(), "Records_btnSettings");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	};
	View.OnLongClickListener longClickListener = new RecordLongClickListener(this);

	/**
	 * Adapter positions run headers first, then records, then footers, and the per-view-type
	 * counts let the footer compare shown sections with the database.
	 */
	public class ProxyAdapter extends RecyclerView.Adapter {
		final FragmentItemAdapter recordAdapter;

		List<View> headerViews = new ArrayList<>();
		List<View> footerViews = new ArrayList<>();

		/**
		 * Kept current only by insertItem, appendItem, removeItem, removeItemAt and clearItems;
		 * anything that changes items directly leaves these counts stale.
		 */
		HashMap<Integer, Integer> countByViewType = new HashMap<>();

		private void putCountForType(int viewType, int count) {
			countByViewType.put(viewType, count);
		}

		private void clearCounts() {
			countByViewType.clear();
		}

		public ProxyAdapter(FragmentItemAdapter adapter) {
			if (adapter == null)
				throw new IllegalArgumentException();

			recordAdapter = adapter;
		}

		/**
		 * Counts record entries only, not header or footer views.
		 */
		final int getRecordCount() {
			return recordAdapter.getItems().size();
		}

		private int getCountForType(int viewType) {
			return countByViewType.get(viewType) != null ? countByViewType.get(viewType) : 0;
		}

		@Override
		public int getItemCount() {
			// E.g. no headers, one footer and 7 records give 8 positions.
			return headerViews.size() + footerViews.size() + recordAdapter.getItemCount();
		}

		/**
		 * The view type is read after the insert, so position already refers to the new item.
		 */
		public void insertItem(int position, FragmentItem item) {
			// append item
			recordAdapter.getItems().add(position, item);
			// record item in count sheet
			int viewType = recordAdapter.getItemViewType(position);
			putCountForType(viewType, getCountForType(viewType) + 1);
		}

		public void addFooterView(View view) {
			boolean added = footerViews.add(view);
			if (added) {
				recordAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * The type is looked up at the item's index after it is added, then that type's count goes
		 * up by one.
		 */
		public void appendItem(FragmentItem item) {
			// append item
			recordAdapter.getItems().add(item);
			// get position, ViewType and count
			int position = recordAdapter.getItems().indexOf(item);
			int viewType = recordAdapter.getItemViewType(position);
			putCountForType(viewType, getCountForType(viewType) + 1);
		}

		/**
		 * Header positions return -1001 and positions past the records return -1002; e.g. with 7
		 * records and no headers, position 7 is the footer.
		 */
		@Override
		public int getItemViewType(int position) {
			int realViewType = 0;
			if (position < headerViews.size()) {
				realViewType = -1001;
				return realViewType;
			}

			// adjust position
			position -= headerViews.size();

			if (position < recordAdapter.getItemCount()) {
				realViewType = recordAdapter.getItemViewType(position);
			} else {
				position -= recordAdapter.getItemCount();
				realViewType = -1002;
			}

			return realViewType;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder = null;
			if (viewType == -1001) {
				viewHolder = new MoreViewHolder(moreView);
			} else if (viewType == -1002) {
				viewHolder = new MoreViewHolder(moreView);
			} else {
				viewHolder = recordAdapter.onCreateViewHolder(parent, viewType);
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int realPosition = position;

			if (holder instanceof MoreViewHolder) {
				MoreViewHolder moreHolder = (MoreViewHolder) holder;
				// A tap anywhere on the footer runs vipClickListener.
				moreHolder.itemView.setOnClickListener(vipClickListener);
				moreHolder.bindMoreView();
			} else {
				recordAdapter.bindViewHolder(holder, realPosition);
			}
		}

		public void removeFooterView(View view) {
			boolean removed = footerViews.remove(view);
			if (removed) {
				recordAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * The type is read before removal, because the item's index no longer exists afterwards.
		 */
		public void removeItem(FragmentItem item) {
			// get position, viewType and count
			int position = recordAdapter.getItems().indexOf(item);
			int viewType = recordAdapter.getItemViewType(position);
			putCountForType(viewType, getCountForType(viewType) - 1);
			// remove item
			recordAdapter.getItems().remove(item);
		}

		public void clearItems() {
			clearCounts();
			recordAdapter.getItems().clear();
		}

		public FragmentItem getItem(int position) {
			return (FragmentItem) recordAdapter.getItems().get(position);
		}

		public int getCountByType(int viewType) {
			return getCountForType(viewType);
		}

		/**
		 * Like removeItem, the count is lowered before the entry at that index is removed.
		 */
		public void removeItemAt(int position) {
			int viewType = recordAdapter.getItemViewType(position);
			putCountForType(viewType, getCountForType(viewType) - 1);
			recordAdapter.getItems().remove(position);
		}
	}

	/**
	 * Registered at the end of initRecyclerView and unregistered in onDestroyView.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new VipChangeListener(this);

	/**
	 * Set by refreshRecords; true when no real section could be shown and the fake data was
	 * loaded.
	 */
	public static boolean isEmpty;

	/**
	 * Order matters: thresholds must exist before any bar is built, the footer is added before the
	 * adapter is attached, and isVip is read before the change listener starts updating it.
	 */
	private void initRecyclerView() {
		thresholds = new Thresholds(getContext());
		RecyclerView recyclerView = getRecyclerView();
		DividerDecoration.Builder decoration = new DividerDecoration.Builder(getContext());
		// A transparent divider only adds spacing.
		decoration.setColor(Color.TRANSPARENT);
		decoration.setSizeResId(R.dimen.record_fragment_divider);
		recyclerView.addItemDecoration(decoration.build());
		// bind listener
		getRecyclerView().setOnTouchListener(new RecordTouchListener(this));

		// Inflated once without a parent and reused for every header or footer holder.
		moreView = (ViewGroup) getInflater().inflate(R.layout.record_fragment_more, null);
		freeContainer = moreView.findViewById(R.id.free_container);
		vipContainer = moreView.findViewById(R.id.vip_container);

		// adapter
		proxyAdapter = new ProxyAdapter(recordAdapter);
		proxyAdapter.addFooterView(moreView);
		// adapter
		getRecyclerView().setAdapter(proxyAdapter);

		getRecyclerView().addOnScrollListener(scrollListener);

		isVip = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(
				"key_int_is_vip", 0);
		PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(prefsListener);

	}

	private NativeAdCallback adListener = new RecordAdListener(this);

	private View.OnClickListener vipClickListener = new ViewMoreClickListener(this);

	private void initAdView() {
		Log.i("Admob", "initAdView");
		// A loaded ad is inflated only while the manager's queue holds something.
		if (NativeAdManager.getInstance().adQueue.size() > 0) {
			// The callback is set before inflating, so the manager can hand its result to
			// adListener.
			NativeAdManager.getInstance().callback = adListener;
			NativeAdManager.getInstance().inflateNativeAd(getInflater());
		}
	}

	/**
	 * load fake data
	 */
	final void loadFakeData() {
		// Clears the list first so demo sections replace anything shown.
		proxyAdapter.clearItems();
		proxyAdapter.notifyDataSetChanged();

		List<SectionModel> sectionModels = VolumeSampleDbHelper.getInstance(getContext()).querySections();
		// Two blank models are added after any stored sections, so the demo always has at least
		// two entries.
		sectionModels.add(new SectionModel());
		sectionModels.add(new SectionModel());
		for (int i = 0; i < sectionModels.size(); ++i) {
			SectionModel model = sectionModels.get(i);

			// Entry 0 starts 8 * 8 hours (230,400,000 ms) before now; entry i from 1 on starts (16
			// + i) * 8 hours before, e.g. 136 hours for i = 1; each lasts 8 hours.
			model.sectionStartDate = System.currentTimeMillis() - (i == 0 ? (8 * 8 * 60 * 60 * 1000) :
					((16 + i) * 8 * 60 * 60 * 1000));
			model.sectionEndDate = model.sectionStartDate + 8 * 60 * 60 * 1000;
			model.durationSum = Math.abs(model.sectionEndDate - model.sectionStartDate);
			Log.i(TAG, "initFakeModels, sectionStartDate - sectionEndDate =" + model.sectionStartDate + " - " + model.sectionEndDate);
			model.score = 8 - i;
			model.factorsJson = i == 0 ? "[1, 2]" : "[2, 3, 5]";

			Log.i(TAG, "initFakeModels, record " + i);

			ContentValues value1 = new ContentValues();
			value1.put("max", i == 0 ? 51 : 11);
			model.samples.add(value1);

			ContentValues value2 = new ContentValues();
			value2.put("max", i == 0 ? 11 : 21);
			model.samples.add(value2);

			ContentValues value3 = new ContentValues();
			value3.put("max", i == 0 ? 31 : 21);
			model.samples.add(value3);

			ContentValues value4 = new ContentValues();
			value4.put("max", i == 0 ? 41 : 21);
			model.samples.add(value4);

			ContentValues value5 = new ContentValues();
			value5.put("max", i == 0 ? 21 : 100);
			model.samples.add(value5);

			ContentValues value6 = new ContentValues();
			value6.put("max", i == 0 ? 31 : 100);
			model.samples.add(value6);

			// awakeCount is never set here, so demo sections have deep and light samples only as
			// far as initStatusView can tell.
			model.deepCount = i == 0 ? 2 : 4;

			for (int j = 0; j < model.samples.size(); ++j) {
				int max = model.samples.get(j).getAsInteger("max");
				int duration = 1000;

				Log.i(TAG, "initFakeModels, " + i + ", " + j + ", " + max + ", " + duration);
				BarItem item = createBarItem(getContext(), max, duration);
				model.bars.add(item);
				Log.i(TAG, "initFakeModels, section " + i + ", " + j + ", " + max + ", " + duration);
			}
			// Six samples are always added, so every demo model passes the check below and is
			// appended.
			model.totalCount = model.samples.size();
			if (model.samples.size() > 0) {
				proxyAdapter.appendItem(model);

				proxyAdapter.notifyDataSetChanged();

				Log.i(TAG, "initFakeModels, mProxyAdapter.size=" + proxyAdapter.getRecordCount());
			}
		}
	}

	/**
	 * Builds a bar colored by the sleep status of the volume: 2 = deep, 1 = light, 0 = awake.
	 */
	public static BarItem createBarItem(Context context, int max, int duration) {
		int statusColor = 0;
		int status = 0;

		// With a deep limit of zero or more, a negative volume fails both range tests and falls
		// into awake.
		if (max >= 0 && max <= thresholds.getDeepLimit()) {
			status = 2;
			statusColor = context.getResources().getColor(R.color.status_deep);
		} else if (max > thresholds.getDeepLimit() && max <= thresholds.getLightLimit()) {
			status = 1;
			statusColor = context.getResources().getColor(R.color.status_light);
		} else {
			status = 0;
			statusColor = context.getResources().getColor(R.color.status_awake);
		}

		Log.i(TAG, "BAR::mergeSection initStatusView, volume=" + max + ", status=" + status);
		// The bar's width comes from duration and its color from the status.
		BarItem item = new BarItem(duration, statusColor);
		return item;
	}

	/**
	 * Formats with the shared date format held by SleepFragment.
	 */
	String formatDate(long time) {
		return SleepFragment.dateFormat.format(time);
	}

	/**
	 * Running sample-duration total for the section being built; it is copied into durationSum at
	 * the section's last sample and then reset, so it starts at zero for the next section.
	 */
	long sectionDurationSum;

	/**
	 * Deep samples are those at or below the deep limit and awake ones are above the light limit;
	 * e.g. 4 samples with 2 deep and 1 awake leave 1 light.
	 */
	private void loadRecordModels() {
		sections = VolumeSampleDbHelper.getInstance(getContext()).querySectionPage(
				initialStart, pageSize);
		for (int i = 0; i < sections.size(); ++i) {
			SectionModel model = sections.get(i);
			List<ContentValues> values = model.samples;
			model.totalCount = values.size();

			Log.i(TAG, "initRecordModels, startSampleId, endSampleId = " + model.startSampleId +
					", " + model.endSampleId);

			for (int j = 0; j < values.size(); ++j) {
				ContentValues value = values.get(j);
				int max = value.getAsInteger("max");
				long date = value.getAsLong("date");
				int duration = value.getAsInteger("duration");
				Log.i(TAG, "initRecordModels, " + i + ", " + j + ", " + max + ", " + duration);
				model.deepCount += max <= thresholds.getDeepLimit() ? 1 : 0;
				model.awakeCount += max > thresholds.getLightLimit() ? 1 : 0;

				sectionDurationSum += duration;
				Log.i(TAG, "initRecordModels, initStatusView lightCount/deepCount/totalCount=" +
						(model.totalCount - model.deepCount - model.awakeCount) + "/" +
						model.deepCount + "/" + model.totalCount);
				BarItem item = createBarItem(getContext(), max, duration);
				model.bars.add(item);
				Log.i(TAG, "initRecordModels, initStatusView duration=" + model.durationSum +
						", bar=" + item.color);
				Log.i(TAG, "initRecordModels, section " + model.sectionStartId + ", " + model.sectionEndId +
						" = " + max + ", " + duration);

				if (j == values.size() - 1) {
					model.durationSum = sectionDurationSum;// update duration
					sectionDurationSum = 0;
				}
			}

			// The score uses the wall-clock span of the section, not the summed sample durations
			// in durationSum.
			long duration = model.sectionEndDate - model.sectionStartDate;
			model.score = ResultActivity.calculateScore(model.totalCount,
					model.awakeCount, model.deepCount, duration, model.rating);
			// Sections without samples are skipped, so the adapter can hold fewer entries than the
			// page returned.
			if (model.samples.size() > 0) {
				proxyAdapter.appendItem(model);

				proxyAdapter.notifyDataSetChanged();

				Log.i(TAG, "initRecordModels, mColumns.size=" + items.size());
			}
		}
	}

	final void loadMoreRecordModels() {
		// The next page starts after the sections already fetched, which pageSize counts, so a
		// fetched section without samples is not fetched again.
		int start = pageSize;
		int length = pageSize;
		Log.i(TAG, "loadMoreRecordModels, start / length = " + start + " / " + length);
		sections = VolumeSampleDbHelper.getInstance(getContext()).querySectionPage(
				start, length);
		if (sections.size() > 0) {
			// The analytics event is sent only when the query returned at least one section.
			FirebaseUtil.logEvent(getContext(), "Records_btnViewMore_ProUser");
		}
		// E.g. a first page of 7 and a second fetch of 5 make pageSize 12, where the next call
		// starts.
		pageSize += sections.size();
		for (int i = 0; i < sections.size(); ++i) {
			SectionModel model = sections.get(i);
			List<ContentValues> values = model.samples;
			model.totalCount = values.size();

			Log.i(TAG, "loadMoreRecordModels, startSampleId, endSampleId = " + model.startSampleId +
					", " + model.endSampleId);

			for (int j = 0; j < values.size(); ++j) {
				ContentValues value = values.get(j);
				int max = value.getAsInteger("max");
				long date = value.getAsLong("date");
				int duration = value.getAsInteger("duration");
				Log.i(TAG, "loadMoreRecordModels, " + i + ", " + j + ", " + max + ", " + duration);
				model.deepCount += max <= thresholds.getDeepLimit() ? 1 : 0;
				model.awakeCount += max > thresholds.getLightLimit() ? 1 : 0;

				sectionDurationSum += duration;
				Log.i(TAG, "loadMoreRecordModels, initStatusView lightCount/deepCount/totalCount=" +
						(model.totalCount - model.deepCount - model.awakeCount) + "/" +
						model.deepCount + "/" + model.totalCount);
				BarItem item = createBarItem(getContext(), max, duration);
				model.bars.add(item);
				Log.i(TAG, "loadMoreRecordModels, initStatusView duration=" + model.durationSum +
						", bar=" + item.color);
				Log.i(TAG, "loadMoreRecordModels, section " + model.sectionStartId + ", " + model.sectionEndId +
						" = " + max + ", " + duration);

				if (j == values.size() - 1) {
					model.durationSum = sectionDurationSum;// update duration
					sectionDurationSum = 0;
				}
			}

			long duration = model.sectionEndDate - model.sectionStartDate;
			model.score = ResultActivity.calculateScore(model.totalCount,
					model.awakeCount, model.deepCount, duration, model.rating);
			if (model.samples.size() > 0) {
				proxyAdapter.appendItem(model);

				proxyAdapter.notifyDataSetChanged();

				Log.i(TAG, "loadMoreRecordModels, mProxyAdapter.size=" + proxyAdapter.getRecordCount());
			}
		}
	}

	/**
	 * Clears, loads the first page, then tries to place an ad; the emptiness check runs afterwards
	 * on whatever entries are in the list at that point.
	 */
	final void refreshRecords() {
		proxyAdapter.clearItems();
		loadRecordModels();
		initAdView();

		int count = proxyAdapter.getRecordCount();
		if (count == 0) {
			isEmpty = true;
			loadFakeData();
		} else {
			isEmpty = false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		uiHandler.removeCallbacksAndMessages(null);
		NativeAdManager.getInstance().callback = null;
		thresholds = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		NativeAdManager.getInstance().callback = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		NativeAdManager.getInstance().callback = adListener;
		// Message 1 goes to uiHandler on every resume.
		uiHandler.sendEmptyMessage(1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult, request / result = " + requestCode + " / " + resultCode);
		// On request 1002 with RESULT_OK, message 4 is sent after one second, and for each AdItem
		// found the entry at record index 1 is removed, the same index onFirstVisible checks for
		// an ad.
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			Message msg = uiHandler.obtainMessage(4);
			// on unlock vip
			uiHandler.sendMessageDelayed(msg, 1000);

			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					FragmentItem fragmentItem = items.get(i);

					if (fragmentItem instanceof AdItem) {
						int adIndex = 1;
						proxyAdapter.removeItemAt(adIndex);
						proxyAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onItemClick(View view, int position) {
		Log.i(TAG, "onRecyclerViewItemClick, position = " + position);
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initView(inflater, container, savedInstanceState);
		EventBus.getDefault().register(this);
		initRecyclerView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.record_fragment;
	}

	@Override
	public void onFirstVisible() {
		Log.i(TAG, "onUserFirstVisible");
		int count = proxyAdapter.getRecordCount();
		if (count >= 2) {
			FragmentItem item = proxyAdapter.getItem(1);
			if (item instanceof AdItem) {
				AdItem adItem = (AdItem) item;
				FirebaseUtil.logEvent(getContext(), adItem.adModel.selected ? "Ad_Records_Show_Old"
						: "Ad_Records_Show");
				adItem.adModel.selected = true;
			}
		}

		if (!VipActivity.isVip(getContext())) {
			NativeAdManager.getInstance().loadAd(getContext());
			FirebaseUtil.logEvent(getContext(), "Ad_Records_Request");
		}
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.record_fragment_item;
	}

	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
		super.onVisibilityChanged(isVisibleToUser);

		if (isVisibleToUser) {
			FirebaseUtil.logEvent(getContext(), "Records_Show");
		}
	}

	@Override
	protected LinearLayoutManager createLayoutManager() {
		return new LinearLayoutManager(getContext());
	}

	@Override
	protected FragmentItemAdapter createAdapter() {
		return recordAdapter;
	}

	@Subscribe
	public void onEventMainThread(SleepingActivity.SleepEndEvent event) {
		uiHandler.sendEmptyMessage(1);
		uiHandler.sendEmptyMessage(2);
	}
}
