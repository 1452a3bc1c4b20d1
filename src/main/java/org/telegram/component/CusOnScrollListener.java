/*
 * Turns RecyclerView scroll callbacks into an estimated absolute vertical offset, reported to the
 * listener on every onScrolled. Linear layouts sum the cached heights of items above the first
 * visible one, plus how far that item is scrolled past its top. Staggered grids report the offset
 * of the first item while it is visible, and afterwards the cached height of item 0. Other layout
 * managers pass the raw dy of this callback.
 */
package org.telegram.component;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * <p>描述：recyclerView滑动监听
 * <p>1.获取竖向滑动的距离
 */
public class CusOnScrollListener extends RecyclerView.OnScrollListener {

    private OnScrollDistanceChangedListener mOnScrollDistanceChangedListener = null;
    /**
     * Adapter position to item height, filled as items become first visible. get returns 0 for
     * positions never cached.
     */
    private final SparseIntArray mRecyclerItemHeight = new SparseIntArray();

    public interface OnScrollDistanceChangedListener {

        void onDistanceChanged(int scrolledDistance);
    }

    public CusOnScrollListener(OnScrollDistanceChangedListener l) {
        mOnScrollDistanceChangedListener = l;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // 其他类型的LayoutManager直接使用本次的dy
        int scrollY = dy;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View itemView = layoutManager.getChildAt(0);
            if (itemView != null) {
                int itemTop = itemView.getTop();
                int itemHeight = itemView.getHeight();
                //获取每个item的高度（假设每个item的高度都一致）
                mRecyclerItemHeight.put(firstVisibleItemPosition, itemHeight);
                //遍历计算出当前已经滚动过的item的距离
                scrollY = -itemTop;
                for (int i = 0; i < firstVisibleItemPosition; i++) {
                    if (mRecyclerItemHeight.get(i) == 0) {
                        //一些没有被缓存的item 使用它的高度
                        scrollY += itemHeight;
                    } else {
                        scrollY += mRecyclerItemHeight.get(i);
                    }
                }
            } else {
                // With no attached child, the list is reported as being at the top.
                scrollY = 0;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int that = 0;
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
            int visibleItemTop = firstVisibleItemPositions[0];
            // Past the top, the value stays at item 0's cached height, or at 0 if that height was
            // never recorded.
            if (visibleItemTop != 0) {//不在顶部
                that = mRecyclerItemHeight.get(0);
            } else {
                View itemView = staggeredGridLayoutManager.getChildAt(0);
                if (itemView != null) {
                    int itemTop = itemView.getTop();
                    // Item 0's height is cached only once, the first time it is seen.
                    if (mRecyclerItemHeight.get(0) == 0) mRecyclerItemHeight.put(0, itemView.getHeight());
                    that = -itemTop;
                }

            }
            scrollY = that;
        }

        if (null != mOnScrollDistanceChangedListener) mOnScrollDistanceChangedListener.onDistanceChanged(scrollY);
    }
}
