/*
 * Static helpers that configure and show an AppDialog. The resource-id entry points resolve
 * strings, with -1 meaning leave this part out, and forward to showDialog. showDialog sets builder
 * fields only for non-null texts and for colors other than -1, then applies fixed background,
 * content and negative colors. The Default variants use title color white_transparent_50 and
 * positive color status_light and pass a null cancel listener.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

import app.ui.dialog.AppDialog;

import com.play.h123game26AxK.R;

public class DialogHelper {

    public static void showDialogWithResIds(Activity activity, int titleRes, int contentRes, int positiveRes, int negativeRes, int titleColorRes, int positiveColorRes, boolean cancelable, AppDialog.Callback callback, DialogInterface.OnCancelListener cancelListener) {
        String negativeText = null;
        // For example, negativeRes -1 leaves negativeText null, so showDialog never calls
        // negativeText on the builder.
        String title = titleRes!=-1 ? activity.getResources().getString(titleRes) : null;
        String content = contentRes!=-1 ? activity.getResources().getString(contentRes) : null;
        String positiveText = positiveRes!=-1 ? activity.getResources().getString(positiveRes) : null;
        if(negativeRes != -1) {
            negativeText = activity.getResources().getString(negativeRes);
        }
        // autoDismiss is always true on this path.
        showDialog(activity, title, content, positiveText, negativeText, titleColorRes, positiveColorRes, cancelable, true, callback, cancelListener);
    }

    public static void showDialogWithResIdsDefault(Activity activity, int titleRes, int contentRes, int positiveRes, int negativeRes, AppDialog.Callback callback) {
        // The dialog is always cancelable on this path.
        showDialogWithResIds(activity, titleRes, contentRes, positiveRes, negativeRes, R.color.white_transparent_50, R.color.status_light, true, callback, null);
    }

    public static void showDialog(Activity activity, String title, String content, String positiveText, String negativeText, int titleColorRes, int positiveColorRes, boolean cancelable, boolean autoDismiss, AppDialog.Callback callback, DialogInterface.OnCancelListener cancelListener) {
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        if(title != null) {
            builder.title(title);
        }

        if(content != null) {
            builder.content(content);
        }

        if(positiveText != null) {
            builder.positiveText(positiveText);
        }

        if(negativeText != null) {
            builder.negativeText(negativeText);
        }

        if(titleColorRes != -1) {
            builder.titleColorRes(titleColorRes);
        }

        if(positiveColorRes != -1) {
            builder.positiveColorRes(positiveColorRes);
        }
        // These three colors are fixed; callers of these helpers cannot change them.
        builder.backgroundColor(activity.getResources().getColor(R.color.dialog_background));
        builder.contentColor(activity.getResources().getColor(R.color.white_transparent_80));
        builder.negativeColor(activity.getResources().getColor(R.color.white_transparent_50));
        // A null cancelListener is passed to the builder as is.
        builder.cancelListener(cancelListener);
        builder.cancelable(cancelable);
        builder.autoDismiss(autoDismiss);
        builder.callback(callback);
        builder.build().show();
    }

    public static void showDialogDefault(Activity activity, String title, String content, String positiveText, String negativeText, boolean cancelable, boolean autoDismiss, AppDialog.Callback callback) {
        showDialog(activity, title, content, positiveText, negativeText, R.color.white_transparent_50, R.color.status_light, cancelable, autoDismiss, callback, null);
    }
}
