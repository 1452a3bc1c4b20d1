/*
 * Makes a transparent view that takes every touch itself. A GestureDetector on those touches turns
 * confirmed single taps into the click listener's call. A copy of every event is also dispatched
 * to the sync view, so gestures such as pinches reach the view underneath. The click listener is
 * set through onClick, not setOnClickListener.
 */
package org.telegram.ui.Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent cover over a zoomable view: a tap goes to the listener given to
 * {@link #onClick(OnClickListener)}, every touch is also handed to the view set by
 * {@link #setSyncView(View)} so it can be pinched through the cover.
 */
public class WrapView extends View {

    private View syncView;
    private OnClickListener clickListener;
    private final GestureDetector detector;

    public WrapView(Context context) {
        this(context, null);
    }

    public WrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector follow the rest of the gesture and
                // confirm a tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(WrapView.this);
                }
                return true;
            }
        });
    }

    public void setSyncView(View view) {
        syncView = view;
    }

    public void onClick(OnClickListener listener) {
        clickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (syncView != null) {
            // A copy is dispatched and then recycled, so the sync view never changes the event
            // this view received. The coordinates are passed unchanged, relative to this cover.
            MotionEvent copy = MotionEvent.obtain(event);
            syncView.dispatchTouchEvent(copy);
            copy.recycle();
        }
        // Always consuming the touch keeps the whole gesture stream coming to this cover.
        return true;
    }
}
