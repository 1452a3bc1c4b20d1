/*
 * Shows a horizontally scrollable row of TextView tabs inside one horizontal LinearLayout. The tab
 * at currentPosition gets white text and a rectangular selected background, and every other tab
 * gets green text and no background. setInitialTabId turns a tab id into a position through
 * idToPosition, restyles the children with finishAddingTabs and asks for a new layout. Before each
 * measure, onMeasure sets the child widths and weights; whenever the strip's width changes,
 * onLayout ends a running indicator animation and re-centres the indicator under the current tab.
 * setAnimationIdicatorProgress is driven from 0 to 1: it moves the indicator between stored start
 * and target values, applies the final styling at 1 and passes each progress value to the
 * delegate.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.guoliao.im.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.ui.ActionBar.Theme;

public class ScrollSlidingTextTabRectStrip extends HorizontalScrollView {

    /**
     * Receives every progress value set on the strip, and also 1.0 from onLayout when a running
     * indicator animation is stopped.
     */
    public interface ScrollSlidingTabStripDelegate {
        void onPageScrolled(float f);
    }

    //指示器的x坐标
    private int indicatorX;
    //指示器的宽度
    private int indicatorWidth;

    private LinearLayout tabsContainer;

    private int tabCount;

    private int currentPosition;
    /**
     * Lookups between a tab id, its child index in tabsContainer and its text width;
     * SparseIntArray answers 0 for a missing key, so an unknown id resolves to position 0.
     */
    private SparseIntArray idToPosition;
    private SparseIntArray positionToId;
    private SparseIntArray positionToWidth;
    private int previousPosition;

    private GradientDrawable selectorDrawable;

    private float animationIdicatorProgress;

    private ScrollSlidingTabStripDelegate delegate;

    /**
     * Indicator position and width at progress 0 and at progress 1; setAnimationProgressInernal
     * interpolates between them.
     */
    private int animateIndicatorStartX;
    private int animateIndicatorStartWidth;
    private int animateIndicatorToX;
    private int animateIndicatorToWidth;
    private boolean animatingIndicator;

    private String activeTextColorKey;
    private String unactiveTextColorKey;

    private int allTextWidth;
    private boolean useSameWidth;

    /**
     * Last width seen by onLayout; resetting it to 0 makes the next layout recompute the
     * indicator.
     */
    private int prevLayoutWidth;

    private int selectedTabId;

    private int scrollingToChild;

    private Runnable animationRunnable;

    protected ScrollSlidingTextTabRectStrip(Context context) {
        super(context);
        idToPosition = new SparseIntArray(5);
        positionToId = new SparseIntArray(5);
        positionToWidth = new SparseIntArray(5);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
    }

    public void setDelegate(ScrollSlidingTabStripDelegate scrollSlidingTabStripDelegate) {
        delegate = scrollSlidingTabStripDelegate;
    }

    /**
     * Moves the indicator linearly from the start values toward the target values. Text colours
     * and backgrounds change only once f reaches 1, so smaller values only shift the indicator and
     * redraw.
     */
    private void setAnimationProgressInernal(TextView currentTextView, TextView previousTextView, float f) {
        if (currentTextView == null || previousTextView == null) {
            return;
        }

        int cr = Theme.getColor(activeTextColorKey);
        int cg = Theme.getColor(unactiveTextColorKey);

        int ar = Color.red(cr);
        int ag = Color.green(cr);
        int ab = Color.blue(cr);
        int aa = Color.alpha(cr);

        int br = Color.red(cg);
        int bg = Color.green(cg);
        int bb = Color.blue(cg);
        int ba = Color.alpha(cg);

        // For example, start x 100, target x 300 and f 0.25 give 100 + 200 × 0.25 = 150; the int
        // cast drops any fraction.
        indicatorX = (int) (animateIndicatorStartX + (animateIndicatorToX - animateIndicatorStartX) * f);
        indicatorWidth = (int) (animateIndicatorStartWidth + (animateIndicatorToWidth - animateIndicatorStartWidth) * f);

        int count = tabsContainer.getChildCount();
        if (f >= 1.0F) {
            for (int a = 0; a < count; a++) {
                TextView child = (TextView) tabsContainer.getChildAt(a);
                child.setTextColor(ContextCompat.getColor(ApplicationLoader.applicationContext, (currentPosition == a ? R.color.white : R.color.green1)));
                if (currentPosition == a) {
                    child.setBackgroundResource(R.drawable.shape_tab_rect_select);
                } else {
                    child.setBackground(null);
                }
            }
        }

        invalidate();
    }

    @Keep
    public void setAnimationIdicatorProgress(float progress) {
        animationIdicatorProgress = progress;
        TextView currentTextView = (TextView) tabsContainer.getChildAt(currentPosition);
        TextView previousTextView = (TextView) tabsContainer.getChildAt(previousPosition);
        if (previousTextView == null || currentTextView == null) {
            return;
        }

        setAnimationProgressInernal(currentTextView, previousTextView, progress);

        // Only at completion are the tags swapped to the active and inactive colour keys, matching
        // the tags that finishAddingTabs sets.
        if (progress >= 1.0F) {
            previousTextView.setTag(unactiveTextColorKey);
            currentTextView.setTag(activeTextColorKey);
            int count = tabsContainer.getChildCount();
            for (int a = 0; a < count; a++) {
                TextView child = (TextView) tabsContainer.getChildAt(a);
                child.setTextColor(ContextCompat.getColor(ApplicationLoader.applicationContext, (currentPosition == a ? R.color.white : R.color.green1)));
                if (currentPosition == a) {
                    child.setBackgroundResource(R.drawable.shape_tab_rect_select);
                } else {
                    child.setBackground(null);
                }
            }
        }

        if (delegate != null) {
            delegate.onPageScrolled(progress);
        }

    }

    public void setUseSameWidth(boolean useSame) {
        useSameWidth = useSame;
    }

    public Drawable getSelectorDrawable() {
        return selectorDrawable;
    }

    public View getTabsContainer() {
        return tabsContainer;
    }

    @Keep
    public float getAnimationIdicatorProgress() {
        return animationIdicatorProgress;
    }

    public int getTabsCount() {
        return tabCount;
    }

    /**
     * Gives the child at currentPosition the selected look and every other child the plain look,
     * tagging each with its colour key; only children already in tabsContainer are affected.
     */
    public void finishAddingTabs() {
        int count = tabsContainer.getChildCount();
        for (int a = 0; a < count; a++) {
            TextView child = (TextView) tabsContainer.getChildAt(a);

            boolean active = currentPosition == a;

            child.setTag(active ? activeTextColorKey : unactiveTextColorKey);
            child.setTextColor(ContextCompat.getColor(ApplicationLoader.applicationContext, (active ? R.color.white : R.color.green1)));
            if (currentPosition == a) {
                child.setBackgroundResource(R.drawable.shape_tab_rect_select);
            } else {
                child.setBackground(null);
            }

            // A width of 0 lets LinearLayout size the first tab from its weight, while a lone tab
            // wraps its text; onMeasure overwrites these values on each pass.
            if (a == 0) {
                child.getLayoutParams().width = (count == 1 ? (LayoutParams.WRAP_CONTENT) : 0);
            }
        }
    }

    public int getCurrentTabId() {
        return selectedTabId;
    }

    /**
     * The id is stored even when no tab exists at its position, in which case currentPosition and
     * the styling stay unchanged. Clearing prevLayoutWidth forces onLayout to re-place the
     * indicator under the new tab.
     */
    public void setInitialTabId(int id) {
        selectedTabId = id;
        int position = idToPosition.get(id);
        TextView textView = (TextView) tabsContainer.getChildAt(position);
        if (textView != null) {
            currentPosition = position;
            prevLayoutWidth = 0;
            finishAddingTabs();
            requestLayout();
        }
    }

    /**
     * Returns 0 when no tab is mapped to position 0.
     */
    public int getFirstTabId() {
        return positionToId.get(0, 0);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View view, long l) {
        return super.drawChild(canvas, view, l);
    }

    /**
     * Tabs wrap their text when the total text width exceeds the available width, which is the
     * spec width less 22dp. Otherwise they share the space equally when useSameWidth is set, or in
     * proportion to their text width. For example, with allTextWidth 300, a tab whose width is 100
     * gets weight 1/300 × 100 ≈ 0.33 out of a sum of 1.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - AndroidUtilities.dp(22);
        int count = tabsContainer.getChildCount();
        for (int a = 0; a < count; a++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabsContainer.getChildAt(a).getLayoutParams();
            if (allTextWidth > width) {
                layoutParams.weight = 0;
                layoutParams.width = LayoutParams.WRAP_CONTENT;
            } else if (useSameWidth) {
                layoutParams.weight = 1.0f / count;
                layoutParams.width = 0;
            } else {
                if (a == 0 && count == 1) {
                    layoutParams.weight = 0;
                    layoutParams.width = LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.weight = 1.0f / allTextWidth * positionToWidth.get(a);
                    layoutParams.width = 0;
                }
            }
        }
        // A weight sum of 0 makes LinearLayout fall back to the total of the child weights instead
        // of 1.
        if (count == 1 || allTextWidth > width) {
            tabsContainer.setWeightSum(0);
        } else {
            tabsContainer.setWeightSum(1.0f);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The recomputation runs only when the width changed. A running indicator animation is
        // cancelled, the strip is re-enabled and the delegate is told the page finished at 1.0.
        // The indicator is then centred on the current tab's text: a tab at left 200 with measured
        // width 120 and text width 80 gives x = 200 + (120 − 80) / 2 = 220.
        if (prevLayoutWidth != (right - left)) {
            prevLayoutWidth = (right - left);
            scrollingToChild = -1;
            if (animatingIndicator) {
                AndroidUtilities.cancelRunOnUIThread(animationRunnable);
                animatingIndicator = false;
                setEnabled(true);
                if (delegate != null) {
                    delegate.onPageScrolled(1.0f);
                }
            }

            TextView child = (TextView) tabsContainer.getChildAt(currentPosition);
            if (child != null) {
                indicatorWidth = getChildWidth(child);
                indicatorX = child.getLeft() + (child.getMeasuredWidth() - indicatorWidth) / 2;
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the enabled state on to every tab so the tabs follow the strip.
        super.setEnabled(enabled);
        int count = tabsContainer.getChildCount();
        for (int a = 0; a < count; a++) {
            tabsContainer.getChildAt(a).setEnabled(enabled);
        }
    }

    /**
     * Measures the first text line, rounded up, plus 2dp; before the TextView has a Layout, it
     * falls back to the whole measured width.
     */
    private int getChildWidth(TextView child) {
        Layout layout = child.getLayout();
        if (layout != null) {
            return (int) Math.ceil(layout.getLineWidth(0)) + AndroidUtilities.dp(2);
        }
        return child.getMeasuredWidth();
    }
}
