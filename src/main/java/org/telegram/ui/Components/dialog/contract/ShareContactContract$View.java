package org.telegram.ui.Components.dialog.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC$ChannelParticipant;

/**
 * View side of the share-contact contract, which receives the loaded participant list.
 */
public interface ShareContactContract$View extends BaseView {

    void showParticipants(List<TLRPC$ChannelParticipant> participants);

}
