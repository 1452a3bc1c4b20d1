/*
 * Adds two things to ViewPager: a switch that stops finger paging, and a layout-only mode in which
 * the children written in XML become the pages. After inflation, if no adapter is set yet and
 * there are children, it wraps them in order in an adapter that uses each view as its own page key
 * and never removes a page. With canScroll false, both touch methods return false, so the pager
 * neither takes touches from its pages nor drags; setCurrentItem and scrollToPosition still turn
 * the pages.
 */
package org.telegram.ui.Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A ViewPager whose swiping can be switched off, so only the code turns its pages. Pages written
 * as its children in a layout (when the code sets no adapter) become its pages, in order.
 */
public class MyViewPager extends ViewPager {

    private boolean canScroll = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An adapter set before inflation ends, or a pager with no children, keeps the plain
        // ViewPager behaviour.
        if (getAdapter() != null || getChildCount() == 0) {
            return;
        }
        ArrayList<View> pages = new ArrayList<>();
        // The children are collected while they are still attached, so instantiateItem finds them
        // with a parent and only returns them.
        for (int i = 0; i < getChildCount(); i++) {
            pages.add(getChildAt(i));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                // A page with no parent is added back on demand; one already in the container is
                // not added again, which would throw.
                if (page.getParent() == null) {
                    container.addView(page);
                }
                return page;
            }

            // Left empty, so every page stays a child of the pager however far the user moves.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        });
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void scrollToPosition(int position, boolean smooth) {
        setCurrentItem(position, smooth);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so while scrolling is off the superclass never sees the event and starts
        // no drag.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
