/*
 * Row model for a group member list that can hold one of four kinds of row: a placeholder, an
 * invite or remove action, an alphabetical section header, or a member. Each constructor fills
 * only the fields its kind needs and leaves the rest at their defaults. The member constructor
 * resolves the TLRPC.User once, from the currently selected account's cache.
 */
package org.telegram.entity.item;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class GroupMemberBean {
    public static final int TYPE_HIDE = 0;//已开启地址和昵称显示的时候，该数据占位
    public static final int TYPE_INVITE = 1;//开启地址和昵称显示后，当前登录用户不是群主，占位展示邀请入群(-1)和踢人出群(-2)
    public static final int TYPE_SECTION = 2;//开启地址和昵称显示后，具体用户的section(A/B/C)
    public static final int TYPE_USER = 3;//开启地址和昵称显示后，展示具体的用户

    /**
     * Every constructor overwrites this, so the TYPE_HIDE default only matters if a subclass or
     * reflection creates the object some other way.
     */
    private int type = TYPE_HIDE;
    private String section;
    public TLRPC.ChannelParticipant participant;
    public TLRPC.User user;
    public int rights;//TYPE_INVITE使用，邀请(-1)；踢人(-2)

    public GroupMemberBean(int type) {
        this.type = type;
    }

    /**
     * Used for TYPE_INVITE rows; only this constructor sets rights, so every other kind keeps
     * rights at 0.
     */
    public GroupMemberBean(int type, int rights) {
        this.type = type;
        this.rights = rights;
    }

    public GroupMemberBean(int type, String section) {
        this.type = type;
        this.section = section;
    }

    public GroupMemberBean(int type, TLRPC.ChannelParticipant participant) {
        this.type = type;
        this.participant = participant;
        // The participant must not be null, because its user_id is read here. The user is looked
        // up only at this point, so a later setParticipant call does not update user.
        user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(participant.user_id);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public TLRPC.ChannelParticipant getParticipant() {
        return participant;
    }

    public void setParticipant(TLRPC.ChannelParticipant participant) {
        this.participant = participant;
    }
}
