/*
 * Draws a 270-degree arc centred in the view that turns at one revolution per second. The angle
 * advances by the clock time between draws rather than by a fixed step per frame.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** An endless spinning arc that shows work in progress. */
public class RadialProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int size;
    private float angle;
    private long lastTime;

    public RadialProgressView(Context context) {
        this(context, null);
    }

    public RadialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = (int) (40 * getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xff527da3);
    }

    /** Diameter of the arc in pixels. */
    public void setSize(int value) {
        size = value;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // The first draw only records the time; after that, 16 ms between frames adds 5.76
        // degrees.
        if (lastTime != 0) {
            angle = (angle + (now - lastTime) * 360 / 1000f) % 360;
        }
        lastTime = now;
        // The size is independent of the measured size: a 100 px view with a size of 40 places the
        // arc from 30 to 70.
        float x = (getMeasuredWidth() - size) / 2f, y = (getMeasuredHeight() - size) / 2f;
        rect.set(x, y, x + size, y + size);
        canvas.drawArc(rect, angle, 270, false, paint);
        // New frames are requested only while the view is visible. Because lastTime is kept while
        // hidden, the next draw jumps by the whole gap modulo 360.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
