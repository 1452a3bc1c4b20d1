/*
 * Coordinates a header, a tab strip and a pager inside one NestedScrollView. onMeasure resizes the
 * pager so the tabs plus the pager fill the height below the cover margin. onNestedPreScroll
 * shares each nested scroll between this layout and the page list: the header moves first when
 * scrolling up, and the list returns to its top before the header comes back. fling hands upward
 * flings to the list from the control delegate once the header is fully hidden.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A profile page scroller: a header (top view), a tab strip and a pager in one column. Scrolling
 * up first slides the header away until the tab strip reaches the top (less the outer cover
 * margin), then the list of the current page scrolls. The pager is sized so that the tabs and the
 * pager fill the screen once the header is gone.
 */
public class SmoothNestedScrollLayout extends NestedScrollView {

    public interface ControlDelegate {
        RecyclerView getScrollView();
    }

    private View topView;
    private View tabLayout;
    private View viewPager;
    private int outerCoverBottomMargin;
    private ControlDelegate controlDelegate;

    public SmoothNestedScrollLayout(Context context) {
        this(context, null);
    }

    public SmoothNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // The focus handed down when the screen below lets its own go is taken here, before the
        // pages: a focused page list would scroll the header away to be shown whole.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // Lets this layout itself hold the focus in touch mode, so that the focus never lands on a
        // page list.
        setFocusableInTouchMode(true);
    }

    public void setTopView(View view) {
        topView = view;
    }

    public void setTabLayout(View view) {
        tabLayout = view;
    }

    public void setViewPager(View view) {
        viewPager = view;
    }

    /** Height left uncovered above the tabs when the header is scrolled away (e.g. the status bar). */
    public void setOuterCoverBottomMargin(int margin) {
        outerCoverBottomMargin = margin;
        requestLayout();
    }

    public void setControlDelegate(ControlDelegate delegate) {
        controlDelegate = delegate;
    }

    /** How far this layout itself scrolls: until the tabs reach the top. */
    public int getMaxHeaderScroll() {
        // With a 600px header and an 80px cover margin, the layout scrolls at most 520px; without
        // a header it does not scroll itself.
        return topView == null ? 0 : Math.max(0, topView.getMeasuredHeight() - outerCoverBottomMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewPager != null) {
            int tabHeight = tabLayout == null ? 0 : tabLayout.getMeasuredHeight();
            // For example, a measured height of 2000 with 100px tabs and an 80px margin gives the
            // pager 1820px.
            int pagerHeight = getMeasuredHeight() - tabHeight - outerCoverBottomMargin;
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            // Measuring again only when the height actually changes keeps the extra pass from
            // repeating on every layout; the second pass picks up the new pager height.
            if (pagerHeight > 0 && params != null && params.height != pagerHeight) {
                params.height = pagerHeight;
                viewPager.setLayoutParams(params);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int max = getMaxHeaderScroll();
        // Positive dy scrolls the header away first. At scroll 300 of a 520 maximum, a dy of 300
        // moves the header by 220 and leaves 80 for the list.
        if (dy > 0 && getScrollY() < max) {
            int step = Math.min(dy, max - getScrollY());
            scrollBy(0, step);
            consumed[1] = step;
        } else if (dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1)) {
            int step = Math.max(dy, -getScrollY());
            scrollBy(0, step);
            consumed[1] = step;
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    @Override
    public void fling(int velocityY) {
        RecyclerView list = controlDelegate != null ? controlDelegate.getScrollView() : null;
        // Once the header is fully hidden, an upward fling goes to the current page's list instead
        // of this layout, which has nothing left to scroll.
        if (velocityY > 0 && list != null && getScrollY() >= getMaxHeaderScroll()) {
            list.fling(0, velocityY);
        } else {
            super.fling(velocityY);
        }
    }
}
