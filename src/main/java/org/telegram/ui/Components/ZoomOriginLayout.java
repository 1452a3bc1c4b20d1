/*
 * Applies one shared scale and translation to every child view. Pinches go through the
 * ScaleGestureDetector into setZoom, and double taps toggle the zoom. Drags change the
 * translation, and apply() clamps it so the zoomed content always covers the frame.
 * onInterceptTouchEvent takes touches from the children when zooming or zoomed, and onTouchEvent
 * keeps the parent from stealing them while zoomed.
 */
package org.telegram.ui.Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content can be pinched to zoom (1x to {@link #MAX_SCALE}), panned while zoomed,
 * and toggled between 1x and 2x by a double tap. The gestures are reported to a
 * {@link ZoomLayoutGestureListener}.
 */
public class ZoomOriginLayout extends FrameLayout {

    public static final float MAX_SCALE = 4f;

    public interface ZoomLayoutGestureListener {
        void onScrollBegin();

        void onScaleGestureBegin();

        void onDoubleTap();

        void onSingleTapUp();
    }

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ZoomLayoutGestureListener listener;
    private float scale = 1f;
    /**
     * Translation shared by all children, kept within plus or minus maxTransX and maxTransY by
     * apply().
     */
    private float transX, transY;
    /**
     * Set on the first scroll step of a gesture so onScrollBegin fires once per gesture; it is
     * reset on each down.
     */
    private boolean scrolling;

    public ZoomOriginLayout(Context context) {
        this(context, null);
    }

    public ZoomOriginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onScaleGestureBegin();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous step, so it multiplies the current
                // scale.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrolling = false;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTapUp();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                // Any zoom above 1 returns to 1, and 1 goes to 2; the listener is told before the
                // change.
                setZoom(scale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scrolling) {
                    scrolling = true;
                    if (listener != null) {
                        listener.onScrollBegin();
                    }
                }
                // Scroll distances are the finger's travel reversed, so subtracting them makes the
                // content follow the finger.
                transX -= dx;
                transY -= dy;
                apply();
                return true;
            }
        });
    }

    public void setZoomLayoutGestureListener(ZoomLayoutGestureListener listener) {
        this.listener = listener;
    }

    public float getZoom() {
        return scale;
    }

    public void setZoom(float value) {
        // Values are clamped to the range 1 to 4: 5 becomes 4 and 0.5 becomes 1.
        scale = Math.max(1f, Math.min(MAX_SCALE, value));
        apply();
    }

    private float maxTransX() {
        // A frame 1000px wide at scale 2 can shift 500px each way; at scale 1 the limit is 0,
        // which re-centres the content.
        return getWidth() * (scale - 1) / 2;
    }

    private float maxTransY() {
        return getHeight() * (scale - 1) / 2;
    }

    private void apply() {
        // Clamping after every scale or drag keeps the edges of the content from moving inside the
        // frame, including when zooming out shrinks the limits.
        transX = Math.max(-maxTransX(), Math.min(maxTransX(), transX));
        transY = Math.max(-maxTransY(), Math.min(maxTransY(), transY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(transX);
            child.setTranslationY(transY);
        }
    }

    /** True while the zoomed content can still be moved in that direction (negative: to the left edge). */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (scale <= 1f) {
            return false;
        }
        // Reports movement as long as the translation has room toward the matching limit, so a
        // parent pager only takes over once the edge is reached.
        return direction < 0 ? transX < maxTransX() : transX > -maxTransX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-touch or an existing zoom takes the touch from the children, so single taps at 1x
        // still reach them.
        return ev.getPointerCount() > 1 || scale > 1f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch so the fingers' movement is not also
        // applied as a pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (scale > 1f && getParent() != null) {
            // While zoomed, parents are asked not to intercept, so a pan is not taken as a page
            // swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
