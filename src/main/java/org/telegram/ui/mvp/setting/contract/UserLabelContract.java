/*
 * Declares three result callbacks, one for each label request UserLabelPresenter sends: add,
 * delete and update.
 */
package org.telegram.ui.mvp.setting.contract;

import org.telegram.base.BaseView;

public interface UserLabelContract {
    /**
     * View fed by UserLabelPresenter: each call tells whether the server took the change.
     */
    interface View extends BaseView {
        void onAddUserLabel(boolean success);

        void onDeleteUserLabel(boolean success);

        void onUpdateUserLabel(boolean success);
    }
}
