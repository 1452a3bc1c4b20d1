/*
 * Event carrying the id of a chat in a public field.
 */
package org.telegram.entity.eventbus;

/**
 * 加入群聊
 */
public class JoinChatEvent {

    public int chatId;

    public JoinChatEvent(int chatId) {
        this.chatId = chatId;
    }
}
