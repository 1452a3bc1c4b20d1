/*
 * Event carrying a chat id, a user id and the TLRPC channel participant record for that user, all
 * in public fields.
 */
package org.telegram.entity.eventbus;

import org.telegram.tgnet.TLRPC;

public class SetGroupAdminRightsEvent {

    public int chatId;
    public int userId;
    public TLRPC.ChannelParticipant channelParticipant;

    public SetGroupAdminRightsEvent(int chatId, int userId, TLRPC.ChannelParticipant channelParticipant) {
        this.chatId = chatId;
        this.userId = userId;
        this.channelParticipant = channelParticipant;
    }
}
