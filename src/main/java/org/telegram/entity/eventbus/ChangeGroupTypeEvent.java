/*
 * Event carrying a TLRPC chat, kept private behind getChat and setChat rather than in a public
 * field.
 */
package org.telegram.entity.eventbus;

import org.telegram.tgnet.TLRPC;

/**
 * 修改群类型成功
 */
public class ChangeGroupTypeEvent {

    private TLRPC.Chat chat;

    public ChangeGroupTypeEvent(TLRPC.Chat chat) {
        this.chat = chat;
    }

    public TLRPC.Chat getChat() {
        return chat;
    }

    public void setChat(TLRPC.Chat chat) {
        this.chat = chat;
    }
}
