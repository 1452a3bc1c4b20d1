/*
 * Event carrying a chat id and a list of TLRPC channel participants for that chat, both public
 * fields.
 */
package org.telegram.entity.eventbus;

import java.util.ArrayList;

import org.telegram.tgnet.TLRPC;

/**
 * 加载群成员
 */
public class LoadParticipantsEvent {

    public int chatID;
    public ArrayList<TLRPC.ChannelParticipant> participants;

    public LoadParticipantsEvent(int chatID, ArrayList<TLRPC.ChannelParticipant> participants) {
        this.chatID = chatID;
        this.participants = participants;
    }
}
