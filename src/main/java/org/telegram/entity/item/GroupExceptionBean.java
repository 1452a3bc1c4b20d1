/*
 * Wraps one ChannelParticipant with its user, looked up from the selected account by user_id; the
 * participant must not be null, and needDivider is left for callers.
 */
package org.telegram.entity.item;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class GroupExceptionBean {
    public TLRPC.ChannelParticipant participant;
    public TLRPC.User user;
    public boolean needDivider;

    public GroupExceptionBean(TLRPC.ChannelParticipant participant){
        this.participant = participant;
        this.user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(participant.user_id);
    }
}
