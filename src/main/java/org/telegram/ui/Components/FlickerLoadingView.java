/*
 * Draws a shimmer placeholder by sliding a fixed horizontal gradient across a rectangle according
 * to the uptime clock, so every caller drawing at the same moment gets the same band position.
 * Shown on its own, the view redraws itself every frame. Other views may instead call
 * drawPlaceholder from their own draw passes.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.View;

/**
 * A grey placeholder with a light band sweeping across it, shown where content is still loading.
 * In single-cell mode one instance paints the placeholders of many cells
 * ({@link #drawPlaceholder(Canvas, int, int)}), so their bands move together.
 */
public class FlickerLoadingView extends View {

    private static final long PERIOD = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final int bandWidth;
    private boolean isSingleCell;

    public FlickerLoadingView(Context context) {
        super(context);
        bandWidth = (int) (120 * getResources().getDisplayMetrics().density);
        // The gradient covers only 0..bandWidth and uses CLAMP, so the edge colour fills the rest
        // of the rect; moving the shader's local matrix, rather than rebuilding the shader, moves
        // the band.
        LinearGradient gradient = new LinearGradient(0, 0, bandWidth, 0,
                new int[]{0xffe8e8e8, 0xfff6f6f6, 0xffe8e8e8}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    public void setIsSingleCell(boolean value) {
        isSingleCell = value;
    }

    public boolean isSingleCell() {
        return isSingleCell;
    }

    /** Paints a placeholder of the given size at the canvas origin, with the band where the clock puts it. */
    public void drawPlaceholder(Canvas canvas, int width, int height) {
        float phase = (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD;
        // Over one period the translation runs from -bandWidth, with the band fully off the left,
        // to width, off the right; for example, width 300, bandWidth 240 and phase 0.5 give -240 +
        // 540 * 0.5 = 30.
        matrix.setTranslate(-bandWidth + (width + bandWidth) * phase, 0);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPlaceholder(canvas, getWidth(), getHeight());
        // Requesting the next frame from inside onDraw keeps the sweep animating for as long as
        // the view keeps being drawn.
        postInvalidateOnAnimation();
    }
}
