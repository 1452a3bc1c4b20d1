/*
 * Lays out SimpleSelectView rows vertically and keeps at most one of them selected. After
 * inflation, each SimpleSelectView child gets a click handler carrying its index among all
 * children, and it shows a divider unless it is the last child. A click notifies the click
 * listener first, then the change listener, and then selects the row unless automatic changes are
 * turned off.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;

public class SelectGroup extends LinearLayout {

    public interface OnSelectChangedListener {
        void onSelectChangedListener(int oldPosition, int newPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(int position);
    }

    /**
     * Stays -1 until something is selected, so the first change is reported with old position -1.
     */
    private int mPosition = -1;
    private OnChildClickListener mOnChildClickListener;
    private OnSelectChangedListener mOnSelectChangedListener;

    /**
     * 是否自动改变选择的item。false的话将不自动修改选中的item，交由使用者调用setSelect()进行修改选中的item
     */
    private boolean mAutoChangeItem = true;

    public SelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LogUtils.dTag("select_group", "onFinishInflate");

        final int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child instanceof SimpleSelectView) {
                    final SimpleSelectView simpleSelectView = ((SimpleSelectView) child);
                    simpleSelectView.setDividerVisibility(i < childCount - 1);
                    // The index is captured per child, so each handler reports its own position.
                    final int position = i;
                    child.setOnClickListener(v -> onChildItemClicked(position, v));
                }
            }
        }
    }

    private void onChildItemClicked(int position, View view) {
        if (mOnChildClickListener != null) {
            mOnChildClickListener.onChildClick(position);
        }

        // Fires before the selection moves, and also when mAutoChangeItem is false, so getPosition
        // still returns the old index inside the callback.
        if (mOnSelectChangedListener != null && mPosition != position) {
            mOnSelectChangedListener.onSelectChangedListener(mPosition, position);
        }

        if (mAutoChangeItem) {
            setSelect(position);
        }
    }

    /**
     * 设置选择的item
     *
     * @param position 索引值
     */
    public void setSelect(int position) {
        // Returning on the same index means repeated clicks leave the child views alone. A
        // position with no matching child clears every selection but is still stored.
        if (mPosition == position) {
            return;
        }

        final int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child instanceof SimpleSelectView) {
                    final SimpleSelectView simpleSelectView = ((SimpleSelectView) child);
                    simpleSelectView.setSelect(i == position);
                }
            }
        }

        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        mOnChildClickListener = onChildClickListener;
    }

    public void setAutoChangeItem(boolean autoChangeItem) {
        mAutoChangeItem = autoChangeItem;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener onSelectChangedListener) {
        mOnSelectChangedListener = onSelectChangedListener;
    }
}
