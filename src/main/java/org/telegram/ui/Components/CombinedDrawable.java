/*
 * Composes two drawables: the background fills whatever bounds this drawable is given, and the
 * icon sits centred at its own size. Either may be null. Both children report their redraw and
 * scheduling requests here, and these are passed on to whatever hosts this drawable.
 */
package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws an icon centred over a background drawable; the background sets the size. */
public class CombinedDrawable extends Drawable implements Drawable.Callback {

    private final Drawable background;
    private final Drawable icon;

    public CombinedDrawable(Drawable background, Drawable icon) {
        this.background = background;
        this.icon = icon;
        if (background != null) {
            // Registers as the children's callback so their invalidations and scheduled frames go
            // through this drawable's own host.
            background.setCallback(this);
        }
        if (icon != null) {
            icon.setCallback(this);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (background != null) {
            background.setBounds(bounds);
        }
        if (icon != null) {
            // An icon without an intrinsic size takes the full bounds. A 24 px icon in bounds from
            // 0 to 100 lands at 38 to 62.
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : bounds.width();
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : bounds.height();
            int x = bounds.centerX() - w / 2, y = bounds.centerY() - h / 2;
            icon.setBounds(x, y, x + w, y + h);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            background.draw(canvas);
        }
        if (icon != null) {
            icon.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // With neither child it reports -1, meaning no intrinsic size.
        return background != null ? background.getIntrinsicWidth() : icon != null ? icon.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return background != null ? background.getIntrinsicHeight() : icon != null ? icon.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (background != null) {
            background.setAlpha(alpha);
        }
        if (icon != null) {
            icon.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the icon is tinted; the background keeps its own colours.
        if (icon != null) {
            icon.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
