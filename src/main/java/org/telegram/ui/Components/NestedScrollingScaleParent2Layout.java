/*
 * Folds a top header away as nested content scrolls. As a vertical nested-scrolling parent, it
 * translates itself upward to absorb upward pre-scroll until only a retained height of its first
 * child shows, and translates back down once the scrolling child is at its top. setRetainHeight
 * sets the foldable distance, grows the layout height by that amount so translated content still
 * fills the space, and reports it to the listener. Each pre-scroll updates the remaining foldable
 * distance and passes it to the listener, and an optional callback can cap or block upward
 * folding.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class NestedScrollingScaleParent2Layout extends LinearLayout implements NestedScrollingParent2 {
    private View mTopView;
    /**
     * Cached on first read and never refreshed, so the first child must be laid out before the
     * first scroll or setRetainHeight.
     */
    private int mTopViewHeight = -1;
    private View mScrollView;
    private int mRetainHeight;
    private NestedScrollingParentHelper mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    private NestedHeightChangedListener mNestedHeightChangedListener;
    /**
     * Total foldable distance: top view height minus retained height.
     */
    private int mNestedHeight;
    /**
     * Remaining foldable distance; getScrollHeight subtracts it from mNestedHeight to give the
     * distance already folded.
     */
    private int mIncreaseHeight;
    /**
     * Layout height before enlargement; -1 means unrecorded, which setRetainHeight uses to tell
     * whether the height was already changed.
     */
    private int mOriginalHeight = -1;
    private CanUpScrollCallback mCanUpScrollCallback;

    public NestedScrollingScaleParent2Layout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollingScaleParent2Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Halts any fling still running in the previous target so two views don't move at once,
        // then adopts the new target and resets the helper's axes; only vertical scrolls are
        // accepted.
        if (mScrollView instanceof RecyclerView) {
            ((RecyclerView) mScrollView).stopScroll();
        } else if (mScrollView instanceof CustomNestedScrollView) {
            ((CustomNestedScrollView) mScrollView).cancleFling();
        }
        mScrollView = target;
        onStopNestedScroll(target, type);
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        mNestedScrollingParentHelper.onStopNestedScroll(target, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Visible part of the top view, since translationY is zero or negative while folded. With
        // a 300 px top and 100 px retained at translation 0, dy 50 consumes min(200, 50) = 50, the
        // remaining fold becomes 200 - (0 + 50) = 150 and translation becomes -50.
        int currentTopHeight = getTopViewHeight() + ((int) getTranslationY());
        int myConsumed = 0;
        if (dy > 0 && currentTopHeight > mRetainHeight) {
            //由回调限制可向上滚动的距离；
            if (mCanUpScrollCallback != null) {
                // A negative value blocks folding entirely; otherwise it caps dy. The callback is
                // invoked twice.
                if (mCanUpScrollCallback.isCanUpScroll() < 0) {
                    dy = 0;
                } else {
                    dy = Math.min(mCanUpScrollCallback.isCanUpScroll(), dy);
                }
            }
            //可以往上滚动；交给自己处理；优先放大；
            myConsumed = Math.min(currentTopHeight - mRetainHeight, dy);
        } else if (dy < 0 && currentTopHeight < getTopViewHeight() && !target.canScrollVertically(-1)) {
            //向下滑动，内容已到顶部且顶部视图未完全展开时，由自己处理；
            myConsumed = Math.max(currentTopHeight - getTopViewHeight(), dy);
        }
        //mNestedHeight = 变之前的高度 - 变后的高度
        onTranslationChanged(mNestedHeight - (getTopViewHeight() - currentTopHeight + myConsumed));
        // Applied after the listener call so the formula above sees the old translation. When
        // unfolding at 100 px visible, dy -80 gives max(-200, -80) = -80, moving translation from
        // -200 to -120.
        setTranslationY(getTranslationY() - myConsumed);
        // Only the vertical share is claimed; the rest of dy goes on to the child.
        consumed[1] = myConsumed;
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // mTopView is set only here, so the layout must be inflated with the header as its first
        // child.
        mTopView = getChildAt(0);
    }

    public void setRetainHeight(int height) {
        mRetainHeight = height;
        mNestedHeight = getTopViewHeight() - mRetainHeight;
        //已改过高度时，先恢复为MATCH_PARENT，待重新布局后再设置；
        if (mOriginalHeight != -1) {
            // Resetting to MATCH_PARENT and retrying after a post lets the next layout produce a
            // fresh height, which getOriginalHeight records because mOriginalHeight was cleared.
            mOriginalHeight = -1;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
            post(() -> setRetainHeight(height));
        } else {
            // Grows the original height by the foldable distance and sets the remaining fold to
            // the full distance.
            changeHeight(mNestedHeight);
            if (mNestedHeightChangedListener != null) {
                mNestedHeightChangedListener.onHeightChanged(mNestedHeight);
            }
        }

    }

    private void changeHeight(int increaseHeight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Needs existing layout params, so the view must already be attached to a parent.
        layoutParams.height = getOriginalHeight() + increaseHeight;
        setLayoutParams(layoutParams);
        onTranslationChanged(increaseHeight);
    }

    private void onTranslationChanged(int translationY) {
        mIncreaseHeight = translationY;
        if (mNestedHeightChangedListener != null) {
            mNestedHeightChangedListener.onFoldHeightChanged(mIncreaseHeight);
        }
    }

    public int getScrollHeight() {
        return mNestedHeight - mIncreaseHeight;
    }

    public int getIncreaseHeight() {
        return mIncreaseHeight;
    }

    private int getTopViewHeight() {
        if (mTopViewHeight == -1) {
            mTopViewHeight = mTopView.getHeight();
        }
        return mTopViewHeight;
    }

    private int getOriginalHeight() {
        if (mOriginalHeight == -1) {
            mOriginalHeight = getHeight();
        }
        return mOriginalHeight;
    }

    public void setNestedHeightChangedListener(NestedHeightChangedListener nestedHeightChangedListener) {
        mNestedHeightChangedListener = nestedHeightChangedListener;
    }


    public void setCanUpScrollCallback(CanUpScrollCallback canUpScrollCallback) {
        mCanUpScrollCallback = canUpScrollCallback;
    }

    public interface NestedHeightChangedListener {
        /**
         * Receives mNestedHeight once setRetainHeight has applied it.
         */
        void onHeightChanged(int contentHeight);

        /**
         * Receives the remaining foldable distance after each pre-scroll and height change.
         */
        void onFoldHeightChanged(int deltaHeight);
    }

    public interface CanUpScrollCallback {
        /**
         * Upward distance still allowed; a negative value forbids folding.
         */
        int isCanUpScroll();
    }
}
