package org.telegram.entity.item;

import com.blankj.utilcode.util.StringUtils;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

/**
 * Row for a transfer recipient picker built from a dialog, a contact, a user or a section title.
 * Each constructor sets type and its own source, and all but the section form fill user, which
 * getShowAccount reads.
 */
public class TransferSelectBean {
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_CONTACT = 2;
    public static final int TYPE_RECENT = 3;//用户最近聊天过的联系人

    public TLRPC.Dialog dialog;
    public TLRPC.TL_contact contact;
    public TLRPC.User user;
    public String section;
    public int type;
    public boolean isSelected;
    public boolean isIgnore;
    public boolean needDivider;//是否需要显示分割线
    public int cantInvite;

    public TransferSelectBean(int type, TLRPC.Dialog dialog) {
        this.type = type;
        this.dialog = dialog;
        // The cast keeps only the low 32 bits of dialog.id before the user lookup. The dialog must
        // not be null.
        user = MessagesController.getInstance(UserConfig.selectedAccount).getUser((int) dialog.id);
    }

    public TransferSelectBean(int type, String section) {
        this.type = type;
        this.section = section;
    }

    /**
     * Returns the phone number, or the username when the phone is null or only whitespace; for
     * example, a phone of "  " yields the username. The user must not be null, which rules out
     * section rows.
     */
    public String getShowAccount() {
        if (StringUtils.isSpace(user.phone)) {
            return user.username;
        }
        return user.phone;
    }

    public TransferSelectBean(int type, TLRPC.TL_contact contact) {
        this.type = type;
        this.contact = contact;
        user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(contact.user_id);
    }

    /**
     * Takes the user directly without any lookup, so contact and dialog stay null.
     */
    public TransferSelectBean(int type, TLRPC.User user) {
        this.type = type;
        this.user = user;
    }
}
