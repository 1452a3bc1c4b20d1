/*
 * Wraps children into rows in two passes that must agree. onMeasure walks the visible children to
 * find the widest row and the sum of the row heights, and onLayout repeats the same wrapping test
 * against the laid-out width to place each child. Both passes skip GONE children and count margins
 * into each child's slot, so a change to one wrap rule has to be mirrored in the other. The
 * layout-param overrides make every child carry MarginLayoutParams, which both passes cast to.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit
 * the width, or when the row already holds {@link #setColumnCount(int) columnCount} children.
 * Children carry {@link ViewGroup.MarginLayoutParams}.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Integer.MAX_VALUE means there is no per-row limit, so rows break on width alone.
     */
    private int columnCount = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The most children one row may hold; values below 1 mean no limit. */
    public void setColumnCount(int count) {
        columnCount = count < 1 ? Integer.MAX_VALUE : count;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width every child fits, so everything stays on one row unless
        // columnCount breaks it.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, inLine = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the parent specs with no used space, so each may be as
            // wide as the whole content area; wrapping is decided afterwards from the measured
            // sizes.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The inLine > 0 guard puts a child wider than the row on a row of its own instead of
            // leaving an empty row before it. For example, with maxWidth 200 and children 120 and
            // 100 wide, 120 fits, then 120 + 100 > 200 closes the row.
            if (inLine > 0 && (inLine >= columnCount || lineWidth + w > maxWidth)) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
                inLine = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            inLine++;
        }
        // The loop closes a row only when a following child starts a new one, so the last open row
        // is added here; with no visible children both values stay 0 and only the padding is
        // measured.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // resolveSize lets an EXACTLY spec override the content size and caps the content size
        // under AT_MOST.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is in the view's own coordinates, with x starting at the left padding,
        // so x + w > maxRight below is the same test as lineWidth + w > maxWidth in onMeasure when
        // the view gets its measured width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, inLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (inLine > 0 && (inLine >= columnCount || x + w > maxRight)) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
                inLine = 0;
            }
            // The margins are part of the slot width w, but the child itself starts after its left
            // and top margins.
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
            inLine++;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
