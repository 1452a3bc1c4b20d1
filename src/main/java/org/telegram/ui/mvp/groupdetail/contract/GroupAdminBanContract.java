package org.telegram.ui.mvp.groupdetail.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

/**
 * One View serves both the admin list and the ban list, so both pages receive the same participant
 * type.
 */
public interface GroupAdminBanContract {
    /**
     * Shows a page of admins or banned members; told the id of a member unbanned or no longer
     * admin (0 when it failed).
     */
    interface View extends BaseView {
        void showGroupParticipants(List<TLRPC.ChannelParticipant> participants);

        /**
         * Compare with 0 before using the id; a non-zero value names the member affected.
         */
        void onUnbanParticipant(int userId);

        void onRemoveAdmin(int userId);
    }
}
