/*
 * Static wrappers that start activities, services, URL views and email intents from a Context,
 * Activity or Fragment. Each builds an Intent and starts it inside try/catch, so failures such as
 * a missing handler do not reach the caller. The result-returning variants drop the exception
 * silently; the others log it under TAG. Overloads without options or extras delegate with null.
 */
package app.util.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

public class ActivityLauncher
{
    private static final String TAG = "a";

    public static void startActivityForResult(Activity activity, Class target, int requestCode) {
        startActivityForResult(activity, target, requestCode, null);
    }

    @SuppressLint("NewApi")
    public static void startActivityForResult(Activity activity, Class target, int requestCode, Bundle options) {
        // The Bundle overload of Activity.startActivityForResult needs API 16, hence the lint
        // suppression; exceptions are swallowed without a log.
        try {
            Intent intent = new Intent(activity, target);
            activity.startActivityForResult(intent, requestCode, options);
        } catch (Exception e) {
        }
    }

    public static void openUrlByResId(Context context, int urlRes) {
        // context.getString throws if urlRes is unknown; this happens outside openUrl's try, so
        // the exception reaches the caller.
        openUrl(context, context.getString(urlRes));
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            // Catching here keeps an ActivityNotFoundException or SecurityException from reaching
            // the caller; only a warning is logged.
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

    }

    public static void openUrl(Context context, CharSequence url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null url throws NullPointerException on toString, which the catch logs.
            intent.setData(Uri.parse(url.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

    }

    public static void startActivityNewTask(Context context, Class target) {
        startActivityWithFlags(context, target, Intent.FLAG_ACTIVITY_NEW_TASK, null);
    }

    public static void startActivityWithFlags(Context context, Class target, int flags, Bundle extras) {
        try {
            Intent intent = new Intent(context, target);
            // A value of -1 keeps the Intent's default flags; any other value replaces all flags
            // and does not add to them.
            if(flags != -1) {
                intent.setFlags(flags);
            }

            if(extras != null) {
                intent.putExtras(extras);
            }

            // startActivitySafely catches start failures itself; the outer catch covers building
            // the Intent.
            startActivitySafely(context, intent);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

    }

    public static void startActivityNewTaskWithExtras(Context context, Class target, Bundle extras) {
        startActivityWithFlags(context, target, Intent.FLAG_ACTIVITY_NEW_TASK, extras);
    }

    public static void sendEmail(Context context, String address, String subject, String text) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("plain/text");
            // EXTRA_EMAIL expects an array of recipients, so the single address is wrapped.
            intent.putExtra("android.intent.extra.EMAIL", new String[]{address});
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", text);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

    }

    public static void startFragmentActivityForResult(Fragment fragment, Class target, int requestCode) {
        startFragmentActivityForResult(fragment, target, requestCode, null);
    }

    @SuppressLint("NewApi")
    public static void startFragmentActivityForResult(Fragment fragment, Class target, int requestCode, Bundle options) {
        try {
            // A detached fragment returns a null context, so building the Intent throws and the
            // exception is silently dropped. The result goes to the fragment's own
            // onActivityResult.
            Intent intent = new Intent(fragment.getContext(), target);
           fragment.startActivityForResult(intent, requestCode, options);

        } catch (Exception e) {
        }

    }

    public static void startServiceSafely(Context context, Intent intent) {
        try {
            // From Android O on, the service is started as a foreground service and must call
            // startForeground soon after, as the platform requires.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
