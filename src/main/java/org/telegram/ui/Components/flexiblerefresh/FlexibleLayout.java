/*
 * Wraps one scrolling child and drags a spinning ring down over it when the user pulls from the
 * top. onInterceptTouchEvent decides when a downward move belongs to the pull. onTouchEvent then
 * moves the mark through PullAnimatorUtil, and on release either starts the endless spin and
 * notifies the listener or hides the mark. The shared state is refreshable, refreshing and
 * pulling: nothing is intercepted unless the layout is refreshable, idle and has a mark from
 * setRefreshView, and a refresh stays on until onRefreshComplete.
 */
package org.telegram.ui.Components.flexiblerefresh;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.telegram.ui.Components.flexiblerefresh.callback.OnRefreshListener;
import org.telegram.ui.Components.flexiblerefresh.util.PullAnimatorUtil;

/**
 * Pull-to-refresh around a list: when the list is at its top, pulling down brings a spinning
 * refresh mark in from above; letting go past the threshold keeps it spinning and calls the
 * {@link OnRefreshListener} until {@link #onRefreshComplete()}.
 */
public class FlexibleLayout extends FrameLayout {

    /**
     * Distance in pixels a finger must travel downward before a move counts as a pull rather than
     * a tap.
     */
    private final int touchSlop;
    /**
     * Mark size and maximum pull in pixels: on a density-2 screen these are 64 and 192.
     */
    private final int refreshViewSize;
    private final int maxPullHeight;
    private View refreshView;
    private OnRefreshListener refreshListener;
    private boolean refreshable;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    /**
     * Finger travel below downY, clamped at zero; it is read on release to choose between refresh
     * and cancel.
     */
    private int offsetY;
    private ObjectAnimator spin;

    public FlexibleLayout(Context context) {
        this(context, null);
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshViewSize = (int) (32 * density);
        maxPullHeight = (int) (96 * density);
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Adds the default refresh mark (a ring with a gap) above the content. */
    public void setRefreshView() {
        // Removing the old mark keeps a single ring child, so content() still finds the list.
        if (refreshView != null) {
            removeView(refreshView);
        }
        refreshView = new RingView(getContext());
        LayoutParams params = new LayoutParams(refreshViewSize, refreshViewSize, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        addView(refreshView, params);
        // The mark starts just above the top edge, fully hidden, until a pull moves it down.
        refreshView.setTranslationY(-refreshViewSize);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the mark stops and slides back out of sight. */
    public void onRefreshComplete() {
        refreshing = false;
        if (spin != null) {
            spin.cancel();
            spin = null;
        }
        if (refreshView != null) {
            // This also runs after a short or cancelled pull, when no spin exists; the mark slides
            // back out over 200 ms.
            refreshView.animate().translationY(-refreshViewSize).setDuration(200).start();
        }
    }

    /**
     * The content is the first child that is not the mark. With no other child it returns null,
     * which canScrollUp treats as not scrollable.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != refreshView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Checks the view and, recursively, every descendant. Any visible one that can still scroll up
     * blocks the pull, so a nested list that is not at its top keeps the gesture.
     */
    private static boolean canScrollUp(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshable || refreshing || refreshView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only on a downward move beyond touchSlop while nothing can scroll
                // up. An upward move, or a list in mid-scroll, leaves the events to the children.
                if (ev.getY() - downY > touchSlop && !canScrollUp(content())) {
                    pulling = true;
                }
                break;
        }
        // Once pulling is true, returning it takes the rest of the gesture from the child, and
        // later events arrive at onTouchEvent.
        return pulling;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a pull this view handles touches as a plain FrameLayout.
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the mark follows the finger from where the pull
                // began; upward moves clamp to zero.
                offsetY = Math.max(0, (int) (event.getY() - downY));
                PullAnimatorUtil.pullRefreshAnimator(refreshView, offsetY, refreshViewSize, maxPullHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // The travel is raised to the power 1.3 before the comparison. With maxPullHeight
                // 192, a release needs about 57 px of travel (57^1.3 ≈ 192). A cancel never starts
                // a refresh.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.pow(offsetY, 1.3) >= maxPullHeight) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                // Reset so the next gesture starts from zero travel.
                offsetY = 0;
                return true;
        }
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        // During the refresh the mark is parked with its bottom at maxPullHeight, whatever
        // position the finger reached.
        refreshView.setTranslationY(maxPullHeight - refreshViewSize);
        // Turns a full circle backwards from the current angle, at 800 ms per turn and constant
        // speed, repeating until onRefreshComplete cancels it.
        spin = ObjectAnimator.ofFloat(refreshView, View.ROTATION, refreshView.getRotation(), refreshView.getRotation() - 360);
        spin.setDuration(800);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.start();
        if (refreshListener != null) {
            refreshListener.onRefreshing();
        }
    }

    /** The default refresh mark: a white disc with a three-quarter ring. */
    private static class RingView extends View {
        private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        RingView(Context context) {
            super(context);
            back.setColor(0xffffffff);
            back.setShadowLayer(4, 0, 1, 0x40000000);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            ring.setColor(0xff4a90e2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            // The disc stays 2 px inside the bounds to leave room for the shadow; for a 64 px mark
            // its radius is 30.
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - 2, back);
            // The ring is inset by a quarter of the size, so for 64 px it spans 16 to 48. The arc
            // covers 270 degrees from the three o'clock point, and the quarter gap makes the
            // rotation visible.
            float inset = Math.min(w, h) / 4;
            rect.set(inset, inset, w - inset, h - inset);
            canvas.drawArc(rect, 0, 270, false, ring);
        }
    }
}
