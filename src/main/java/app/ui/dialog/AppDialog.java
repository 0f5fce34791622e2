/*
 * Builds the whole dialog in code from a Builder. The constructor reads each Builder setting once
 * and lays out a title, the content and a row of buttons in a vertical LinearLayout. It keeps the
 * Builder, so clicks can still reach its callback and autoDismiss flag. Clicks on either button go
 * to onClick, which calls the Callback and then dismisses the dialog unless autoDismiss was turned
 * off. Text, colour and cancel settings must be set before build(), because the views are made
 * from them at that point; changing the callback or autoDismiss later still affects clicks, since
 * onClick reads them from the Builder each time.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title and content text and up to two buttons, negative on the left
 * and positive on the right. A button without text is hidden.
 */
public class AppDialog extends Dialog implements View.OnClickListener {

    public static final int POSITIVE = 1;
    public static final int NEGATIVE = 2;

    /**
     * Both methods are empty by default, so a caller overrides only the one it needs.
     */
    public static abstract class Callback {
        public void onPositive(AppDialog dialog) {
        }

        public void onNegative(AppDialog dialog) {
        }
    }

    private final Builder builder;
    private final TextView titleText;
    private final TextView contentText;
    private final Button positiveButton;
    private final Button negativeButton;

    protected AppDialog(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        Activity context = builder.activity;
        // 24 dp is converted to pixels by truncation: on a density 3.0 screen this is 72 px, and
        // the bottom and content gaps use half of it, 36 px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        root.setBackgroundColor(builder.backgroundColor);

        titleText = new TextView(context);
        titleText.setTextSize(20);
        titleText.setTextColor(builder.titleColor);
        // setText hides the view when the text is null, so a dialog without a title shows no empty
        // title line.
        setText(titleText, builder.title);
        root.addView(titleText);

        contentText = new TextView(context);
        contentText.setTextSize(16);
        contentText.setPadding(0, padding / 2, 0, padding / 2);
        contentText.setTextColor(builder.contentColor);
        setText(contentText, builder.content);
        root.addView(contentText);

        LinearLayout buttons = new LinearLayout(context);
        // Gravity END pushes the buttons to the end side; the negative button is added first, so
        // it sits before the positive one.
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        negativeButton.setTextColor(builder.negativeColor);
        setText(negativeButton, builder.negativeText);
        negativeButton.setOnClickListener(this);
        buttons.addView(negativeButton);
        positiveButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        positiveButton.setTextColor(builder.positiveColor);
        setText(positiveButton, builder.positiveText);
        positiveButton.setOnClickListener(this);
        buttons.addView(positiveButton);
        root.addView(buttons);

        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        setCancelable(builder.cancelable);
        // The cancel listener fires on back press or outside touch while the dialog is cancelable,
        // not on button clicks, which only dismiss it.
        setOnCancelListener(builder.cancelListener);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Only null hides the view; an empty string keeps it visible with no text.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * The button for POSITIVE or NEGATIVE.
     */
    public Button getButton(int which) {
        // Any value other than POSITIVE, not just NEGATIVE, returns the negative button.
        return which == POSITIVE ? positiveButton : negativeButton;
    }

    @Override
    public void onClick(View v) {
        if (builder.callback != null) {
            // Only the two buttons have this listener, so every click that is not on the positive
            // button is reported as negative.
            if (v == positiveButton) {
                builder.callback.onPositive(this);
            } else {
                builder.callback.onNegative(this);
            }
        }
        // With autoDismiss off the dialog stays open after the callback, which must then dismiss
        // it itself.
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String content;
        private String positiveText;
        private String negativeText;
        /**
         * These defaults apply when the colour setters are not called: black title and positive
         * text on white, and dark grey content and negative text.
         */
        private int titleColor = Color.BLACK;
        private int positiveColor = Color.BLACK;
        private int backgroundColor = Color.WHITE;
        private int contentColor = Color.DKGRAY;
        private int negativeColor = Color.DKGRAY;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private Callback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * The resource is resolved at once against the activity's resources, so titleColor holds
         * the colour value, not the id.
         */
        public Builder titleColorRes(int colorRes) {
            this.titleColor = activity.getResources().getColor(colorRes);
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColor = activity.getResources().getColor(colorRes);
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public AppDialog build() {
            return new AppDialog(this);
        }
    }
}
