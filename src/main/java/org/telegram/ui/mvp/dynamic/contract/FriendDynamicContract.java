/*
 * Declares the friends' feed view, which FriendDynamicFragment implements by passing both lists on
 * to its FriendDynamic2Fragment.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.Moment;

public interface FriendDynamicContract {
    /**
     * Feeds the friend dynamic list, either from a request or from a cached copy.
     */
    interface View extends BaseView {

        void showDynamicList(List<Moment> dynamicList);

        void showDynamicListCache(List<Moment> dynamicList);
    }
}
