/*
 * A determinate horizontal bar with its maximum fixed at 100 that draws a caption centred over
 * itself after the bar is drawn. The caption is empty, and so not drawn, until setProgressText
 * sets it. setProgress does not update the caption, so the caller sets both.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar (0-100) with its percentage written in the middle. */
public class MyProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff333333);
        // Sized in sp through scaledDensity, so the caption follows the user's font scale.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows "progress%" over the bar. */
    public void setProgressText(int progress) {
        text = progress + "%";
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!text.isEmpty()) {
            // The ascent is negative and the descent positive, so subtracting half their sum
            // lowers the baseline to centre the glyphs: with ascent -9 and descent 3 on a 40-pixel
            // bar, y = 20 + 3 = 23.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
