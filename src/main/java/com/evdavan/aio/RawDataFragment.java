/*
 * Debug screen that reads every recorded section and volume sample from the sample database on a
 * background task, classifies each sample against the current thresholds and shows the outcome as
 * a text log. LoadDataTask clears the log on the UI thread, loadSleepData appends to it off the UI
 * thread, and onPostExecute writes it into debugText and swaps the progress view for the content
 * view. Threshold and preference values appear as hints on editable fields whose watchers are
 * attached in initViews, and the samples picked for charting are collected in ChartData.
 */
package com.evdavan.aio;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.base.fragment.BaseFragment;
import app.volume.db.Thresholds;
import app.volume.db.VolumeSampleDbHelper;

import com.play.h123game26AxK.R;
import com.evdavan.aio.record.RecordFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RawDataFragment extends BaseFragment {
    /**
     * Held so onDestroyView can cancel a load that is still running when the view goes away.
     */
    private RawDataFragment.LoadDataTask loadTask;
    /**
     * Shared text log: reset in onPreExecute, grown by loadSleepData and appendLog on the
     * background thread, and read in onPostExecute.
     */
    private String debugLog = "";
    private TextView debugText;
    private Thresholds thresholds;
    TextView baseDbText;
    TextView deepDeltaText;
    TextView lightDeltaText;
    TextView sampleIntervalText;
    TextView maxDataText;
    private View progressContainer;
    private View contentContainer;
    private TextWatcher baseDbWatcher = new BaseDbWatcher(this);
    private TextWatcher deepDeltaWatcher = new DeltaDeepWatcher(this);
    private TextWatcher lightDeltaWatcher = new DeltaLightWatcher(this);
    private TextWatcher sampleIntervalWatcher = new SampleCountWatcher(this);
    private TextWatcher maxDataWatcher = new MaxDataWatcher(this);

    /**
     * Lower volume means deeper sleep: at or below the deep limit gives 2, at or below the light
     * limit gives 1, and anything louder gives 0. With limits of 30 and 40, a 25 maps to 2, 35 to
     * 1 and 50 to 0, and a value equal to a limit falls into the deeper stage.
     */
    private int levelToStage(float volume) {
        return volume <= this.thresholds.getDeepLimit() ? 2 : (volume <= this.thresholds.getLightLimit() ? 1: 0);
    }

    /**
     * Adds one row of date, id, volume, stage label and base level separated by spaces; the volume
     * is padded to two integer and two fraction digits, so 5.5 prints as 05.50.
     */
    private void appendLog(long date, long id, float value, String level, float baseDb) {
        debugLog = debugLog.concat(SleepFragment.dateTimeFormat.format(date)).concat("    ").concat(String.valueOf(id)).concat("    ").concat((new DecimalFormat("#00.00")).format(value)).concat("    ").concat(level).concat("    ").concat(String.valueOf(baseDb)).concat("\n");
    }

    private void loadSleepData() {
        // Each section is logged as its own id range followed by the sample id range it covers; a
        // null list logs nothing.
        List<RecordFragment.SectionModel> sections = VolumeSampleDbHelper.getInstance(getContext()).querySections();
        int i;
        for(i = 0; sections != null && i < sections.size(); ++i) {
            debugLog = debugLog.concat("section [" + sections.get(i).sectionStartId + ", " + sections.get(i).sectionEndId + "]");
            debugLog = debugLog.concat(" => sample [" + sections.get(i).startSampleId + ", " + sections.get(i).endSampleId + "]");
            debugLog = debugLog.concat("\n");
        }

        ArrayList entries = new ArrayList();
        RawDataFragment.ChartData chartData = new RawDataFragment.ChartData();

        List<ContentValues> sampleList = VolumeSampleDbHelper.getInstance(getContext()).querySamples();
        // Counters of samples per stage since the last charted one; the deep counter is reset by
        // any light or awake sample, while the light counter is reset only when it charts a
        // sample.
        int deepRunCount = 0;
        int lightRunCount = 0;
        // Each sample is logged once with its one-letter code, and again with its full stage name
        // whenever it is added to the chart.
        for(int sampleIndex = 0; sampleList != null && sampleIndex < sampleList.size(); ++sampleIndex) {
            ContentValues sampleData = sampleList.get(sampleIndex);
            long id = sampleData.getAsLong("_id");
            float volume = sampleData.getAsFloat("max");
            long date = sampleData.getAsLong("date");
            float baseDb = sampleData.getAsFloat("base_db");
            int stage = this.levelToStage(volume);
            String stageName = stageCode(stage);
            appendLog(date, id, volume, stageName, baseDb);

            if (stage == 1 || stage == 0) {
                deepRunCount = 0;
            }

            // Deep and light samples are charted only after ten preceding ones of the same stage
            if (stage == 2) {
                // The counter climbs from 0 to 10 over ten deep samples, so the eleventh unbroken
                // deep sample is charted and the count starts over, giving the 11th, 22nd and so
                // on.
                if (deepRunCount == 10) {
                    int color = STAGE_COLORS[stage];
                    chartData.values.add(volume);
                    chartData.colors.add(color);
                    appendLog(date, id, volume, stageName(2), baseDb);
                    deepRunCount = 0;
                } else {
                    ++deepRunCount;
                }
            } else if (stage == 1) {
                // Light samples follow the same every-eleventh rule, but because this counter
                // survives deep and awake samples, those ten need not be consecutive.
                if (lightRunCount == 10) {
                    int color = STAGE_COLORS[stage];
                    chartData.values.add(volume);
                    chartData.colors.add(color);
                    appendLog(date, id, volume, stageName(1), baseDb);
                    lightRunCount = 0;
                } else {
                    ++lightRunCount;
                }
            } else if (volume >= this.thresholds.getLightLimit() && volume <= Integer.MAX_VALUE) {
                int color = STAGE_COLORS[stage];
                chartData.values.add(volume);
                chartData.colors.add(color);
                appendLog(date, id, volume, stageName(0), baseDb);
            } else {
                int color = STAGE_COLORS[stage];
                chartData.values.add(volume);
                chartData.colors.add(color);
                appendLog(date, id, volume, stageName(0), baseDb);
            }
        }

        if (debugText == null) {
            debugText = (TextView) findView(R.id.debug_text);
        }

        Log.i("TAG", "vol:: sleepModels.length=" + chartData.toArray().length);
        // An entry is built only when at least one sample was charted.
        if (chartData.toArray() != null && chartData.toArray().length > 0) {
            b.c.a.a.d.b_2 entry = new b.c.a.a.d.b_2(0.0F, chartData.toArray(), this.getResources().getDrawable(R.drawable.star));
            entries.add(entry);
        }
    }

    /**
     * Full labels for the second log line; levelToStage never yields 3, and any unknown value
     * falls back to awake.
     */
    String stageName(int stage) {
        switch(stage) {
            case 0:
                return "AWAKE";
            case 1:
                return "LIGHT";
            case 2:
                return "DEEP";
            case 3:
                return "REM";
            default:
                return "AWAKE";
        }
    }

    /**
     * One-letter codes with the same mapping and fallback as stageName.
     */
    String stageCode(int stage) {
        switch(stage) {
            case 0:
                return "A";
            case 1:
                return "L";
            case 2:
                return "D";
            case 3:
                return "R";
            default:
                return "A";
        }
    }

    /**
     * Must run after thresholds is created, since the hints read its base and delta values;
     * sample_count and max_data come from the default shared preferences, with 60 and 25000 when
     * unset.
     */
    private void initViews() {
        this.debugText = (TextView)this.findView(R.id.debug_text);
        this.baseDbText = ((TextView)this.findView(R.id.debug_text_base_db));
        this.baseDbText.addTextChangedListener(this.baseDbWatcher);
        this.baseDbText.setHint("base_db = " + this.thresholds.baseDb);
        this.deepDeltaText = ((TextView)this.findView(R.id.debug_text_delta_deep));
        this.deepDeltaText.addTextChangedListener(this.deepDeltaWatcher);
        this.deepDeltaText.setHint("delta_deep = " + this.thresholds.deltaDeep);
        this.lightDeltaText = ((TextView)this.findView(R.id.debug_text_delta_light));
        this.lightDeltaText.addTextChangedListener(this.lightDeltaWatcher);
        this.lightDeltaText.setHint("delta_light = " + this.thresholds.deltaLight);
        this.sampleIntervalText = ((TextView)this.findView(R.id.debug_text_sample_interval));
        this.sampleIntervalText.addTextChangedListener(this.sampleIntervalWatcher);
        int sampleCount = PreferenceManager.getDefaultSharedPreferences(this.getContext()).getInt("sample_count", 60);
        this.sampleIntervalText.setHint("sample_count = " + sampleCount);
        this.maxDataText = ((TextView)this.findView(R.id.debug_text_max_data));
        this.maxDataText.addTextChangedListener(this.maxDataWatcher);
        int maxData = PreferenceManager.getDefaultSharedPreferences(this.getContext()).getInt("max_data", 25000);
        this.maxDataText.setHint("max_data = " + maxData);
        this.progressContainer = this.findView(R.id.progress_container);
        this.contentContainer = this.findView(R.id.content_container);
    }

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a load finishing after
     * this point never touches the released views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }

    }

    /**
     * Order matters: thresholds before initViews for the hints, and views before execute because
     * onPreExecute at once toggles the progress and content containers.
     */
    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.thresholds = new Thresholds(this.getContext());
        this.initViews();
        this.loadTask = new RawDataFragment.LoadDataTask();
        this.loadTask.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_raw_data_2;
    }

    /**
     * Colours indexed by stage number; the shown code reads only indices 0 to 2.
     */
    public static final int[] STAGE_COLORS = new int[]{
            -736969,
            -11611665,
            -13986319,
            -14355541,
            Color.rgb(100, 100, 100)
    };

    /**
     * Parallel lists where colors[i] belongs to values[i]; only values are exported by toArray.
     */
    public class ChartData {
        List<Float> values = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        /**
         * Copies the boxed values into a new primitive array; an empty list yields a zero-length
         * array, never null.
         */
        float[] toArray() {
            float[] volumes = new float[values.size()];
            for (int i = 0; values != null && i < values.size(); i++) {
                volumes[i] = values.get(i);
            }
            return volumes;
        }
    }

    /**
     * Runs loadSleepData off the UI thread and switches the screen from progress to content when
     * it ends.
     */
    class LoadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... result) {
            // Any error while loading is swallowed, so onPostExecute still runs and shows whatever
            // log was built before the failure.
            try {
                loadSleepData();
            } catch (Throwable e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            debugText.setText(debugLog);
            progressContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressContainer.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            // Cleared here, on the UI thread before the background work starts, so a reload does
            // not append to the previous text.
            debugLog = "";
        }
    }
}
