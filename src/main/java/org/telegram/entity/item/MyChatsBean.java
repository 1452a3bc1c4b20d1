/*
 * Row for a chat list that is either a dialog entry or a row showing a count, chosen by type.
 */
package org.telegram.entity.item;

import org.telegram.tgnet.TLRPC;

public class MyChatsBean {
    public static final int TYPE_CHTS = 1;
    public static final int TYPE_CHATS_COUNT = 2;

    public TLRPC.Dialog dialog;
    public int type;
    public int count;

    /**
     * Count rows leave dialog null, so code that reads dialog must check the type first.
     */
    public MyChatsBean(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public MyChatsBean(int type, TLRPC.Dialog dialog) {
        this.type = type;
        this.dialog = dialog;
    }
}
