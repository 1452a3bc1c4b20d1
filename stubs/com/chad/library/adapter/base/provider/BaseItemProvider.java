// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (BRVAH, served by no registry): draws the rows of one
// view type of a MultipleItemRvAdapter from the layout it names.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /** Set by the adapter before each convert call. */
    public Context mContext;
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    /** position: the data position of the row. */
    public abstract void convert(V helper, T data, int position);

    /** Partial rebind with the payloads of notifyItemChanged; does nothing unless overridden. */
    public void convertPayloads(V helper, T data, int position, List<Object> payloads) {
    }
}
