/*
 * Drives the app's launch path under Robolectric: the splash screen, the first-run guide, later
 * launches, and the two screens that ask for the microphone. Each test builds an activity and
 * advances the main looper by hand. It then reads what the shadow application or activity
 * recorded: the next started intent, a requested permission or a toast. Shared preferences carry
 * state between steps, such as the VIP flag and the first-open flag that decides whether the guide
 * is shown. The static revokeMicrophone helper is also used by SleepTabTest to reach the
 * no-microphone branch.
 */
package com.evdavan.aio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.evdavan.aio.sleeping.SleepingActivity;
import com.evdavan.control.nativead.NativeAdManager;
import com.play.h123game26AxK.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import util.android.widget.RoundRectLayout;

/** Launch (splash, first-run guide, later launches) and the two microphone guides. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the oldest recorded start, so each call consumes one intent and returns null once none
     * are left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Robolectric's package manager grants the app every permission it lists, so drop the microphone from the list. */
    static void revokeMicrophone(Application app) {
        // Edits the package info held by the shadow package manager, which is what later
        // permission checks read.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Works on a copy of the array and installs it, so the change is made only through this
        // package info.
        info.requestedPermissions = info.requestedPermissions.clone();
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            // Overwrites the matching entry instead of removing it, which keeps the array length
            // and the other permissions in place.
            if (Manifest.permission.RECORD_AUDIO.equals(info.requestedPermissions[i])) {
                info.requestedPermissions[i] = "";
            }
        }
    }

    private static int splashAds(Application app, boolean vip) throws Exception {
        // Clears the ad manager's static singleton so getInstance below builds a fresh one with an
        // empty queue, instead of counting ads left from an earlier call or test.
        Field field = NativeAdManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // commit writes synchronously, so the splash screen reads the new VIP value when it is
        // created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_int_is_vip", vip ? 1 : 0).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs work the splash posted to the main looper, so a preload it starts has queued its ad
        // before the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return NativeAdManager.getInstance().adQueue.size();
    }

    @Test
    public void splashPreloadsAnAdOnlyForNonVip() throws Exception {
        // A VIP start queues no ad (0); a non-VIP start queues exactly one.
        assertEquals(0, splashAds(app, true));
        assertEquals(1, splashAds(app, false));
    }

    @Test
    public void splashOpensGuideOnFirstOpenAndLaterLaunchesSkipIt() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is consumed while the splash waits, so the press neither closes it nor skips ahead.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // After 1.5 s nothing has started yet; one more second (2.5 s in all) brings the guide, so
        // the splash delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The first guide opened stays and turns is_first_open off, so the next launch takes the
        // other branch.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertFalse(guide.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_first_open", true));

        // With the flag off, a second guide finishes at once and forwards to MainActivity.
        GuideActivity second = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Renders the view into an ARGB bitmap and returns its centre pixel; real pixels come from the
     * native graphics mode set on the class, and a view of zero size makes createBitmap throw.
     */
    private static int colourOf(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private View thirdPageButton(GuideActivity guide) {
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Index 2 is the third page; idling lets the pager create that page's fragment and view
        // before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : guide.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GuideThirdFragment) {
                return fragment.getView().findViewById(R.id.btn_container);
            }
        }
        // Null when no third-page fragment is attached, so a caller's click would then fail with a
        // NullPointerException.
        return null;
    }

    @Test
    public void guideDotsFollowThePageAndStartButtonOpensMainActivity() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View button = thirdPageButton(guide);
        int light = app.getResources().getColor(R.color.status_light);
        // Only the dot for the current page is drawn in status_light: dot 2 for page 2, not dots 0
        // and 1.
        RoundRectLayout[] dots = guide.indicators;
        assertEquals(light, colourOf(dots[2]));
        assertTrue(colourOf(dots[0]) != light && colourOf(dots[1]) != light);
        assertEquals(View.VISIBLE, button.getVisibility());

        // The microphone is already allowed: straight to the main screen.
        button.performClick();
        // No permission is requested, because Robolectric grants whatever the app lists,
        // microphone included.
        assertNull(shadowOf(guide).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void refusingTheMicrophoneStillOpensMainActivityWithANote() {
        revokeMicrophone(app);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        thirdPageButton(guide).performClick();
        // With the microphone removed from the list, the button asks for it with request code 1001
        // and the guide stays open for the answer.
        assertEquals(1001, shadowOf(guide).getLastRequestedPermission().requestCode);
        assertFalse(guide.isFinishing());
        // Discards the permission dialog's intent so the read at the end returns the MainActivity
        // start.
        nextStarted(); // the system's permission dialog

        // Feeds a denial back by hand, as the shadow does not answer the request itself.
        guide.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.guide_audio_deny), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void permissionGuideGrantButtonAsksThenOpensSleeping() {
        revokeMicrophone(app);
        GuidePermissionActivity activity = Robolectric.buildActivity(GuidePermissionActivity.class).setup().get();
        // Idles so the page's fragment is attached before it is fetched at index 0.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        page.getView().findViewById(R.id.btn_container).performClick();
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);

        // As in the guide test, drops the dialog intent so the next read is the start that follows
        // the answer.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent sleeping = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepingActivity.class.getName(), sleeping.getComponent().getClassName());
        // The night's result goes on to MainActivity, which started this guide for request 1.
        assertTrue((sleeping.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
    }
}
