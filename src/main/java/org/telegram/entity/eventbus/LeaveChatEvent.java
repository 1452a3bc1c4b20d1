/*
 * Event carrying the id of a chat in a public field.
 */
package org.telegram.entity.eventbus;

/**
 * 退出群聊
 */
public class LeaveChatEvent {

    public int chatId;

    public LeaveChatEvent(int chatId) {
        this.chatId = chatId;
    }
}
