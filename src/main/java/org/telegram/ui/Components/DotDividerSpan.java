/*
 * A text span that takes the place of its characters and draws one filled dot, centred in the
 * span's width and in the line's top-to-bottom height. Its colour follows the text paint, and
 * setTopPadding shifts the dot down by that many pixels.
 */
package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/** Replaces the spanned character with a small round dot in the text colour. */
public class DotDividerSpan extends ReplacementSpan {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int topPadding;

    public void setTopPadding(int padding) {
        topPadding = padding;
    }

    @Override
    public int getSize(Paint textPaint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is a third of the text size, rounded up: 30 px text gives 10 px. fm is left
        // alone, so the line keeps its height.
        return (int) Math.ceil(textPaint.getTextSize() / 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint textPaint) {
        paint.setColor(textPaint.getColor());
        // A tenth of the text size with a 1 px minimum: 30 px text gives a 3 px radius.
        float radius = Math.max(1, textPaint.getTextSize() / 10);
        float cx = x + getSize(textPaint, text, start, end, null) / 2f;
        canvas.drawCircle(cx, (top + bottom) / 2f + topPadding, radius, paint);
    }
}
