package d.a.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for Fabric (ProGuard name d.a.a.a.f_2). Static a(Context, kits...) is Fabric.with: it
 * writes the kits it was given to Logcat with the tag "Fabric".
 */
public class f_2 {
    public static void a(Context context, Object... kits) {
        Log.i("Fabric", "with " + Arrays.toString(kits));
    }
}
