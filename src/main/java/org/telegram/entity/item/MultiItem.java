/*
 * Generic wrapper that lets any payload sit in a multi-type list adapter, with the adapter reading
 * the row kind through getItemType.
 */
package org.telegram.entity.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultiItem<T> implements MultiItemEntity {
    public int type;
    public T t;
    public Object obj;

    public MultiItem(int type, T t) {
        // Delegates with obj set to null, so obj is only present when a caller passes it.
        this(type, t, null);
    }

    public MultiItem(int type, T t, Object obj) {
        this.type = type;
        this.t = t;
        this.obj = obj;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
