/*
 * Callbacks the main screen's presenter hands back to the main screen view after fetching my
 * pending social news.
 */
package org.telegram.ui.mvp.main.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.entity.response.GreekNum;
import org.telegram.entity.response.MomentUpdate;
import org.telegram.entity.response.NewUserMsg;

public interface MainContract {
    /**
     * Implemented by the main screen; each method receives one fetched result and updates the tab
     * badges and rows from it.
     */
    interface View extends BaseView {

        /**
         * The friend requests waiting for me (empty when there are none); they drive the contacts
         * badge and the new-friends row.
         */
        void onNewUserList(List<NewUserMsg> list);

        /**
         * Likes, comments and follows on my moments since I last looked; they drive the discover
         * badge.
         */
        void onMomentUpdate(MomentUpdate update);

        /**
         * Greetings from people nearby that I have not read.
         */
        void onUnreadGreetsNum(GreekNum greekNum);
    }
}
