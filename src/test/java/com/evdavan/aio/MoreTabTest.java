/*
 * Covers the More tab's entries, the raw-data tab and the backend calls MainActivity makes at
 * start. Entry taps are checked through the intent each one starts, and raw-data edits through the
 * preference each text field writes. Work that finishes off the main thread is awaited by polling
 * with short sleeps and main-looper idles, for a bounded number of rounds. The backend test runs
 * against a local BackendStub, started and stopped around it.
 */
package com.evdavan.aio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.play.h123game26AxK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.volume.db.VolumeSampleDbHelper;
import backend.BackendStub;

/** The More and Raw-data tabs, and what MainActivity fetches from the backend at start. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends MainTestBase {

    @Test
    public void moreEntriesOpenAlarmSettingsMailPrivacyAndShare() {
        MainActivity main = main();
        tapTab(main, 2);
        MoreFragment more = page(main, MoreFragment.class);
        assertEquals(View.GONE, more.getView().findViewById(R.id.sound_scape_container).getVisibility());

        more.alarmSettingContainer.performClick();
        ShadowActivity.IntentForResult alarm = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AlarmSettingActivity.class.getName(), alarm.intent.getComponent().getClassName());
        // Alarm settings open for result with request code 2, the same code the Sleep tab uses.
        assertEquals(2, alarm.requestCode);

        more.feedbackContainer.performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.more_feedback_email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body is checked only for a substring holding the package name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Package Name: " + app.getPackageName()));

        more.privacyContainer.performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(app.getString(R.string.more_privacy_url), privacy.getDataString());

        more.shareContainer.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits on the intent inside the chooser's EXTRA_INTENT, not on the chooser
        // itself.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.more_share_content), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rawDataListsSamplesWithStagesAndKeepsValuesOnBadInput() throws Exception {
        VolumeSampleDbHelper db = VolumeSampleDbHelper.getInstance(app);
        // Two samples whose levels 20 and 51 reappear in the list below, each written with two
        // decimals and a stage letter.
        db.insertSample(0, 20f, 20f, 0, 1000L, 60000L, 1, 25f);
        db.insertSample(0, 51f, 51f, 0, 61000L, 60000L, 1, 25f);
        // Set before main() so the raw-data tab is shown; MainTestBase resets it afterwards.
        App.sRawDataUnlocked = true;
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_raw_data_container).getVisibility());
        tapTab(main, 3);
        // The raw-data tab shows the More title.
        assertEquals(app.getString(R.string.title_more), main.titleBar.titleText.getText().toString());
        RawDataFragment raw = page(main, RawDataFragment.class);
        TextView list = raw.getView().findViewById(R.id.debug_text);
        // The list fills asynchronously: waits up to 100 rounds of 50 ms (about 5 s), idling the
        // main looper each round so posted results reach the view.
        for (int i = 0; i < 100 && list.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String text = list.getText().toString();
        assertTrue(text, text.contains("20.00    D") && text.contains("51.00    A"));
        assertEquals(View.GONE, raw.getView().findViewById(R.id.progress_container).getVisibility());

        EditText baseDb = raw.getView().findViewById(R.id.debug_text_base_db);
        // "40" parses and is stored; "4x" and the empty text are not, so 40 remains.
        baseDb.setText("40");
        baseDb.setText("4x");
        baseDb.setText("");
        assertEquals(40f, prefs.getFloat("key_base_db", 0f), 0f);
        EditText maxData = raw.getView().findViewById(R.id.debug_text_max_data);
        // Same rule for integers: "five" leaves 500 stored.
        maxData.setText("500");
        maxData.setText("five");
        assertEquals(500, prefs.getInt("max_data", 0));
        ((EditText) raw.getView().findViewById(R.id.debug_text_sample_interval)).setText("30");
        ((EditText) raw.getView().findViewById(R.id.debug_text_delta_deep)).setText("6");
        ((EditText) raw.getView().findViewById(R.id.debug_text_delta_light)).setText("12");
        // The sample interval field writes the key sample_count.
        assertEquals(30, prefs.getInt("sample_count", 0));
        assertEquals(6f, prefs.getFloat("key_delta_deep", 0f), 0f);
        assertEquals(12f, prefs.getFloat("key_delta_light", 0f), 0f);
    }

    @Test
    public void startFetchesTheTokenAndTheServerCheckClearsAnUnpaidVip() throws Exception {
        BackendStub.start();
        try {
            // A phone has a device id; Robolectric's has none until one is set.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            // Starts as a VIP whose purchase response is marked ok, so the drop to 0 checked below
            // comes from the start-up server check.
            prefs.edit().putBoolean("api_purchase_response_ok", true).putInt("key_int_is_vip", 1).commit();
            main();
            // Waits up to 200 rounds of 50 ms (about 10 s) until the token is stored and the VIP
            // flag has changed, idling the main looper each round.
            for (int i = 0; i < 200 && (prefs.getString("UpgradeHelper_token", null) == null || prefs.getInt("key_int_is_vip", 1) == 1); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            String token = prefs.getString("UpgradeHelper_token", null);
            assertNotNull(token);
            assertTrue(token.startsWith("tk-"));
            // The init request carries the device id set above under the field aid.
            assertTrue(BackendStub.last("/sleep/basis/init").body.contains("\"aid\":\"0123456789abcdef\""));
            assertEquals(0, prefs.getInt("key_int_is_vip", 1));
        } finally {
            // In finally so a failed assertion does not leave the stub running.
            BackendStub.stop();
        }
    }
}
