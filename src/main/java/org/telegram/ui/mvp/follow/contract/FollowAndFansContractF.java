/*
 * Declares what the follow and fans screen must implement so a presenter can hand it three things:
 * a page of FollowUser entries with the id to continue from, a user's new follow status, and a
 * user's detail info.
 */
package org.telegram.ui.mvp.follow.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.FollowUser;
import org.telegram.entity.response.UserDetailInfo;

public interface FollowAndFansContractF {
    /**
     * Callbacks the follow/fans presenter drives after each network result.
     */
    interface View  extends BaseView{

        /**
         * A null list means no more data. lastId is -1 when the page was not full.
         */
        void showList(List<FollowUser> followUserList, long lastId);

        void setFollowStatus(int followStatus, int userId);

        void showUserDetailInfo(UserDetailInfo userDetailInfo);
    }
}
