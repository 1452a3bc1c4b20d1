/*
 * Draws the ClearViewData entries as consecutive arcs of one stroked ring, each angle proportional
 * to its size's share of the total. setData stores the array, and each entry's setClear redraws
 * the owning view.
 */
package org.telegram.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.Theme;

/**
 * A ring of the cache kinds, each arc as long as its share of the whole; the kinds chosen for
 * clearing are drawn full, the others faded.
 */
public class StorageDiagramView extends View {

    /**
     * One slice; color is a theme key passed to Theme.getColor, and size counts only when above 0.
     */
    public static class ClearViewData {
        public String color;
        public long size;
        public boolean clear = true;
        private final StorageDiagramView parent;

        public ClearViewData(StorageDiagramView parent) {
            this.parent = parent;
        }

        public void setClear(boolean clear) {
            this.clear = clear;
            // Redraws the owning diagram, so the fade follows the choice at once.
            parent.invalidate();
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ClearViewData[] data;

    public StorageDiagramView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AndroidUtilities.dp(16));
    }

    public void setData(ClearViewData[] data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 140dp square, ignoring the parent's measure specs.
        int size = AndroidUtilities.dp(140);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        long total = 0;
        for (ClearViewData d : data) {
            if (d != null && d.size > 0) {
                total += d.size;
            }
        }
        // Nothing is drawn when every size is zero or negative, which also avoids dividing by zero
        // below.
        if (total <= 0) {
            return;
        }
        // Inset by half the 16dp stroke, so the ring stays inside the view.
        float inset = paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset);
        // -90 degrees starts at the top, and the arcs follow clockwise; sizes 300 and 100 give
        // sweeps of 270 and 90.
        float start = -90;
        for (ClearViewData d : data) {
            if (d == null || d.size <= 0) {
                continue;
            }
            float sweep = 360f * d.size / total;
            paint.setColor(Theme.getColor(d.color));
            // Set after setColor, which replaces the alpha with the colour's own.
            paint.setAlpha(d.clear ? 255 : 70);
            canvas.drawArc(rect, start, sweep, false, paint);
            start += sweep;
        }
    }
}
