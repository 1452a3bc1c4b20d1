/*
 * An item provider for a multi-type list adapter that ties one view type to one layout resource
 * given at construction. The adapter inflates that layout for rows of the type and calls convert
 * to fill each row.
 */
package org.telegram.base;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * Draws the rows of one view type of an adapter from one layout; subclasses fill the row in
 * convert(). A row that shows only its layout (a fixed header) needs no subclass.
 */
public class SimpleItemProvider<T> extends BaseItemProvider<T, BaseViewHolder> {

    private final int mViewType;
    private final int mLayoutId;

    /**
     * viewType should differ from the other providers' types in the same adapter, because the
     * adapter picks a provider by its type.
     */
    public SimpleItemProvider(int viewType, int layoutId) {
        mViewType = viewType;
        mLayoutId = layoutId;
    }

    @Override
    public int viewType() {
        return mViewType;
    }

    @Override
    public int layout() {
        return mLayoutId;
    }

    /**
     * Empty by default, so rows keep the inflated layout as it is.
     */
    @Override
    public void convert(BaseViewHolder helper, T data, int position) {

    }
}
