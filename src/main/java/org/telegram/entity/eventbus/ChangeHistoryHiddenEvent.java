/*
 * Event carrying a chat id and the new historyHidden flag for that chat.
 */
package org.telegram.entity.eventbus;

public class ChangeHistoryHiddenEvent {

    public int chatId;
    public boolean historyHidden;

    public ChangeHistoryHiddenEvent(int chatId, boolean historyHidden) {
        this.chatId = chatId;
        this.historyHidden = historyHidden;
    }
}
