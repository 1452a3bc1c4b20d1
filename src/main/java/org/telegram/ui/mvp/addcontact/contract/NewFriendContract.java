/*
 * Lists the callbacks the new-friends presenter drives on its screen: an empty search result, the
 * loaded requests, dropping one request by id, and opening a user's detail.
 */
package org.telegram.ui.mvp.addcontact.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.NewUserMsg;

public interface NewFriendContract {
    interface View extends BaseView {

        void showSearchEmpty();

        void showList(List<NewUserMsg> list);

        /**
         * Removes one entry from the new-friend list by its request id.
         */
        void removeApplyUser(long requestId);

        void showUserDetail(int userId, int searchType);
    }
}
