/*
 * Declares the history screen's two view callbacks: the loaded list, and a signal that clearing it
 * succeeded.
 */
package org.telegram.ui.mvp.dynamic.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.DynamicHistoryBean;

public interface DynamicHistoryContract {
    /**
     * Callbacks for the dynamic history screen: show the loaded list and confirm a clear.
     */
    interface View extends BaseView {

        void showList(List<DynamicHistoryBean> list);

        void clearMsgSuccess();
    }
}
