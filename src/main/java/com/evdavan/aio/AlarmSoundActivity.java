/*
 * Lists the four alarm sounds as a single-choice list. On create, the rows are built from the
 * localized names, and the row at the stored "key_int_alarm_sound" index is marked selected. A tap
 * moves the selection to that row, saves its position, stops whatever is playing and previews the
 * matching raw resource through the shared AlarmSoundManager; destroying the screen stops
 * playback. Names and resource ids are parallel arrays indexed by row position.
 */
package com.evdavan.aio;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.deb.jump.R;
import com.evdavan.control.alarm.AlarmSoundManager;

import app.ui.base.activity.RecyclerActivity;
import app.ui.divider.DividerFactory;

import java.util.ArrayList;
import java.util.List;

public class AlarmSoundActivity extends RecyclerActivity {

    List<SoundItem> items = new ArrayList<>();
    public static String[] soundNames;

    /**
     * Built once from the first caller's context and cached in the static field; later calls
     * return the same array and do not use their context.
     */
    public static String[] getSoundNames(Context context) {
        if (soundNames == null) {
            soundNames = new String[]{
                    context.getString(com.play.h123game26AxK.R.string.alarm_sound_item_1),
                    context.getString(com.play.h123game26AxK.R.string.alarm_sound_item_2),
                    context.getString(com.play.h123game26AxK.R.string.alarm_sound_item_3),
                    context.getString(com.play.h123game26AxK.R.string.alarm_sound_item_4)
            };
        }

        return soundNames;
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Each step sits in its own try block, so a failure while saving the choice does not keep
        // the old sound from stopping or the new one from playing; errors are only printed.
        try {
            // Clearing every row before marking the tapped one keeps exactly one row selected, and
            // notifyDataSetChanged redraws all rows because the old selection may be anywhere.
            for (int i = 0; i < getItemAdapter().getItemCount(); i++) {
                ((SoundItem) getItemAdapter().getItems().get(i)).selected = false;
            }
            ((SoundItem) getItemAdapter().getItems().get(position)).selected = true;
            getItemAdapter().notifyDataSetChanged();
            // The saved position is the value read back by this screen's onCreate and by the
            // settings screen's sound summary, so it doubles as an index into both arrays.
            PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit().putInt("key_int_alarm_sound", position).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            AlarmSoundManager.getInstance(getAppContext()).stop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // soundResIds is indexed by the same position as the names, so the two arrays must
            // stay the same length.
            AlarmSoundManager.getInstance(getAppContext()).play(soundResIds[position]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final static int[] soundResIds = new int[]{
            com.play.h123game26AxK.R.raw.alarm_sound_1,
            com.play.h123game26AxK.R.raw.alarm_sound_2,
            com.play.h123game26AxK.R.raw.alarm_sound_3,
            com.play.h123game26AxK.R.raw.alarm_sound_4,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setTitle(com.play.h123game26AxK.R.string.alarm_sound);
        super.onCreate(savedInstanceState);
        String[] names = getSoundNames(getAppContext());
        for (int i = 0; i < names.length; i++) {
            SoundItem item = new SoundItem(names[i]);
            items.add(item);
        }
        // The default of 0 marks the first sound when nothing is stored; the stored value must be
        // a valid row index for this lookup.
        int sound = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getInt("key_int_alarm_sound", 0);
        ((SoundItem) getItemAdapter().getItems().get(sound)).selected = true;

        RecyclerView.ItemDecoration divider = DividerFactory.createDivider(getAppContext(), com.play.h123game26AxK.R.drawable.alarm_list_divider);
        getRecyclerView().addItemDecoration(divider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getLogTag() {
        return "AlarmSoundActivity";
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.notification_template_part_time;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAppContext());
    }

    @Override
    protected int getRecyclerId() {
        return com.play.h123game26AxK.R.id.recycler;
    }

    @Override
    protected ActivityItemAdapter createAdapter() {
        return new SoundAdapter(items);
    }

    /**
     * One row: the sound's label and whether it is the current choice.
     */
    private class SoundItem extends ActivityItem {
        boolean selected;
        String label;

        SoundItem(String label) {
            this.label = label;
        }
    }

    class SoundAdapter extends ActivityItemAdapter {

        protected SoundAdapter(List<? extends ActivityItem> items) {
            super(items);
        }

        @Override
        public int getItemCount() {
            return getItems().size();
        }

        @Override
        protected ActivityItemViewHolder createViewHolder(View view) {
            return new SoundViewHolder(view);
        }

        /**
         * Left empty; binding is done in onBindViewHolder.
         */
        @Override
        protected void bindItem(int position, ActivityItem item, ActivityItemViewHolder holder) {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            SoundItem row = (SoundItem) getItems().get(position);
            synchronized (row) {
                SoundViewHolder viewHolder = (SoundViewHolder) holder;
                viewHolder.nameText.setText(row.label);

                // The color is reset to white on every bind, so a recycled view that last showed
                // the selected row loses the highlight.
                int textColor = getAppContext().getResources().getColor(com.play.h123game26AxK.R.color.white);
                if (row.selected) {
                    textColor = getAppContext().getResources().getColor(com.play.h123game26AxK.R.color.alarm_highlight);
                }
                viewHolder.nameText.setTextColor(textColor);

                viewHolder.checkImage.setSelected(row.selected);
                Log.i("AlarmSoundActivity", "onClick, onBindViewHolder " + position);
            }
        }
    }

    /**
     * Holds the name text and the check image, looked up once per inflated row view.
     */
    private class SoundViewHolder extends ActivityItemViewHolder {
        public TextView nameText;
        public ImageView checkImage;

        public SoundViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(com.play.h123game26AxK.R.id.name_text);
            checkImage = (ImageView) v.findViewById(com.play.h123game26AxK.R.id.check_image);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any preview still playing when the screen is destroyed; failures are printed and
        // ignored.
        try {
            AlarmSoundManager.getInstance(getAppContext()).stop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
