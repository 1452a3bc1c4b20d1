/*
 * Implemented by LikeFragment, which passes the list on with page -1.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.Support;

public interface LikeContract {
    /**
     * Hands the loaded list of supports to the view.
     */
    interface View extends BaseView {

        void showList(List<Support> list);
    }
}
