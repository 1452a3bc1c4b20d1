/*
 * Wraps a Material TabLayout in a frame. setupWithViewPager lets the TabLayout build tabs from the
 * pager and also adds a page-change listener. That listener forwards each selected position to
 * whatever OnPageSelectedListener is set at that moment. The remaining methods pass colours to the
 * inner TabLayout or expose it and its tab views.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab strip bound to a ViewPager: the pager's page titles become tabs, and page changes are
 * reported to an {@link OnPageSelectedListener}. Text and indicator colours can be switched
 * (e.g. over a dark or light header).
 */
public class EnhanceTabLayout extends FrameLayout {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private final TabLayout tabLayout;
    private OnPageSelectedListener onPageSelectedListener;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        // Fixed mode with fill gravity spreads all tabs evenly across the full width instead of
        // scrolling them.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // no surface colour of its own: the strip shows the header it lies on
        tabLayout.setBackground(null);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // The TabLayout adds tabs from the pager's adapter titles and keeps tab selection and page
        // in step both ways.
        tabLayout.setupWithViewPager(viewPager);
        // Each call adds another listener to the pager, so binding the same pager twice reports
        // every change twice.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The field is read on each page change, so the listener may be set before or
                // after binding, and null means no report.
                if (onPageSelectedListener != null) {
                    onPageSelectedListener.onPageSelected(position);
                }
            }
        });
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        onPageSelectedListener = listener;
    }

    public void setTextColor(int normalColor, int selectedColor) {
        // The first colour is for unselected tabs, the second for the selected one.
        tabLayout.setTabTextColors(normalColor, selectedColor);
    }

    public void setSelectIndicatorColor(int color) {
        tabLayout.setSelectedTabIndicatorColor(color);
    }

    /** The view of the tab at an index, or null. */
    public View getChild(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // getTabAt returns null for an index outside the tab count, and that null is passed on.
        return tab == null ? null : tab.view;
    }
}
