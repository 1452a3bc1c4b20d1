/*
 * Reserves a gap below each chosen row of a RecyclerView and paints a horizontal rule into it.
 * getItemOffsets and onDraw both ask hasLine, so the space reserved under a row and the line
 * painted there always agree. The line is mPaintWidth pixels tall, starts at the child's bottom
 * edge, and spans the list width minus the list's padding and the two insets. The setters only
 * store values and return this for chaining; they do not request a relayout or redraw themselves.
 */
package org.telegram.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line under each row of a vertical list. The first, second and last rows can be
 * left without one; lines can be inset from the left and right.
 */
public class DividerLineItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private int mPaintWidth;
    private int mLeftPadding;
    private int mRightPadding;
    private boolean mFirstDraw = true;
    private boolean mSecondDraw = true;
    private boolean mLastDraw = true;

    public DividerLineItemDecoration(Context context) {
        // Half the density, rounded, and at least one pixel: density 3 gives round(1.5) = 2 px,
        // density 1 gives round(0.5) = 1, and density 0.75 gives 0, which max raises to 1.
        mPaintWidth = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        mPaint.setColor(0xffe6e6e6);
    }

    public DividerLineItemDecoration setDividerColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    public DividerLineItemDecoration setPaintWidth(int width) {
        mPaintWidth = width;
        return this;
    }

    public DividerLineItemDecoration setLeftPadding(int padding) {
        mLeftPadding = padding;
        return this;
    }

    public DividerLineItemDecoration setRightPadding(int padding) {
        mRightPadding = padding;
        return this;
    }

    public DividerLineItemDecoration setFirstDraw(boolean draw) {
        mFirstDraw = draw;
        return this;
    }

    public DividerLineItemDecoration setSecondDraw(boolean draw) {
        mSecondDraw = draw;
        return this;
    }

    public DividerLineItemDecoration setLastDraw(boolean draw) {
        mLastDraw = draw;
        return this;
    }

    /**
     * Rows with no adapter position, such as rows being removed, get no line, and neither does any
     * row when the list has no adapter. Positions 0 and 1 are checked before the last-row test, so
     * in a two-row list the last row follows mSecondDraw, not mLastDraw.
     */
    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        if (position == 0) {
            return mFirstDraw;
        }
        if (position == 1) {
            return mSecondDraw;
        }
        // Every other row gets a line, unless it is the last one (itemCount - 1) and mLastDraw is
        // false; with 10 items, position 9 is the row mLastDraw controls.
        return position != adapter.getItemCount() - 1 || mLastDraw;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only bottom space is reserved, exactly the line's height, so the line sits in its own
        // gap and never overlaps the next row.
        outRect.set(0, 0, 0, hasLine(view, parent) ? mPaintWidth : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - mRightPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                // The rectangle starts at the child's layout bottom, which is where the space
                // reserved by getItemOffsets begins.
                int top = child.getBottom();
                c.drawRect(left, top, right, top + mPaintWidth, mPaint);
            }
        }
    }
}
