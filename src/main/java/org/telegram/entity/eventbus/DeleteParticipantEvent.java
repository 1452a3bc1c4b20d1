/*
 * Event carrying a chat id and a user id in public fields.
 */
package org.telegram.entity.eventbus;

public class DeleteParticipantEvent {

    public int chatId;
    public int userId;

    public DeleteParticipantEvent(int chatId, int userId) {
        this.chatId = chatId;
        this.userId = userId;
    }
}
