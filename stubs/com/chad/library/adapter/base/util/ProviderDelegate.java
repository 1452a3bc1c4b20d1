// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (BRVAH, served by no registry): the item providers of
// a MultipleItemRvAdapter, by view type (the first provider registered for a type is kept).
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            throw new NullPointerException("item provider is null");
        }
        if (mItemProviders.get(provider.viewType()) == null) {
            mItemProviders.put(provider.viewType(), provider);
        }
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}
