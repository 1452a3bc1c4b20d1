/*
 * Reports the soft keyboard's height to a delegate after every layout pass. measureKeyboardHeight
 * derives the height by comparing the root view with the window's visible frame, and stores it for
 * getKeyboardHeight. notifyHeightChanged then posts it, with the orientation, to the delegate.
 * Separately, bottomClip hides the children's lowest pixels while a panel is drawn there.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A frame that tells its delegate how tall the soft keyboard is after each layout, so a panel
 * (such as the emoji keyboard) can take the keyboard's height. Subclasses lay out around it.
 */
public class SizeNotifierFrameLayout extends FrameLayout {

    public interface SizeNotifierFrameLayoutDelegate {
        void onSizeChanged(int keyboardHeight, boolean isWidthGreater);
    }

    /**
     * Reused for each visible-frame query so measuring does not allocate.
     */
    private final Rect rect = new Rect();
    private SizeNotifierFrameLayoutDelegate delegate;
    private int bottomClip;
    /**
     * Last value from measureKeyboardHeight; it stays 0 until a measurement has run.
     */
    private int keyboardHeight;

    /** smoothKeyboard: the window resizes with animated insets, so no keyboard height is measured by callers. */
    public SizeNotifierFrameLayout(Context context, boolean smoothKeyboard) {
        super(context);
        setWillNotDraw(false);
    }

    public void setDelegate(SizeNotifierFrameLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /** Height of the part of the window that the keyboard covers, in pixels (0 when it is closed). */
    public int measureKeyboardHeight() {
        View rootView = getRootView();
        getWindowVisibleDisplayFrame(rect);
        // An all-zero frame means no visible area could be read, for example before the view is
        // attached, and this counts as no keyboard.
        if (rect.bottom == 0 && rect.top == 0) {
            return 0;
        }
        int navigationBarHeight = 0;
        // Before API 23 no root insets are read, so the navigation bar is not subtracted.
        if (Build.VERSION.SDK_INT >= 23) {
            WindowInsets insets = rootView.getRootWindowInsets();
            if (insets != null) {
                navigationBarHeight = insets.getStableInsetBottom();
            }
        }
        // The keyboard is whatever lies between the visible frame's bottom and the root's bottom,
        // less the navigation bar. With a root height of 2000, a visible bottom of 1200 and a
        // navigation bar of 100, this gives 700; negative results become 0.
        keyboardHeight = Math.max(0, rootView.getHeight() - rect.bottom - navigationBarHeight);
        return keyboardHeight;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /** Children are not drawn in the lowest {@code clip} pixels (where a panel is shown). */
    public void setBottomClip(int clip) {
        if (clip != bottomClip) {
            bottomClip = clip;
            invalidate();
        }
    }

    public void notifyHeightChanged() {
        if (delegate == null) {
            return;
        }
        // The height is measured now, during layout, but delivered in a post. The delegate then
        // runs after the layout pass and may request another layout safely; the null check is
        // repeated because the delegate can be cleared in between.
        final int height = measureKeyboardHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Landscape is judged from the display metrics, not from this view's own size.
        final boolean isWidthGreater = metrics.widthPixels > metrics.heightPixels;
        post(() -> {
            if (delegate != null) {
                delegate.onSizeChanged(height, isWidthGreater);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (bottomClip != 0) {
            canvas.save();
            // The clip is taken from the measured size, so with a 1000px-high frame and a clip of
            // 300, children draw only in the top 700 pixels.
            canvas.clipRect(0, 0, getMeasuredWidth(), getMeasuredHeight() - bottomClip);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout, whether or not the size changed, re-measures the keyboard and notifies the
        // delegate.
        notifyHeightChanged();
    }
}
