/*
 * Builds a themed dialog card from fields filled in beforehand. It is either a rounded card with a
 * title, a message and a right-aligned button row, or a padded card that holds only a spinner. The
 * Builder writes the fields straight into one AlertDialog, and onCreate reads them when the dialog
 * is first created, so everything must be set before show. showDelayed and dismiss share
 * showRunnable: dismiss cancels a pending delayed show, so work that ends quickly never flashes
 * the dialog.
 */
package org.telegram.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

/**
 * The app's own alert: a white card with title, message and up to two buttons (type 0), or a
 * small card with a spinner while something runs (any other type).
 */
public class AlertDialog extends Dialog {

    /**
     * 0 picks the message layout and any other value the spinner card; it is fixed at
     * construction.
     */
    private final int progressStyle;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;
    private OnClickListener positiveButtonListener;
    private OnClickListener negativeButtonListener;
    /**
     * The task scheduled by showDelayed, or null when no delayed show is waiting.
     */
    private Runnable showRunnable;

    public AlertDialog(Context context, int progressStyle) {
        super(context);
        this.progressStyle = progressStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; it drops the platform's title area so only the card
        // shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), Theme.getColor("dialogBackground")));
        if (progressStyle != 0) {
            card.setGravity(Gravity.CENTER);
            card.setPadding(AndroidUtilities.dp(24), AndroidUtilities.dp(24), AndroidUtilities.dp(24), AndroidUtilities.dp(24));
            card.addView(new ProgressBar(context), new LinearLayout.LayoutParams(AndroidUtilities.dp(40), AndroidUtilities.dp(40)));
        } else {
            card.setPadding(AndroidUtilities.dp(24), AndroidUtilities.dp(20), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
            // A null or empty title or message is skipped entirely, so a dialog with only buttons
            // has no blank rows.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(Theme.getColor("dialogTextBlack"));
                card.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                messageView.setTextColor(Theme.getColor("dialogTextBlack"));
                messageView.setPadding(0, AndroidUtilities.dp(10), AndroidUtilities.dp(8), AndroidUtilities.dp(10));
                card.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // Negative is added before positive, so with end gravity the positive button sits at
            // the far end. A null text leaves that button out.
            addButton(buttons, negativeButtonText, negativeButtonListener, BUTTON_NEGATIVE);
            addButton(buttons, positiveButtonText, positiveButtonListener, BUTTON_POSITIVE);
            card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(card);
        Window window = getWindow();
        if (window != null) {
            // The window background is transparent so only the card's rounded 8dp corners show,
            // not a square window frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Message dialogs get a fixed width of 300dp. The spinner card wraps its 40dp bar plus
            // 24dp padding on each side, which makes it 88dp square.
            window.setLayout(progressStyle != 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : AndroidUtilities.dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addButton(LinearLayout row, CharSequence text, OnClickListener listener, int which) {
        // Only null skips the button; an empty string still makes a blank button that can be
        // clicked.
        if (text == null) {
            return;
        }
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setTextColor(Theme.getColor("dialogButton"));
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(AndroidUtilities.dp(64));
        button.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        button.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(4), 0, Theme.getColor("dialogButtonSelector")));
        // Any button calls its listener first and then always closes the dialog, so a listener
        // cannot keep it open. A null listener just closes it.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
        row.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtilities.dp(40)));
    }

    public void setCanCacnel(boolean value) {
        // One flag covers both the back key and taps outside the card.
        setCancelable(value);
        setCanceledOnTouchOutside(value);
    }

    /** Shows the dialog after delay ms, unless it is dismissed before (a short task shows nothing). */
    public void showDelayed(long delay) {
        // A second call while a show is pending is ignored, and the first delay is kept.
        if (showRunnable != null) {
            return;
        }
        showRunnable = () -> {
            // Cleared before show() so a later dismiss finds nothing to cancel and a new
            // showDelayed can be scheduled.
            showRunnable = null;
            show();
        };
        AndroidUtilities.runOnUIThread(showRunnable, delay);
    }

    @Override
    public void dismiss() {
        // Cancels a pending delayed show. For example, showDelayed(500) followed by dismiss at
        // 200ms means the dialog never appears.
        if (showRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(showRunnable);
            showRunnable = null;
        }
        // Only a showing dialog is passed to the platform dismiss, so dismissing a delayed dialog
        // that never appeared just cancels the timer.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public static class Builder {

        private final AlertDialog alertDialog;

        public Builder(Context context) {
            // A Builder always makes style 0, the message layout; spinner dialogs are made with
            // the constructor.
            alertDialog = new AlertDialog(context, 0);
        }

        public Builder setTitle(CharSequence title) {
            alertDialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            alertDialog.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            alertDialog.positiveButtonText = text;
            alertDialog.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            alertDialog.negativeButtonText = text;
            alertDialog.negativeButtonListener = listener;
            return this;
        }

        public AlertDialog create() {
            // Returns the same instance on every call; its views are built only when it is first
            // shown.
            return alertDialog;
        }

        public AlertDialog show() {
            alertDialog.show();
            return alertDialog;
        }
    }
}
