package org.telegram.ui.mvp.groupdetail.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

/**
 * One callback per search request; its nextPage value continues the search in the next request.
 */
public interface SearchChatRecordContract {
    /**
     * Receives one page of found messages and the id to search on from.
     */
    interface View extends BaseView {
        void onSearchChatRecord(List<TLRPC.Message> list, long nextPage);
    }
}
