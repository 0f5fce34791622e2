/*
 * Builds the more page: initView looks up five rows, gives each the shared click listener and
 * hides the soundscape row. The static helpers open a share chooser and send a feedback email
 * whose body starts with device details from buildDeviceInfo. An analytics event is logged each
 * time the page becomes visible.
 */
package com.evdavan.aio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.fragment.BaseFragment;
import app.util.android.ActivityLauncher;
import app.util.android.LanguageUtils;
import app.util.android.PackageUtils;
import app.analytics.FirebaseUtil;

import com.play.h123game26AxK.R;
import com.evdavan.aio.sleeping.SleepingActivity;

public class MoreFragment extends BaseFragment {

    /**
     * One listener serves all five rows.
     */
    private View.OnClickListener clickListener = new MoreClickListener(this);

    View alarmSettingContainer;

    private View soundScapeContainer;

    View feedbackContainer;

    View privacyContainer;

    View shareContainer;

    /**
     * Both the share intent and the chooser carry FLAG_ACTIVITY_NEW_TASK, so a non-activity
     * context can launch it. Any exception while building or launching is swallowed, and nothing
     * is shown.
     */
    public static void shareText(Context context, CharSequence title, CharSequence text) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(shareIntent, title);
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception unused) {

        }
    }

    public static void sendFeedback(Context context, String emailAddress, String subject) {
        Log.i("MoreFragment", "sendFeedback, email = " + emailAddress);
        ActivityLauncher.sendEmail(context, emailAddress, subject, buildDeviceInfo(context));
    }

    /**
     * Starts with two blank lines, leaving room above the details. Then come package name, version
     * name with the version code in parentheses, OS release, manufacturer, model, ROM display
     * string, language and record-permission state, each on its own line, between dashed rules.
     */
    public static String buildDeviceInfo(Context context) {
        return "\n" + "\n"
                + "----------------------------------------------------------" + "\n"
                + "App Package Name: " + context.getPackageName() + "\n"
                + "App Version: " + PackageUtils.getCurrentVersionName(context) + "(" + PackageUtils.getVersionCode(context) + ")" + "\n"
                + "OS Version: " + android.os.Build.VERSION.RELEASE + "\n"
                + "Manufacturer: " + android.os.Build.MANUFACTURER + "\n"
                + "Device model: " + android.os.Build.MODEL + "\n"
                + "ROM: " + android.os.Build.DISPLAY + "\n"
                + "Language: " + LanguageUtils.getLanguage(context) + "\n"
                + "Audio Permission Granted: " + SleepingActivity.hasRecordPermission(context) + "\n" + "\n"
                + "----------------------------------------------------------" + "\n" + "\n";
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        alarmSettingContainer = findView(R.id.alarm_setting_container);
        alarmSettingContainer.setOnClickListener(clickListener);

        soundScapeContainer = findView(R.id.sound_scape_container);
        soundScapeContainer.setOnClickListener(clickListener);
        // The soundscape row has a listener but is hidden, so it cannot be tapped.
        soundScapeContainer.setVisibility(View.GONE);

        feedbackContainer = findView(R.id.feedback_container);
        feedbackContainer.setOnClickListener(clickListener);

        privacyContainer = findView(R.id.privacy_container);
        privacyContainer.setOnClickListener(clickListener);

        shareContainer = findView(R.id.share_container);
        shareContainer.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.more_fragment;
    }

    protected String getStringById(int id) {
        return getSelf().getResources().getString(id);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }

    /**
     * Logs More_Show on every change to visible, not only the first time.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            FirebaseUtil.logEvent(getSelf(), "More_Show");
        }
    }
}
