package org.telegram.ui.mvp.groupdetail.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

/**
 * Paged member-list callbacks; which method the caller uses decides whether a batch starts the
 * list over or extends it.
 */
public interface ParticipantsContract {
    /**
     * Shows the first page of members, or appends the next page.
     */
    interface View extends BaseView {
        void showParticipants(List<TLRPC.ChannelParticipant> participants);

        void addParticipants(List<TLRPC.ChannelParticipant> participants);
    }
}
