/*
 * Draws a proxy status icon as a stroked shield whose colour comes from the two flags set by
 * setConnected: grey when not enabled, blue while enabled but not connected, green when both are
 * set. Stroke width and intrinsic size scale with screen density, and in the blue state draw keeps
 * re-invalidating itself so a small inner arc spins.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The proxy button's icon: a shield, grey when no proxy is on, blue with a turning arc while the
 * proxy connects, green once it is connected.
 */
public class ProxyDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int size;
    private boolean enabled;
    private boolean connected;

    public ProxyDrawable(Context context) {
        // The intrinsic size is 24 dp rounded up to whole pixels; at density 1.5 that is 36 px.
        size = (int) Math.ceil(24 * context.getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setConnected(boolean enabled, boolean connected, boolean animated) {
        this.enabled = enabled;
        this.connected = connected;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The shield's radius is a third of the smaller side: 48x48 bounds give r = 16, so the
        // shield's point sits 20.8 px below the centre.
        float cx = b.exactCenterX(), cy = b.exactCenterY(), r = Math.min(b.width(), b.height()) / 3f;
        int color = !enabled ? 0xff8a8a8a : connected ? 0xff42d649 : 0xff4a90e2;
        paint.setColor(color);
        // shield: a rounded top and a point at the bottom
        rect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(rect, 180, 180, false, paint);
        canvas.drawLine(cx - r, cy, cx, cy + r * 1.3f, paint);
        canvas.drawLine(cx + r, cy, cx, cy + r * 1.3f, paint);
        if (enabled && !connected) {
            // The arc makes one full turn per second: 250 ms into a second gives a start angle of
            // 90 degrees.
            float angle = (SystemClock.uptimeMillis() % 1000) * 0.36f;
            rect.set(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
            canvas.drawArc(rect, angle, 270, false, paint);
            // Requesting another draw from inside draw keeps the arc moving until the state leaves
            // enabled-but-not-connected.
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
