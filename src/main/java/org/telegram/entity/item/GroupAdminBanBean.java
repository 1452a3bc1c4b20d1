/*
 * Represents a row in an admin or banned-participant list. It is either a row defined by its type
 * alone, or a participant row whose user is looked up from the selected account by the
 * participant's user_id. The selection, delete, edit, subtitle and divider flags are left for
 * callers to set.
 */
package org.telegram.entity.item;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class GroupAdminBanBean {

    public int type;
    public boolean isSelected;
    public TLRPC.User user;
    public TLRPC.Chat chat;
    public TLRPC.ChannelParticipant participant;
    public boolean canDelete;
    public boolean canEdit;
    public boolean needSubtitle;
    public boolean needDivider;

    public static final int TYPE_SET_ADMINS =  10;
    public static final int TYPE_BAN_PARTICIPANTS =  11;
    public static final int TYPE_PARTICIPANT = 12;


    public GroupAdminBanBean(int type){
        this.type = type;
    }

    public GroupAdminBanBean(int type , TLRPC.ChannelParticipant participant){
        this.type = type;
        this.participant = participant;
        // participant must not be null, because its user_id is read for the lookup.
        this.user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(participant.user_id);
    }
}
