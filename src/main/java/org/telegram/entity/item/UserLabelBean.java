/*
 * Item for a labelled user list: a user entry or an add or remove button, marked by type.
 */
package org.telegram.entity.item;

import org.telegram.tgnet.TLRPC;

public class UserLabelBean {
    public static final int TYPE_USER = 1;
    public static final int TYPE_ADD_USER = 2;
    public static final int TYPE_REMOVE_USER = 3;

    public TLRPC.User user;
    public int type;
    public boolean isDeleteState;

    /**
     * Used for the button kinds, which leave user null; isDeleteState starts false.
     */
    public UserLabelBean(int type) {
        this.type = type;
    }

    public UserLabelBean(int type, TLRPC.User user) {
        this.type = type;
        this.user = user;
    }
}
