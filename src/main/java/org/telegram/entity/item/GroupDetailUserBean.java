/*
 * Represents a row in a group's member grid: a user row, or an add or remove row given by type
 * alone. A user row is built either from a TLRPC.User directly or from a ChannelParticipant, whose
 * user is then looked up from the selected account.
 */
package org.telegram.entity.item;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class GroupDetailUserBean {

    public int type;
    public TLRPC.User user;
    public TLRPC.ChannelParticipant participant;

    public static final int TYPE_USER = 1;
    public static final int TYPE_ADD_USER = 2;
    public static final int TYPE_REMOVE_USER = 3;


    public GroupDetailUserBean(int type){
        this.type = type;
    }

    public GroupDetailUserBean(int type , TLRPC.User user){
        this.type = type;
        this.user = user;
    }

    public GroupDetailUserBean(int type , TLRPC.ChannelParticipant participant){
        this.type = type;
        this.participant = participant;
        // participant must not be null; the user is resolved from its user_id.
        this.user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(participant.user_id);
    }
}
