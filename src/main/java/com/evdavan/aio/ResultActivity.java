/*
 * Shows the outcome of the most recently recorded sleep section and asks the user to rate how they
 * feel. initRecordModels reads the newest section from VolumeSampleDbHelper and sorts its samples
 * into deep and awake counts. It then scores the night with calculateScore and fills the chart,
 * text rows, factor icons and tip through bindRecord. Picking a mood stores the rating, re-reads
 * and re-scores the section, and swaps the mood row for the score and stars. When the screen is
 * destroyed, the last bound section is posted as a JSON report on a background thread. The public
 * static fields hold the latest score, duration, feeling and tip type for other code to read.
 */
package com.evdavan.aio;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.math.MathUtils;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.play.h123game26AxK.R;
import com.evdavan.aio.record.RecordFragment;
import com.evdavan.aio.sleeping.SleepingActivity;
import com.evdavan.control.nativead.NativeAdCallback;
import com.evdavan.control.nativead.NativeAdHolder;
import com.evdavan.control.nativead.NativeAdManager;
import com.evdavan.control.http.HttpConfig;

import app.util.TimeFormatter;
import app.TimeZoneUtil;
import app.analytics.FirebaseUtil;
import app.util.device.info.DeviceUtil;
import app.util.android.PackageUtils;
import app.util.layout.LayoutUtil;
import app.ui.base.activity.BaseActivity;
import app.net.NetworkUtil;
import app.threadpool.ThreadPoolUtil;
import app.volume.db.Thresholds;
import app.volume.db.VolumeSampleDbHelper;
import util.android.text.SpannableUtil;
import util.android.widget.BarChartView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultActivity extends BaseActivity {

    /**
     * Native ad views are added here by the ad manager's inflate path and emptied in onDestroy.
     */
    ViewGroup adContainer;
    View buttonContainer;
    private BarChartView barChart;
    private TextView dateText;
    private TextView startText;
    private TextView endText;
    private TextView durationText;
    private TextView sleepText;
    private TextView awakeText;
    private TextView snoozeText;
    private ViewGroup factorContainer;
    /**
     * Five mood buttons; the clicked one's position plus one (1 to 5) becomes the stored rating.
     */
    ImageView[] moodImages;

    private View moodContainer;
    private View scoreContainer;
    private TextView scoreText;
    /**
     * Five stars whose selected and activated states encode the 0 to 10 score in half-star steps,
     * set by showScore.
     */
    private ImageView[] starImages;

    /**
     * Static snapshots start at -1 and are overwritten by showScore, bindRecord, onMoodClicked and
     * showTip, so -1 means that step has not run yet in this process.
     */
    public static int currentScore = -1;
    /**
     * Holds the sectionEndId of the newest section and is the key passed to updateSectionRating
     * when a mood is picked.
     */
    private long lastSectionId;
    public static long sleepDuration = -1;
    public static long feelingIndex = -1;
    /**
     * Milliseconds between the section's start and end dates, signed, unlike the Math.abs value
     * bindRecord stores in sleepDuration.
     */
    long sleepSpan;
    /**
     * Set only after a section is fully bound; onDestroy sends a report only when this is
     * non-null.
     */
    private RecordFragment.SectionModel lastRecord;

    private ViewGroup statusContainer;
    private TextView statusText;
    public static int tipType = -1;

    private Handler handler = new ResultHandler(this);
    private View.OnClickListener clickListener = new ResultClickListener(this);


    /**
     * Becomes true once bindRecord runs, after which SleepEndEvent no longer queues handler
     * message 1.
     */
    private boolean bound = false;

    private NativeAdCallback adListener = new ResultAdListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.result_activity;
    }

    @Override
    protected String getLogTag() {
        return "ResultActivity";
    }

    @Override
    protected boolean shouldInitAnalytics() {
        return true;
    }

    @Override
    protected boolean shouldApplyStatusPadding() {
        return true;
    }

    @Override
    protected boolean shouldSetTransparentActionBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any handler message can deliver a SleepEndEvent, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        moodImages = new ImageView[5];
        moodImages[0] = (ImageView) findViewById(R.id.mood_1_image);
        moodImages[1] = (ImageView) findViewById(R.id.mood_2_image);
        moodImages[2] = (ImageView) findViewById(R.id.mood_3_image);
        moodImages[3] = (ImageView) findViewById(R.id.mood_4_image);
        moodImages[4] = (ImageView) findViewById(R.id.mood_5_image);
        for (ImageView moodImage : moodImages) {
            moodImage.setOnClickListener(clickListener);
        }

        buttonContainer = findViewById(R.id.button_container);
        buttonContainer.setOnClickListener(clickListener);

        barChart = (BarChartView) findViewById(R.id.bar_view);
        dateText = (TextView) findViewById(R.id.date_text);
        startText = (TextView) findViewById(R.id.start_text);
        endText = (TextView) findViewById(R.id.end_text);
        durationText = (TextView) findViewById(R.id.first_text);
        sleepText = (TextView) findViewById(R.id.second_text);
        awakeText = (TextView) findViewById(R.id.third_text);
        snoozeText = (TextView) findViewById(R.id.forth_text);
        factorContainer = (ViewGroup) findViewById(R.id.factor_container);

        moodContainer = findViewById(R.id.mood_container);
        scoreContainer = findViewById(R.id.score_container);
        // The score stays hidden until a mood is chosen; onMoodClicked hides the mood row and
        // shows this one.
        scoreContainer.setVisibility(View.GONE);
        scoreText = (TextView) findViewById(R.id.score_text_view);
        starImages = new ImageView[5];
        starImages[0] = (ImageView) findViewById(R.id.star_image_1);
        starImages[1] = (ImageView) findViewById(R.id.star_image_2);
        starImages[2] = (ImageView) findViewById(R.id.star_image_3);
        starImages[3] = (ImageView) findViewById(R.id.star_image_4);
        starImages[4] = (ImageView) findViewById(R.id.star_image_5);

        // Replaces RecordFragment's static thresholds with a fresh instance, so any RecordFragment
        // helper that reads it sees this activity's context.
        RecordFragment.thresholds = new Thresholds(getAppContext());

        statusContainer = (ViewGroup) findViewById(R.id.status_container);
        statusText = (TextView) findViewById(R.id.status_text);

        adContainer = (ViewGroup) findViewById(R.id.result_activity_ad_container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any queued handler messages so none run against this destroyed activity.
        handler.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);
        // Detaches the ad callback so the ad manager cannot call back into this finished activity.
        NativeAdManager.getInstance().callback = null;

        adContainer.removeAllViews();

        // Only a section that reached bindRecord gets reported. The lambda reads the lastRecord
        // field when the executor runs it, not when it is queued.
        if (lastRecord != null) {
            ThreadPoolUtil.executeSingle("https://api.sleepvendor.example/sleep/basis/result_report",
                    () -> sendReport(getAppContext(), "https://api.sleepvendor.example/sleep/basis/result_report", lastRecord));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SleepingActivity.SleepEndEvent event) {
        // Once a record is bound, later sleep-end events do not trigger another load message.
        if (!bound) {
            handler.sendEmptyMessage(1);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Cleared on every pause and set again by initAdView on resume, so ads only reach the
        // activity while it is in the foreground.
        NativeAdManager.getInstance().callback = null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Message 1 is queued ahead of -1, so the handler processes them in that order once the
        // layout is fully created.
        handler.obtainMessage(1).sendToTarget();

        handler.obtainMessage(-1).sendToTarget();
    }


    @Override
    protected void onResume() {
        super.onResume();
        initAdView();
    }

    protected String getStringRes(int res) {
        return getAppContext().getResources().getString(res);
    }

    private void initAdView() {
        Log.i("Admob", "initAdView");
        // Does nothing when no ad is queued, leaving any earlier callback value in place.
        if (NativeAdManager.getInstance().adQueue.size() > 0) {
            NativeAdManager.getInstance().callback = adListener;
            NativeAdManager.getInstance().inflateNativeAd(getLayoutInflater());
        }
    }

    void onNativeAdLoaded(NativeAdHolder holder) {
    }

    final void initRecordModels() {
        List<RecordFragment.SectionModel> models = VolumeSampleDbHelper.getInstance(getAppContext()).querySections();
        // Only the last section in the list is used; an empty list leaves every view and field
        // unchanged.
        int index = models.size() - 1;
        if (index >= 0) {
            lastSectionId = models.get(index).sectionEndId;
            RecordFragment.SectionModel model = models.get(index);
            Log.i("ResultActivity", "db::initRecordModels, startSampleId, endSampleId = " + model.startSampleId + ", " + model.endSampleId);
            // Every sample of the section adds one bar to the chart and counts toward totalCount.
            final List<ContentValues> results = models.get(index).samples;
            model.totalCount = results.size();
            for (int m = 0; m < results.size(); ++m) {
                ContentValues result = results.get(m);
                int maxVolume = result.getAsInteger("max");
                long date = result.getAsLong("date");
                int duration = result.getAsInteger("duration");
                int baseDb = result.getAsInteger("base_db");
                Log.i("ResultActivity", "initRecordModels, " + index + ", " + m + ", " + maxVolume + ", " + duration);

                // A sample is deep at a max of 30 or below and awake above 50. Samples from 31 to
                // 50 fall in neither count; sendReport reports them as light.
                if (maxVolume <= 30) {
                    ++model.deepCount;
                }
                if (maxVolume > 50) {
                    ++model.awakeCount;
                }
                // Each sample overwrites baseDb, so the section keeps the base level of its last
                // sample.
                model.baseDb = baseDb;

                final BarChartView.BarItem bar = RecordFragment.createBarItem(getAppContext(), maxVolume, duration);
                model.bars.add(bar);
                Log.i("ResultActivity", "initRecordModels, section " + model.sectionStartId + ", " + model.sectionEndId + " = " + maxVolume + ", " + duration);
            }

            sleepSpan = models.get(index).sectionEndDate - models.get(index).sectionStartDate;
            // The rating read back with the section feeds the score, which is why onMoodClicked
            // stores the rating before calling this method.
            model.score = calculateScore(model.totalCount, model.awakeCount, model.deepCount, sleepSpan, model.rating);
            showScore(model.score);
            bindRecord(model);
            // Assigned last, so a failure earlier in this method leaves nothing for onDestroy to
            // report.
            lastRecord = models.get(index);
        }
    }

    /**
     * Scores a night from 0 to 10 when totalVolumeCount is zero, before any division. Otherwise
     * the most each part adds is awake share 2, deep share 3, duration 2, rating 2, snore 1. The
     * result goes through MathUtils.clamp with bounds 0 and 10.
     */
    public static int calculateScore(int totalVolumeCount, int awakeVolumeCount, int deepVolumeCount, long sleepDuration, long userRatings) {
        // An empty section returns 0 right away, which also avoids dividing by zero. Worked
        // example: 100 samples with 3 awake and 25 deep over 7 hours, rated 4, gives 2 + 1 + 2 + 2
        // + 1 = 8.
        Log.i("ResultActivity", "calculateScore, " + totalVolumeCount + ", " + awakeVolumeCount + ", " + deepVolumeCount + ", " + sleepDuration + ", " + userRatings);
        if (totalVolumeCount == 0) {
            return 0;
        }
        int score = 0;

        // volume state score
        float sleepProportion = 1f - awakeVolumeCount / (totalVolumeCount + 0f);
        // An awake share under 5 percent adds 2 and a share up to 15 percent adds 1. More awake
        // time adds nothing.
        if (sleepProportion > 0.95) {
            score += 2;
        } else if (sleepProportion > 0.85 && sleepProportion <= 0.95) {
            score += 1;
        }
        Log.i("ResultActivity", "calculateScore, awake score=" + score);

        float deepProportion = deepVolumeCount / (totalVolumeCount + 0f);
        if (deepProportion > 0.2f && deepProportion <= 0.3f) {
            // score is an int, so the compound add casts back to int and truncates; adding 1.5f to
            // a whole number raises it by 1, e.g. 2 becomes 3.
            score += 1.5f;
        } else if (deepProportion > 0.3f) {
            score += 3;
        }
        Log.i("ResultActivity", "calculateScore, deep score=" + score);


        // sleep duration score
        if (sleepDuration >= 23400000 && sleepDuration <= 30600000) {
            score += 2;
        } else {
            score += 1;
        }
        Log.i("ResultActivity", "calculateScore, duration score=" + score);


        // user's feelings
        if (userRatings == 0) {
            score += 1;
        } else if (userRatings == 4 || userRatings == 5) {
            score += 2;
        } else if (userRatings == 1) {
            score += 0;
        }
        Log.i("ResultActivity", "calculateScore, ratings score=" + score);

        // snore
        score += 1;
        Log.i("ResultActivity", "calculateScore, snooze score=" + score);

        // The parts can sum to at most 10 and never go below 0, so the clamp only guards the
        // range.
        return MathUtils.clamp(score, 0, 10);
    }

    private void bindRecord(RecordFragment.SectionModel model) {
        // Marked bound before the views are filled, so SleepEndEvent stops queueing loads even if
        // a later step throws.
        bound = true;
        barChart.setModels(model.bars);
        barChart.invalidate();
        dateText.setText(SleepFragment.monthDayFormat.format(model.sectionStartDate));
        startText.setText(SleepFragment.hourMinuteFormat.format(model.sectionStartDate));
        endText.setText(SleepFragment.hourMinuteFormat.format(model.sectionEndDate));

        // Math.abs keeps the shown duration positive even if the end date is before the start
        // date.
        final long duration = Math.abs(model.sectionEndDate - model.sectionStartDate);
        final CharSequence snoozeLine = formatHighlight(getStringRes(R.string.record_item_snore), getStringRes(R.string.record_fragment_snooze_state));
        this.durationText.setText(formatHighlight(getStringRes(R.string.record_item_info_duration), TimeFormatter.formatDuration(duration)));
        sleepText.setText(formatHighlight(getStringRes(R.string.record_item_sleep), SleepFragment.hourMinuteFormat.format(model.sectionStartDate)));
        awakeText.setText(formatHighlight(getStringRes(R.string.record_item_awake), SleepFragment.hourMinuteFormat.format(model.sectionEndDate)));
        this.snoozeText.setText(snoozeLine);

        // Publishes the displayed duration through the static field for other code to read.
        sleepDuration = duration;
        renderFactors(model);
        showTip(model);
    }

    private CharSequence formatHighlight(String origin, String content) {
        // origin is a format string with one %s slot filled by content. Only the inserted content
        // is then coloured with status_light.
        return SpannableUtil.applyColor(String.format(origin, content), getColorCompat(R.color.status_light), content);
    }


    /**
     * render factors
     */
    private void renderFactors(RecordFragment.SectionModel model) {
        try {
            // Cleared first so a second bind, e.g. after picking a mood, does not duplicate icons;
            // if the JSON below is invalid or null, the container stays empty.
            factorContainer.removeAllViews();
            final JSONArray array = new JSONArray(model.factorsJson);
            for (int i = 0; i < array.length(); ++i) {
                try {
                    // Converts 4/3 of the density factor into pixels, e.g. a density of 3.0 gives
                    // a 4 px left gap.
                    final int leftMargin = (int) (LayoutUtil.getDensity(getAppContext()) / 3.0f * 4.0f);
                    // Inflated with no parent, so its layout params are built and set here before
                    // it is added.
                    final ImageView view = (ImageView) LayoutInflater.from(getAppContext()).inflate(R.layout.record_fragment_section_factor, null);
                    // Each array entry is an index into RecordFragment.factorIcons; a non-integer
                    // or out-of-range entry throws and only that icon is skipped.
                    view.setImageResource(RecordFragment.factorIcons[array.getInt(i)]);
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(leftMargin, 0, 0, 0);
                    view.setLayoutParams(params);
                    factorContainer.addView(view);
                } catch (Exception ignores) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after the activity finishes so subscribers learn that the result screen has
        // closed.
        EventBus.getDefault().post(new FinishEvent());
    }

    public static class FinishEvent {

        public FinishEvent() {
        }
    }


    void onMoodClicked(View view) {
        try {

            // Stays -1 if the clicked view is not one of the mood images, and -1 is then stored as
            // the rating.
            int feelings = -1;
            for (int i = 0; i < moodImages.length; i++) {
                if (view == moodImages[i]) {
                    moodImages[i].setSelected(true);
                    feelings = i + 1;
                } else {
                    moodImages[i].setSelected(false);
                }
            }

            // The rating is saved first so the initRecordModels reload that follows can include it
            // in the score.
            VolumeSampleDbHelper.getInstance(getAppContext()).updateSectionRating(lastSectionId, feelings);
            FirebaseUtil.logEvent(getAppContext(), "Result_Feeling_" + feelings);

            initRecordModels();
            moodContainer.setVisibility(View.GONE);
            scoreContainer.setVisibility(View.VISIBLE);
            FirebaseUtil.logEvent(getAppContext(), "Result_SleepScore_Show");

            // Set last, so an exception in any step above leaves the previous feelingIndex in
            // place.
            feelingIndex = feelings;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    private void selectStar(ImageView starImage) {
        setStarState(starImage, true, false);
    }

    private void clearStar(ImageView starImage) {
        setStarState(starImage, false, false);
    }

    private void setStarActivated(ImageView starImage) {
        setStarState(starImage, false, true);
    }

    /**
     * Each star has three states: cleared (neither flag), selected (full), or activated without
     * selected (partial).
     */
    private void setStarState(ImageView starImage, boolean selected, boolean activated) {
        starImage.setSelected(selected);
        starImage.setActivated(activated);
    }

    private void showScore(int score) {

        currentScore = score;
        if (scoreText != null) {
            scoreText.setText(RecordFragment.buildHighlightedText(getAppContext(), score + "", "/10"));
        }

        if (starImages == null) {
            return;
        }

        // All stars are cleared first, so a score of 0 or anything outside 1 to 10 shows no stars.
        for (int i = 0; i < 5; ++i) {
            clearStar(starImages[i]);
        }

        // Each two points fill one star. An odd score also activates the next star, e.g. 7 selects
        // stars 1 to 3 and activates star 4.
        if (score == 1) {
            setStarActivated(starImages[0]);
        } else if (score == 2) {
            selectStar(starImages[0]);
        } else if (score == 3) {
            selectStar(starImages[0]);
            setStarActivated(starImages[1]);
        } else if (score == 4) {
            selectStar(starImages[0]);
            selectStar(starImages[1]);
        } else if (score == 5) {
            selectStar(starImages[0]);
            selectStar(starImages[1]);
            setStarActivated(starImages[2]);
        } else if (score == 6) {
            selectStar(starImages[0]);
            selectStar(starImages[1]);
            selectStar(starImages[2]);
        } else if (score == 7) {
            selectStar(starImages[0]);
            selectStar(starImages[1]);
            selectStar(starImages[2]);
            setStarActivated(starImages[3]);
        } else if (score == 8) {
            selectStar(starImages[0]);
            selectStar(starImages[1]);
            selectStar(starImages[2]);
            selectStar(starImages[3]);
        } else if (score == 9) {
            selectStar(starImages[0]);
            selectStar(starImages[1]);
            selectStar(starImages[2]);
            selectStar(starImages[3]);
            setStarActivated(starImages[4]);
        } else if (score == 10) {
            selectStar(starImages[0]);
            selectStar(starImages[1]);
            selectStar(starImages[2]);
            selectStar(starImages[3]);
            selectStar(starImages[4]);
        }

    }

    private void showTip(RecordFragment.SectionModel model) {
        // RecordFragment.initStatusView fills the status views and returns a type; only types 1
        // and 2 are logged as tips.
        tipType = RecordFragment.initStatusView(model, statusContainer, statusText);
        if (tipType == 1) {
            FirebaseUtil.logEvent(getAppContext(), "Result_Tip_Shortnap");
        } else if (tipType == 2) {
            FirebaseUtil.logEvent(getAppContext(), "Result_Tip_Abnormal");
        }
    }


    private long getDataSource() {
        // Reported as data_src: 1 when audio recording is permitted, otherwise 2.
        final boolean hasAudioPermission = PermissionFragment.hasPermission(getAppContext(), Manifest.permission.RECORD_AUDIO);
        if (hasAudioPermission) {
            return 1L;
        }
        return 2L;
    }

    private String getSavedToken(Context context) {
        // Reads the stored token string, or an empty string if none was saved, for the request's
        // token header.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("UpgradeHelper_token", "");
    }

    private int sendReport(Context context, String api, RecordFragment.SectionModel model) {
        // Stays -1 unless the server answers HTTP 200 with a JSON body that has a code field.
        int code = -1;
        try {
            Log.i("ResultActivity", "sendReport, api = " + api);
            final JSONObject post = new JSONObject();
            post.put("aid", DeviceUtil.getDeviceId(context));
            post.put("ver_code", PackageUtils.getVersionCode(context));
            post.put("timezone", TimeZoneUtil.getTimeZoneId());
            post.put("start", model.sectionStartDate);
            post.put("end", model.sectionEndDate);
            post.put("deep", model.deepCount);
            // Light is whatever is neither deep nor awake, i.e. the samples with a max from 31 to
            // 50.
            post.put("light", model.totalCount - model.deepCount - model.awakeCount);
            post.put("awake", model.awakeCount);
            post.put("rating", model.rating);
            post.put("base_db", model.baseDb);
            post.put("data_src", getDataSource());
            // factorsJson is added as a string value, not as a nested JSON array.
            post.put("factors", model.factorsJson);
            Log.i("ResultActivity", "sendReport，post = " + post);

            final Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.header("token", getSavedToken(context));
            requestBuilder.post(RequestBody.create(HttpConfig.MEDIA_TYPE, post.toString()));
            requestBuilder.url(api);

            final Request request = requestBuilder.build();
            final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            // Connect, read and write each time out after 5 seconds, so a slow server cannot hold
            // the executor thread for long.
            httpBuilder.connectTimeout(5L, TimeUnit.SECONDS);
            httpBuilder.readTimeout(5L, TimeUnit.SECONDS);
            httpBuilder.writeTimeout(5L, TimeUnit.SECONDS);
            // Host lookup goes through NetworkUtil.resolveHost instead of OkHttp's default
            // resolver.
            httpBuilder.dns(hostname -> NetworkUtil.resolveHost(hostname, 5));
            final OkHttpClient client = httpBuilder.build();


            Log.i("ResultActivity", "sendReport, mRequest = " + request);
            // execute blocks the calling thread, which is why onDestroy runs this through
            // ThreadPoolUtil rather than on the main thread.
            final Response response = client.newCall(request).execute();
            if (response.code() == 200) {
                final JSONObject body = new JSONObject(response.body().string().trim());
                code = body.getInt("code");
                Log.i("ResultActivity", "sendReport, body = " + body);
            }
            response.close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.w("ResultActivity", "sendReport, Throwable = " + throwable);
        }
        return code;
    }
}
