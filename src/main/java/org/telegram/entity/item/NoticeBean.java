/*
 * Row for a notice list that pairs a view type (section, cell or search) with an optional
 * TLRPC.User.
 */
package org.telegram.entity.item;

import org.telegram.tgnet.TLRPC;

public class NoticeBean {
    public static final int SECTION = 0;
    public static final int CELL = 1;
    public static final int SEARCH = 2;

    private int viewType;
    private TLRPC.User user;

    /**
     * The single constructor always takes a user, so SECTION and SEARCH rows are expected to pass
     * whatever user they have, possibly null.
     */
    public NoticeBean(int viewType, TLRPC.User user) {
        this.viewType = viewType;
        this.user = user;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public TLRPC.User getUser() {
        return user;
    }

    public void setUser(TLRPC.User user) {
        this.user = user;
    }
}
