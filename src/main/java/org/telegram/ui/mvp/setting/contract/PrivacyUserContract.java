/*
 * Declares the callback through which PrivacyUserPresenter hands a view the sorted,
 * letter-sectioned rows of one exception list.
 */
package org.telegram.ui.mvp.setting.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.entity.item.PrivacyUserBean;

public interface PrivacyUserContract {
    /**
     * View fed by PrivacyUserPresenter: the rows of one moment-privacy exception list.
     */
    interface View extends BaseView {
        void onLoadUsers(List<PrivacyUserBean> users);
    }
}
