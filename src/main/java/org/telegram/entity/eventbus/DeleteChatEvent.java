/*
 * Event carrying the id of a chat in a public field.
 */
package org.telegram.entity.eventbus;

public class DeleteChatEvent {

    public int chatId;

    public DeleteChatEvent(int chatId) {
        this.chatId = chatId;
    }
}
