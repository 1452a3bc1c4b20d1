/*
 * Event carrying the id of a chat in a public field.
 */
package org.telegram.entity.eventbus;

public class TransferGroupCreatorEvent {

    public int chatId;

    public TransferGroupCreatorEvent(int chatId) {
        this.chatId = chatId;
    }
}
