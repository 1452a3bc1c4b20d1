/*
 * Draggable list adapter that inflates getLayoutId() for every view type, with header insertion
 * that can shrink the empty view. Subclasses supply the layout, the binding in convert and the
 * toggle view id.
 */
package org.telegram.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BaseDraggableAdapter<T> extends BaseItemDraggableAdapter<T, BaseViewHolder> {

    public BaseDraggableAdapter() {
        this(null);
    }

    public BaseDraggableAdapter(@Nullable List<T> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The viewType is ignored, so all rows share the one layout.
        return createBaseViewHolder(parent, getLayoutId());
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {

    }


    /**
     * Same header handling as in BaseAdapter: after the header is laid out, a FrameLayout empty
     * view loses the header's height. Example: 600 px minus a 100 px header leaves 500 px.
     */
    public int addHeaderView(View header, boolean resetLayout) {
        int index = super.addHeaderView(header);
        if (resetLayout && getEmptyView() instanceof FrameLayout) {
            header.post(() -> {
                ViewGroup viewGroup = (ViewGroup) getEmptyView();
                ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                params.height = viewGroup.getHeight() - header.getHeight();
                viewGroup.setLayoutParams(params);
            });
        }
        return index;
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * 0 means no toggle view id unless a subclass overrides this.
     */
    protected int getToggleViewId() {
        return 0;
    }
}
