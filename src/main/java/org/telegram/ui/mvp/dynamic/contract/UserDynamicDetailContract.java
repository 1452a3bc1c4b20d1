/*
 * Declares the one callback of a user's moment detail view.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.Moment;

public interface UserDynamicDetailContract {
    /**
     * Shows moments with lastId as the paging cursor.
     */
    interface View extends BaseView {

        void showList(List<Moment> list, long lastId);
    }
}
