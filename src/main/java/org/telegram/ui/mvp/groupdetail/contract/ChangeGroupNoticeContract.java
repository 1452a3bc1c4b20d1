package org.telegram.ui.mvp.groupdetail.contract;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

/**
 * Callbacks of the group notice editor only; View extends BaseView, so the shared view methods
 * come with it.
 */
public interface ChangeGroupNoticeContract {
    /**
     * Told when the notice was saved, and given the member record of the notice's last editor.
     */
    interface View extends BaseView {
        void onChangeNotice(boolean editSuccess);

        void showParticipant(TLRPC.ChannelParticipant participant);
    }
}
