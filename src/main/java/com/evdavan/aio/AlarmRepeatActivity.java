/*
 * Shows the seven weekdays as a checkable list and keeps the chosen days as a bitmask in default
 * shared preferences under "key_int_week_marks". On create, the mask is read and turned by
 * AlarmService.weekDaysFromMask into 1-based day numbers, and one item is built per day, checked
 * when its number is in that list. Each tap flips one item, redraws that row and writes the
 * updated mask back at once, so the stored value changes with every tap rather than on leaving.
 * The adapter paints checked rows in the highlight color and selects their check image.
 */
package com.evdavan.aio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.play.h123game26AxK.R;
import com.evdavan.control.alarm.AlarmService;

import app.ui.base.activity.RecyclerActivity;
import app.ui.divider.DividerFactory;

import java.util.ArrayList;
import java.util.List;

public class AlarmRepeatActivity extends RecyclerActivity {

    List<WeekDayItem> items = new ArrayList<>();
    /**
     * Filled with the seven localized full day names each time populateDays runs; array position 0
     * corresponds to day number 1.
     */
    public static String[] weekDayNames;

    private void populateDays(ArrayList<Integer> weeks) {
        weekDayNames = new String[7];
        weekDayNames[0] = this.getString(R.string.alarm_repeat_day_1);
        weekDayNames[1] = this.getString(R.string.alarm_repeat_day_2);
        weekDayNames[2] = this.getString(R.string.alarm_repeat_day_3);
        weekDayNames[3] = this.getString(R.string.alarm_repeat_day_4);
        weekDayNames[4] = this.getString(R.string.alarm_repeat_day_5);
        weekDayNames[5] = this.getString(R.string.alarm_repeat_day_6);
        weekDayNames[6] = this.getString(R.string.alarm_repeat_day_7);

        for (int i = 0; i < weekDayNames.length; i++) {
            WeekDayItem item = new WeekDayItem(weekDayNames[i]);
            // Row position i stands for day number i + 1, the numbering the mask helpers use; for
            // weeks [1, 3], rows 0 and 2 start checked.
            if (weeks.contains(i + 1)) {
                item.checked = true;
            }
            items.add(item);
        }
    }

    private ArrayList<Integer> loadSelectedWeeks() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        // A missing key yields 0, meaning no days are selected and every row starts unchecked.
        int weekMask = preferences.getInt("key_int_week_marks", 0);
        ArrayList<Integer> weeks = AlarmService.weekDaysFromMask(weekMask);
        Log.i("AlarmRepeatActivity", "AV::weeks = " + weeks);
        return weeks;
    }

    @Override
    protected void onItemClick(View view, int position) {
        WeekDayItem item = (WeekDayItem) getItemAdapter().getItems().get(position);
        item.checked = !item.checked;
        getItemAdapter().notifyItemChanged(position);
        Log.i("TAG", "onClick, " + position + " = " + item.checked);
        // Rows are 0-based and day numbers are 1-based, so the third row (position 2) updates day
        // number 3.
        final int weekMarkIndex = position + 1;
        if (item.checked) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
            int weekMask = preferences.getInt("key_int_week_marks", 0);
            int mark = AlarmService.weekMaskForIndex(weekMarkIndex);

            // OR sets this day's bit and leaves the other days untouched; the mask is re-read from
            // preferences on every tap rather than kept in a field.
            int newWeekMask = weekMask | mark;
            preferences.edit().putInt("key_int_week_marks", newWeekMask).apply();
            Log.i("TAG", "onClick, " + AlarmService.toBinaryPadded(weekMask) + " | " + AlarmService.toBinaryPadded(mark) + " = " + AlarmService.toBinaryPadded(newWeekMask));
        } else {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
            int weekMask = preferences.getInt("key_int_week_marks", 0);

            int mark = AlarmService.weekMaskForIndex(weekMarkIndex);
            // XOR flips this day's bit; the row was checked before the tap, so its bit was set and
            // the flip clears it while keeping the other days.
            int newWeekMask = weekMask ^ mark;
            preferences.edit().putInt("key_int_week_marks", newWeekMask).apply();
            Log.i("TAG", "onClick, " + AlarmService.toBinaryPadded(weekMask) + " ^ " + AlarmService.toBinaryPadded(mark) + " = " + AlarmService.toBinaryPadded(newWeekMask));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setTitle(R.string.alarm_repeat);
        super.onCreate(savedInstanceState);
        // The stored days must be loaded before populateDays builds the rows, because each item's
        // checked state is fixed when it is created.
        ArrayList<Integer> loadedWeeks = loadSelectedWeeks();
        populateDays(loadedWeeks);

        RecyclerView.ItemDecoration divider = DividerFactory.createDivider(getAppContext(), R.drawable.alarm_list_divider);
        getRecyclerView().addItemDecoration(divider);
    }

    @Override
    protected int getLayoutId() {
        return com.deb.jump.R.layout.activity_main;
    }

    @Override
    protected String getLogTag() {
        return "AlarmRepeatActivity";
    }

    @Override
    protected int getItemLayoutId() {
        return com.deb.jump.R.layout.custom_dialog;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAppContext());
    }

    @Override
    protected int getRecyclerId() {
        return R.id.recycler;
    }

    @Override
    protected ActivityItemAdapter createAdapter() {
        // The adapter is built over the items field, the list that populateDays fills with the
        // seven rows.
        return new WeekDayAdapter(items);
    }

    /**
     * One row of the list: the day's label and whether that day is part of the repeat set.
     */
    private class WeekDayItem extends ActivityItem {
        boolean checked;
        String label;

        WeekDayItem(String label) {
            this.label = label;
        }
    }

    class WeekDayAdapter extends ActivityItemAdapter {

        protected WeekDayAdapter(List<? extends ActivityItem> items) {
            super(items);
        }

        @Override
        public int getItemCount() {
            return getItems().size();
        }

        @Override
        protected ActivityItemViewHolder createViewHolder(View view) {
            return new WeekDayViewHolder(view);
        }

        /**
         * Left empty; all binding happens in onBindViewHolder below.
         */
        @Override
        protected void bindItem(int position, ActivityItem item, ActivityItemViewHolder holder) {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            WeekDayItem row = (WeekDayItem) getItems().get(position);
            synchronized (row) {
                WeekDayViewHolder viewHolder = (WeekDayViewHolder) holder;
                viewHolder.nameText.setText(row.label);

                // Every bind resets the color to white first, so a recycled view that last showed
                // a checked day does not keep the highlight.
                int textColor = getAppContext().getResources().getColor(R.color.white);
                if (row.checked) {
                    textColor = getAppContext().getResources().getColor(R.color.alarm_highlight);
                }
                viewHolder.nameText.setTextColor(textColor);

                viewHolder.checkImage.setSelected(row.checked);
                Log.i("AlarmRepeatActivity", "onClick, onBindViewHolder " + position);
            }
        }
    }

    /**
     * Holds the day name text and the check image, looked up once per inflated row view.
     */
    private class WeekDayViewHolder extends ActivityItemViewHolder {
        public TextView nameText;
        public ImageView checkImage;

        public WeekDayViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.name_text);
            checkImage = (ImageView) v.findViewById(R.id.check_image);
        }
    }

}
