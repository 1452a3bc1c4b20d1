package org.telegram.ui.mvp.groupdetail.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

/**
 * Callbacks of the member picker: the members to choose from, and whether handing over ownership
 * worked.
 */
public interface SelectParticipantsContract {
    interface View extends BaseView {
        void showParticipants(List<TLRPC.ChannelParticipant> participants);

        void onTransferCreator(boolean success);
    }
}
