/*
 * Sizes a frame from one measured dimension and a width-to-height ratio. An exact height wins: the
 * width becomes height times ratio, capped by any width bound. Otherwise a bounded width sets the
 * height to width divided by ratio. Children are then measured with these exact sizes.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that keeps the width-to-height ratio of the media it shows: with a fixed height the
 * width follows the ratio, otherwise the height does.
 */
public class ScaleFragment extends FrameLayout {

    /**
     * Starts at 1 so the frame is square until a ratio is set; the setter keeps it above 0, which
     * protects the division in onMeasure.
     */
    private float ratio = 1f;

    public ScaleFragment(Context context) {
        this(context, null);
    }

    public ScaleFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** width / height; values at or below 0 are ignored. */
    public void setWidthRatioHeight(float ratio) {
        if (ratio > 0 && ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // For example, an exact height of 300 with ratio 1.5 gives a width of 450, which
            // becomes 400 if the parent allows at most 400.
            int width = (int) (height * ratio);
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 400 with ratio 2 gives an exact height of 200; the cast
            // drops any fraction.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
