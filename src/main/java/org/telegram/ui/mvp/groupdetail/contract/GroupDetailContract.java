package org.telegram.ui.mvp.groupdetail.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

/**
 * Callbacks of the group settings screen. Members arrive through two methods, one for the initial
 * list and one for later additions; the others report single values such as the nickname or the
 * hide-members flag.
 */
public interface GroupDetailContract {
    /**
     * The group settings page: its members, my nickname in it, joining it and whether members
     * are hidden from each other.
     */
    interface View extends BaseView {
        void showGroupParticipants(List<TLRPC.ChannelParticipant> participants);

        void addParticipants(List<TLRPC.ChannelParticipant> participants);

        void showGroupNickname(String nickname);

        void onJoinGroup();

        void onGetHideMembers(boolean isHide);
    }
}
