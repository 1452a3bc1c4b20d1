/*
 * Declares the MVP contract for sharing a contact. Its View side is handed the channel
 * participants once they have been loaded.
 */
package org.telegram.ui.Components.dialog.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

public interface ShareContactContract {
    /**
     * View side of the share-contact contract, which receives the loaded participant list.
     */
    interface View extends BaseView {

        void showParticipants(List<TLRPC.ChannelParticipant> participants);

    }
}
