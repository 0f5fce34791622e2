/*
 * Static PackageManager queries for version names and codes and for the app's signing certificate,
 * plus launching other installed apps. Most methods return null, -1 or false on failure and do not
 * throw. getSignature catches only NameNotFoundException and lets other exceptions through.
 */
package app.util.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.util.HexEncoder;

public class PackageUtils
{
    public final static String TAG = "b";

    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (Exception e) {
            Log.w(TAG, e);
            // Also returns null when the package is not installed.
            return null;
        }
    }

    public static byte[] getSignature(Context context) {

        byte[] signature = null;
        try {
            // 64 is PackageManager.GET_SIGNATURES
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            // Only the first signature is returned; an empty signatures array throws out of this
            // method.
            signature = info.signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return signature;
    }

    public static String getSignatureHash(Context context) {
        // A null from getSignature is passed to HexEncoder.encode unchanged.
        return HexEncoder.encode(getSignature(context));
    }

    public static boolean launchApp(Context context, String packageName) {
        try {
            // Asking to launch this app itself returns false and starts nothing.
            if(!context.getPackageName().equals(packageName)) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // Null when the package is not installed or has no launcher activity, in which
                // case false is returned.
                if(launchIntent != null) {
                    context.startActivity(launchIntent);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        return false;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            Log.w(TAG, e);
            // -1 signals that the lookup failed.
            return -1;
        }
    }

    public static String getCurrentVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }
}
