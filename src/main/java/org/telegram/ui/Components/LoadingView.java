/*
 * Builds its whole content once, in the constructor: a wrap-content box centred in the frame,
 * holding a white spinner in a 48dp cell and a white prompt that stays hidden until setPromptText
 * gives it text. The frame itself takes whatever size its parent gives, so only the box shows over
 * the content beneath.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dark rounded box with a spinner and an optional prompt below it, shown while waiting. */
public class LoadingView extends FrameLayout {

    private final TextView promptView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Truncated from dp to pixels: 16 at density 2.75 gives 44.
        int padding = (int) (16 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        RadialProgressView progressView = new RadialProgressView(context);
        progressView.setProgressColor(0xffffffff);
        // The spinner gets 32dp while its layout cell is 48dp.
        progressView.setSize((int) (32 * density));
        box.addView(progressView, LayoutHelper.createLinear(48, 48));
        promptView = new TextView(context);
        promptView.setTextColor(0xffffffff);
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        promptView.setGravity(Gravity.CENTER);
        promptView.setVisibility(GONE);
        // The 8dp top margin sets the prompt off from the spinner; while the prompt is GONE it
        // takes no space, so the box shrinks to the spinner alone.
        box.addView(promptView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 8, 0, 0));
        addView(box, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Text under the spinner; empty or null hides it. */
    public void setPromptText(String text) {
        promptView.setText(text);
        // The text is set even when it is empty or null, so a later VISIBLE shows nothing stale.
        promptView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }
}
