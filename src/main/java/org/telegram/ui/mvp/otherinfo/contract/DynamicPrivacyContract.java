package org.telegram.ui.mvp.otherinfo.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

/**
 * Defines the single view callback through which a presenter delivers a list of users.
 */
public interface DynamicPrivacyContract {
    /**
     * View fed by DynamicPrivacyPresenter; the list may be null when the response is empty.
     */
    interface View extends BaseView {
        void showList(List<TLRPC.User> userList);
    }
}
