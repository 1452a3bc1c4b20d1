package org.telegram.ui.mvp.groupdetail.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

/**
 * Callbacks of the rights screen, which saves three kinds of rights with different result types.
 * Admin rights and default rights report a boolean, while one member's restrictions report an id.
 * Loaded exceptions and a single member come back separately.
 */
public interface ChangeGroupRightsContract {
    /**
     * Results of saving an admin's rights, the members' default rights or one member's
     * restrictions (the member's id, 0 when it failed), and the loaded exceptions and member.
     */
    interface View extends BaseView {
        void onChangeGroupAdminRights(boolean isSuccess);

        void onChangeGroupDefaultBannedRights(boolean isSuccess);

        /**
         * Zero signals failure here, so test the id rather than treating the call itself as
         * success.
         */
        void onChangeGroupBannedRights(int userId);

        void showGroupExceptions(List<TLRPC.ChannelParticipant> exceptions);

        void onLoadParticipant(TLRPC.ChannelParticipant participant);
    }
}
