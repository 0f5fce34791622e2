/*
 * Sleep screen with a three-column grid of six toggleable sleep factors, an alarm summary, a clock
 * text and two clickable containers. RecyclerFragment builds the grid from createAdapter,
 * getItemLayoutId and createLayoutManager. onItemClick flips one factor and saves the selected
 * indices to preferences. After the first layout, the screen rectangles of three views are stored
 * in static fields, and MainMaskActivity may be launched once. ClockHandler gets message 1 when
 * the view is created and message 2 from startSleep, and onDestroyView empties its queue.
 */
package com.evdavan.aio;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.play.h123game26AxK.R;
import com.evdavan.aio.sleeping.SleepingActivity;
import com.evdavan.aio.vip.VipActivity;
import com.evdavan.control.nativead.NativeAdManager;

import app.analytics.FirebaseUtil;
import app.ui.base.activity.RecyclerFragment;
import app.ui.layout.GlobalLayoutUtil;
import app.util.android.ActivityLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SleepFragment extends RecyclerFragment {

    public static class FactorListPlaceholder {
    }

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    public static final SimpleDateFormat shortDateMinuteFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm分");
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd");
    public static final SimpleDateFormat timeWithSecondsFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Screen-space bounds of the time, factor and button containers. They are null until the first
     * layout in initView has run, and they are static, so every instance writes to the same
     * fields.
     */
    public static Rect alarmTimeRect;
    public static Rect factorRect;
    public static Rect buttonRect;


    /**
     * Holds the image and label views of one grid cell, so binding does not repeat findViewById.
     */
    class FactorViewHolder extends FragmentItemViewHolder {

        private final ImageView image;
        private final TextView label;

        public FactorViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            label = itemView.findViewById(R.id.text);
        }

    }

    /**
     * Creates a FactorViewHolder for every cell and binds FactorItem fields onto it.
     */
    class FactorAdapter extends FragmentItemAdapter {

        protected FactorAdapter(List<? super FragmentItem> items) {
            super(items);
        }

        @Override
        protected FragmentItemViewHolder createViewHolder(View itemView) {
            return new FactorViewHolder(itemView);
        }

        @Override
        protected void bindItem(int position, FragmentItem item, FragmentItemViewHolder holder) {
            // Items or holders of any other type are skipped, so that cell keeps whatever it
            // showed before.
            if (item instanceof FactorItem && holder instanceof FactorViewHolder) {
                FactorItem factorItem = (FactorItem) item;
                FactorViewHolder vh = (FactorViewHolder) holder;

                vh.image.setImageResource(factorItem.imageRes);
                // The item's selected flag is copied to the image view's selected state, so a
                // toggle shows up after the next bind.
                vh.image.setSelected(factorItem.selected);
                vh.label.setText(factorItem.label);
            }
        }

    }

    /**
     * One grid entry with a label and an image resource. Its selected flag comes from
     * FragmentItem.
     */
    class FactorItem extends FragmentItem {
        String label;
        int imageRes;
    }

    /**
     * Each position's event follows the item order in createFactorItems, so reordering the items
     * there needs the same change here. Positions outside 0 to 5 log nothing.
     */
    private void logFactorTap(int position) {
        if (position == 0) {
            FirebaseUtil.logEvent(getContext(), "Sleep_btnAlcohol");
        } else if (position == 1) {
            FirebaseUtil.logEvent(getContext(), "Sleep_btnCaffeine");
        } else if (position == 2) {
            FirebaseUtil.logEvent(getContext(), "Sleep_btnSmoke");
        } else if (position == 3) {
            FirebaseUtil.logEvent(getContext(), "Sleep_btnAteLate");
        } else if (position == 4) {
            FirebaseUtil.logEvent(getContext(), "Sleep_btnWorkedOut");
        } else if (position == 5) {
            FirebaseUtil.logEvent(getContext(), "Sleep_btnBlockedNose");
        }
    }

    View buttonContainer;
    View alarmContainer;
    private View timeContainer;
    private View factorContainer;
    private View.OnClickListener clickListener = new SleepFragmentClickListener(this);
    private TextView alarmText;

    /**
     * ClockHandler bound to this fragment. onViewCreated sends it message 1, and startSleep sends
     * it message 2 after a delay.
     */
    Handler handler = new ClockHandler(this);

    TextView clockText;

    // Returns the view's size placed at its location on screen.
    public static Rect getViewScreenRect(View v) {
        // A null view gives a null rectangle, so the static rect fields can end up null.
        if (v == null) {
            return null;
        }

        // The local rectangle is shifted by the on-screen offset. For example, a 100x40 view at
        // screen (20, 300) gives (20, 300, 120, 340).
        Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
        Rect screenRect = new Rect();
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        screenRect.set(rect.left + loc[0], rect.top + loc[1],
                rect.right + loc[0], rect.bottom + loc[1]);
        return screenRect;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);

        buttonContainer = findView(R.id.button_container);
        buttonContainer.setOnClickListener(clickListener);
        alarmContainer = findView(R.id.alarm_container);
        alarmContainer.setOnClickListener(clickListener);

        timeContainer = findView(R.id.time_container);
        alarmText = (TextView) findView(R.id.alarm_text);
        clockText = (TextView) findView(R.id.clock_text);
        factorContainer = findView(R.id.factor_container);

        // Runs after the next layout pass, once sizes and positions exist; before layout, getWidth
        // and getHeight return 0.
        GlobalLayoutUtil.onNextLayout(getContentView(), () -> {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The flag is saved before the launch, so MainMaskActivity opens only while the stored
            // flag is still false.
            if (!preferences.getBoolean("MainMaskActivity_is_showed", false)) {
                preferences.edit().putBoolean("MainMaskActivity_is_showed", true).apply();
                ActivityLauncher.startActivityNewTask(getContext(), MainMaskActivity.class);
            }
            alarmTimeRect = getViewScreenRect(timeContainer);
            factorRect = getViewScreenRect(factorContainer);
            buttonRect = getViewScreenRect(buttonContainer);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sleep_fragment;
    }

    /**
     * The order of this list defines the positions used by logFactorTap and the indices saved by
     * onItemClick.
     */
    private List<FragmentItem> createFactorItems() {
        List<FragmentItem> items = new ArrayList<>();

        FactorItem fi = new FactorItem();
        fi.imageRes = R.drawable.sleep_drink_selector;
        fi.label = getString(R.string.sleep_factor_drink);
        items.add(fi);

        fi = new FactorItem();
        fi.imageRes = R.drawable.sleep_cafe_selector;
        fi.label = getString(R.string.sleep_factor_cafe);
        items.add(fi);

        fi = new FactorItem();
        fi.imageRes = R.drawable.sleep_smoking_selector;
        fi.label = getString(R.string.sleep_factor_smoking);
        items.add(fi);

        fi = new FactorItem();
        fi.imageRes = R.drawable.sleep_eat_selector;
        fi.label = getString(R.string.sleep_factor_eat);
        items.add(fi);

        fi = new FactorItem();
        fi.imageRes = R.drawable.sleep_workout_selector;
        fi.label = getString(R.string.sleep_factor_workout);
        items.add(fi);

        fi = new FactorItem();
        fi.imageRes = R.drawable.sleep_nose_selector;
        fi.label = getString(R.string.sleep_factor_nose);
        items.add(fi);

        return items;
    }

    final void startSleep() {
        // Any throwable is swallowed, so a failure partway through can leave message 2 queued
        // without either activity being started.
        try {
            // Message 2 is queued 500 ms ahead. onDestroyView() removes it if it has not been delivered yet.
            Message msg = handler.obtainMessage(2);
            handler.sendMessageDelayed(msg, 500);

            // The permission is checked through PackageManager for this package's own name.
            boolean audioPermissionGranted = getContext().getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
            Log.i("SleepFragment", "onClick, onRequestPermissionsResult, granted=" + audioPermissionGranted);

            // Both branches use request code 1, so the result reaches MainActivity's request-1 branch.
            if (!audioPermissionGranted) {
                ActivityLauncher.startActivityForResult(getActivity(),
                        GuidePermissionActivity.class, 1);

            } else {
                ActivityLauncher.startActivityForResult(getActivity(),
                        SleepingActivity.class, 1);
            }

            FirebaseUtil.logEvent(getContext(), "Sleep_btnStartSleep");
            // Non-VIP users trigger a native ad load and an Ad_Result_Request event. VIP users
            // skip both.
            if (!VipActivity.isVip(getContext())) {
                NativeAdManager.getInstance().loadAd(getContext());
                FirebaseUtil.logEvent(getContext(), "Ad_Result_Request");
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Clears every factor flag and redraws the grid. The cast assumes every item is a FactorItem.
     * Unlike onItemClick, this does not rewrite sleep_fragment_factors_set, so the stored set
     * keeps its old indices.
     */
    final void clearFactorSelection() {
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            FactorItem factorItem = (FactorItem) getAdapter().getItems().get(i);
            factorItem.selected = false;
        }
        getAdapter().notifyDataSetChanged();
    }

    private void updateAlarmText() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The alarm time is shown only when key_alarm_activated is true. Otherwise the
        // sleep_alarm_off string is shown.
        boolean alarmSet = preferences.getBoolean("key_alarm_activated", false);
        long hour = preferences.getLong("key_alarm_time_hour", 7);
        long minute = preferences.getLong("key_alarm_time_minute", 0);
        // The minute is padded to two digits: %2s turns 5 into " 5", and the space becomes "0",
        // giving "7:05". The hour is not padded. With no saved values, the defaults give "7:00".
        String alarmTimeStr = hour + ":" + String.format("%2s", String.valueOf(minute)).replace(' ', '0');
        alarmText.setText(alarmSet ? alarmTimeStr
                : getContext().getResources().getString(R.string.sleep_alarm_off));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending message and callback, including a delayed message 2,
        // so nothing queued is handled after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getRecyclerId() {
        return R.id.recycler_view;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // GridLayoutManager is a LinearLayoutManager, so it fits the return type. With three
        // columns, the six factors fill two rows.
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    protected FragmentItemAdapter createAdapter() {
        return new FactorAdapter(createFactorItems());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.sleep_factor_item;
    }

    @Override
    protected void onItemClick(View view, int position) {
        FactorItem factorItem = (FactorItem) getAdapter().getItems().get(position);
        // The toggle changes the flag on the shared item, and notifyDataSetChanged() then redraws it.
        factorItem.selected = !factorItem.selected;
        getAdapter().notifyDataSetChanged();

        // Store the indices of the selected factors
        Set<String> selectedSet = new android.support.v4.util.ArraySet<>();
        // The set is rebuilt from all items each time, so it always holds the full current
        // selection. For example, items 0 and 3 selected give {"0", "3"}, and no selection saves
        // an empty set.
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            FactorItem fi = (FactorItem) getAdapter().getItems().get(i);
            if (fi.selected) {
                selectedSet.add(i + "");
            }
        }
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getContext());

        sp.edit().putStringSet("sleep_fragment_factors_set", selectedSet).apply();
        Log.i("SleepFragment", "onRecyclerViewItemClick, arraySet=" + selectedSet);

        // Logging uses the tapped position regardless of whether the factor was just selected or
        // cleared.
        logFactorTap(position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Message 1 is queued as soon as the view exists and is delivered on a later pass of the
        // handler's looper.
        Message.obtain(handler, 1).sendToTarget();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("SleepFragment", "LK::onActivityResult, request=" + requestCode + ", result=" + resultCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The alarm text is re-read from preferences each time onResume() runs, so it shows the latest
        // saved values.
        updateAlarmText();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Sleep_Show is logged only on becoming visible. Hiding logs nothing.
        if (visible) {
            FirebaseUtil.logEvent(getContext(), "Sleep_Show");
        }
    }
}
