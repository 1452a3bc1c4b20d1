/*
 * Row for a contact picker: either a section header or a contact whose TLRPC.User is resolved when
 * the row is built.
 */
package org.telegram.entity.item;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class SelectContactsBean {
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_CONTACT = 2;

    public TLRPC.TL_contact contact;
    public TLRPC.User user;
    public String section;
    public int type;
    public boolean isSelected;
    public boolean isIgnore;
    public boolean needDivider;//是否需要显示分割线
    /**
     * Stays at 0 unless a caller sets it; isSelected, isIgnore and needDivider likewise start
     * false.
     */
    public int cantInvite;

    public SelectContactsBean(int type, String section) {
        this.type = type;
        this.section = section;
    }

    public SelectContactsBean(int type, TLRPC.TL_contact contact) {
        this.type = type;
        this.contact = contact;
        // The contact must not be null. The user is taken from the selected account's cache at
        // construction time only.
        user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(contact.user_id);
    }
}
