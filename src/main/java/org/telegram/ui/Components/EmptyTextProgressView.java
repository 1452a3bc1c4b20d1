/*
 * A full-size overlay that switches between a spinner and a hint text. showProgress and
 * showTextView each make one visible and hide the other; the text starts hidden. Both children are
 * centred by the frame's layout. When not centred, onLayout then moves the text so its middle sits
 * a third of the way down. Every touch is consumed, so rows or views beneath never receive it.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * What a list shows while it has no rows: a spinner while loading, then a hint text
 * ({@link #showTextView()}), centred or in the upper part of the space.
 */
public class EmptyTextProgressView extends FrameLayout {

    private final TextView textView;
    private final RadialProgressView progressView;
    private boolean showAtCenter;

    public EmptyTextProgressView(Context context) {
        super(context);
        progressView = new RadialProgressView(context);
        addView(progressView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(0xff959595);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dp(20), 0, dp(20), 0);
        textView.setVisibility(INVISIBLE);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        // Consumes every touch, so while the overlay is shown nothing under it reacts.
        setOnTouchListener((v, event) -> true);
    }

    private int dp(float value) {
        // Rounds up, so any fraction of a pixel becomes a whole pixel: 20 dp at density 1.5 gives
        // 30.
        return (int) Math.ceil(getResources().getDisplayMetrics().density * value);
    }

    public void showProgress() {
        textView.setVisibility(INVISIBLE);
        progressView.setVisibility(VISIBLE);
    }

    public void showTextView() {
        textView.setVisibility(VISIBLE);
        progressView.setVisibility(INVISIBLE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** true: the text sits in the middle; false: at a third of the height. */
    public void setShowAtCenter(boolean value) {
        showAtCenter = value;
        // A new layout pass is needed because the text's place is set only in onLayout.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The frame first places the text centred; when centring is off, only its vertical
        // position is replaced below, so its horizontal placement stays.
        super.onLayout(changed, left, top, right, bottom);
        if (!showAtCenter) {
            int height = bottom - top;
            // Puts the text's middle at a third of the height. Example: height 900, text 60 tall
            // gives y = 300 - 30 = 270.
            int y = (height / 3) - textView.getMeasuredHeight() / 2;
            textView.layout(textView.getLeft(), y, textView.getRight(), y + textView.getMeasuredHeight());
        }
    }
}
