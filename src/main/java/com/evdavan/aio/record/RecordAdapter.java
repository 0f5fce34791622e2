/*
 * Adapter for a records list that holds two kinds of row: SectionModel records and AdItem native
 * ads. getItemViewType maps an AdItem to type 1, for which onCreateViewHolder inflates the ad
 * layout into an AdViewHolder. Other types are left to the base adapter, and createViewHolder
 * supplies RecordViewHolder instances. bindItem fills a record row with the score, bar chart,
 * date, start and end times and highlighted summary lines, and passes ad rows to
 * AdViewHolder.bindAd.
 */
package com.evdavan.aio.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.play.h123game26AxK.R;
import com.evdavan.aio.SleepFragment;

import java.util.List;

import app.util.TimeFormatter;
import app.ui.base.activity.RecyclerFragment;
import util.android.text.SpannableUtil;

class RecordAdapter extends RecyclerFragment.FragmentItemAdapter {

    final RecordFragment fragment;

    RecordAdapter(RecordFragment fragment, List items) {
        fragment.super(items);
        this.fragment = fragment;
    }

    /**
     * Inserts spannedContent into the template with String.format, then passes the result, the
     * status_light colour and that same content to SpannableUtil.applyColor. For a template such
     * as "Sleep %s" and the content "23:10", the text becomes "Sleep 23:10", with "23:10" as the
     * part to colour.
     */
    private CharSequence buildHighlightedText(String contentFormatString, String spannedContent) {
        String formattedString = String.format(contentFormatString, spannedContent);
        return SpannableUtil.applyColor(formattedString, fragment.getResColor(R.color.status_light), spannedContent);
    }

    @Override
    protected RecyclerFragment.FragmentItemViewHolder createViewHolder(View rootView) {
        return fragment.new RecordViewHolder(rootView);
    }

    @Override
    protected void bindItem(int position, RecyclerFragment.FragmentItem item, RecyclerFragment.FragmentItemViewHolder viewHolder) {
        // Item and holder types must agree; a SectionModel given an ad holder, or an AdItem given
        // a record holder, binds nothing.
        if (item instanceof RecordFragment.SectionModel && viewHolder instanceof RecordFragment.RecordViewHolder) {
            RecordFragment.SectionModel sectionModel = (RecordFragment.SectionModel) item;
            RecordFragment.RecordViewHolder recordViewHolder = (RecordFragment.RecordViewHolder) viewHolder;

            // Uses RecordFragment's static helper, not the private method above. The score is
            // turned into a string by concatenation and passed with the fixed "/10" suffix, for
            // example 7 and "/10".
            recordViewHolder.orderText.setText(RecordFragment.buildHighlightedText(fragment.getContext(), sectionModel.score + "", "/10"));
            recordViewHolder.barView.setModels(sectionModel.bars);
            recordViewHolder.dateText.setText(fragment.formatDate(sectionModel.sectionStartDate));
            recordViewHolder.startText.setText(SleepFragment.hourMinuteFormat.format(sectionModel.sectionStartDate));
            recordViewHolder.endText.setText(SleepFragment.hourMinuteFormat.format(sectionModel.sectionEndDate));

            // Built only from two fixed resource strings, so every record row shows the same snore
            // line.
            CharSequence snoreText = buildHighlightedText(fragment.getResString(R.string.record_item_snore), fragment.getResString(R.string.record_fragment_snooze_state));
            // Math.abs keeps the duration positive even when the end time is earlier than the
            // start; a start of 1,000 and an end of 3,601,000 give 3,600,000 to format.
            recordViewHolder.firstText.setText(buildHighlightedText(fragment.getResString(R.string.record_item_info_duration), TimeFormatter.formatDuration(Math.abs(sectionModel.sectionEndDate - sectionModel.sectionStartDate))));
            recordViewHolder.secondText.setText(buildHighlightedText(fragment.getResString(R.string.record_item_sleep), SleepFragment.hourMinuteFormat.format(sectionModel.sectionStartDate)));
            recordViewHolder.thirdText.setText(buildHighlightedText(fragment.getResString(R.string.record_item_awake), SleepFragment.hourMinuteFormat.format(sectionModel.sectionEndDate)));
            recordViewHolder.forthText.setText(snoreText);
            // The row position is stored as a tag so that the single click listener and the single
            // long-click listener shared by all rows can tell which row's icon was pressed.
            recordViewHolder.settingImage.setTag(position);
            recordViewHolder.settingImage.setOnClickListener(fragment.settingClickListener);
            recordViewHolder.settingImage.setOnLongClickListener(fragment.longClickListener);

            // The pane backgrounds and the factor icons are bound on every row.
            fragment.bindPaneBackground(recordViewHolder);

            fragment.bindFactors(position, sectionModel, recordViewHolder);
            RecordFragment.initStatusView(sectionModel, recordViewHolder.statusContainer, recordViewHolder.statusText);
        } else if (item instanceof RecordFragment.AdItem && viewHolder instanceof RecordFragment.AdViewHolder) {
            RecordFragment.AdItem adItem = (RecordFragment.AdItem) item;
            RecordFragment.AdViewHolder adViewHolder = (RecordFragment.AdViewHolder) viewHolder;
            adViewHolder.bindAd(adItem);
        }
    }

    // view type 1 is a native ad row, 0 a record row
    @Override
    public int getItemViewType(int position) {
        // Positions outside the item list fall back to record type 0 instead of throwing.
        if (position >= 0 && position < getItems().size() && getItems().get(position) instanceof RecordFragment.AdItem) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerFragment.FragmentItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Ad rows get their own layout and an AdViewHolder, which matches the AdItem branch of
            // bindItem.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_fragment_ad, null);
            return fragment.new AdViewHolder(view);
        }
        // Record rows are left to the base adapter's onCreateViewHolder.
        return super.onCreateViewHolder(parent, viewType);
    }
}
