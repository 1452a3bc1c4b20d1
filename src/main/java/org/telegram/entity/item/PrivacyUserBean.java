/*
 * Row for a privacy user list: either a section header string or a TLRPC.User, told apart by type.
 */
package org.telegram.entity.item;

import org.telegram.tgnet.TLRPC;

public class PrivacyUserBean {
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_USER = 1;

    public TLRPC.User user;
    public String section;
    public int type;

    public PrivacyUserBean(int type, TLRPC.User user) {
        this.type = type;
        this.user = user;
    }

    public PrivacyUserBean(int type, String section) {
        this.type = type;
        this.section = section;
    }
}
