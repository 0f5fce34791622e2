/*
 * Reads the secure ANDROID_ID setting through the context's content resolver and returns it as it
 * is.
 */
package app.util.device.info;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
