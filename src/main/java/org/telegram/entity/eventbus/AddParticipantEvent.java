/*
 * Event carrying a chat id and a user id in public fields.
 */
package org.telegram.entity.eventbus;

public class AddParticipantEvent {

    public int chatId;
    public int userId;

    public AddParticipantEvent(int chatId, int userId) {
        this.chatId = chatId;
        this.userId = userId;
    }
}
