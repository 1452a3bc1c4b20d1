/*
 * Supplies the footer row of a paged list to the adapter library and layers its own overrides onto
 * the row that library binds. Each setter stores its value and then calls apply, which works on
 * the holder from the last convert. Setters called before any bind take effect at the first one.
 */
package org.telegram.ui.Components;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.guoliao.im.R;

/**
 * The row at the end of a paged list: "loading", "failed, tap to retry" or "no more" (with an
 * optional own hint). A screen may pass its own row layout with the same ids, hide the row
 * altogether, or show and hide single views of it.
 */
public class CommonLoadMoreView extends LoadMoreView {

    private final int layoutId;
    private final SparseBooleanArray shownViews = new SparseBooleanArray();
    private String noMoreHint;
    private boolean visible = true;
    /**
     * The most recent holder the row was bound in; null until the first convert.
     */
    private BaseViewHolder lastHolder;

    /** layoutId: the row's layout, 0 for the default one. */
    public CommonLoadMoreView(int layoutId) {
        // A custom layout must use the three load_more ids returned below.
        this.layoutId = layoutId != 0 ? layoutId : R.layout.view_common_load_more;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
        apply();
    }

    /** false hides the whole row (it takes no space). */
    public void setVisible(boolean visible) {
        this.visible = visible;
        apply();
    }

    /** Shows (visible) or hides a view of the row by id. */
    public void setGone(int viewId, boolean visible) {
        shownViews.put(viewId, visible);
        apply();
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // The library sets the per-state visibility first. apply runs after it so the forced
        // visibility and the hint win, and for the same reason they are reapplied on every bind.
        super.convert(holder);
        lastHolder = holder;
        apply();
    }

    private void apply() {
        if (lastHolder == null) {
            return;
        }
        View row = lastHolder.itemView;
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params != null) {
            // The row gets height 0 as well as GONE, so a hidden row takes no space in the list.
            params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            row.setLayoutParams(params);
        }
        // Skipped in layouts that lack the end text id, so a custom layout does not need it.
        if (noMoreHint != null && lastHolder.getView(R.id.tv_load_end) != null) {
            lastHolder.setText(R.id.tv_load_end, noMoreHint);
        }
        for (int i = 0; i < shownViews.size(); i++) {
            if (lastHolder.getView(shownViews.keyAt(i)) != null) {
                lastHolder.setGone(shownViews.keyAt(i), shownViews.valueAt(i));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
