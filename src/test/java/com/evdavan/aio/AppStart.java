package com.evdavan.aio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.play.h123game26AxK.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

/**
 * The start: launches the app as a phone would (the launcher intent on SplashActivity), lets each
 * screen's delays pass, follows every activity it starts, and writes a PNG of each screen under
 * target/screens. On the guide it taps the third page's start button (and allows the microphone if asked).
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A phone has a device id, which the backend's token request carries.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            File dir = new File("target/screens");
            dir.mkdirs();
            List<String> screens = new ArrayList<>();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
            while (intent != null && screens.size() < 8) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                String name = cls.getSimpleName();
                screens.add(name);
                System.out.println("screen " + screens.size() + ": " + name);
                shoot(activity, new File(dir, String.format("%02d-%s.png", screens.size(), name)));
                if (activity instanceof GuideActivity) {
                    tapStartAndAllowMicrophone((GuideActivity) activity);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                intent = shadowOf(app).getNextStartedActivity();
                while (intent != null && intent.getComponent() == null) {
                    intent = shadowOf(app).getNextStartedActivity(); // the system's permission dialog
                }
            }
            System.out.println("screens: " + screens);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
            for (int i = 0; i < 100 && prefs.getString("UpgradeHelper_token", null) == null; i++) {
                Thread.sleep(50);
            }
            System.out.println("token from the backend: " + prefs.getString("UpgradeHelper_token", null));
            assertTrue("MainActivity not reached: " + screens, screens.contains("MainActivity"));
        } finally {
            BackendStub.stop();
        }
    }

    /** Swipes to the third guide page and taps its start button. */
    private static void tapStartAndAllowMicrophone(GuideActivity activity) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GuideThirdFragment) {
                fragment.getView().findViewById(R.id.btn_container).performClick();
            }
        }
        // A phone asks the user only when the microphone is not yet allowed.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    private static void shoot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
