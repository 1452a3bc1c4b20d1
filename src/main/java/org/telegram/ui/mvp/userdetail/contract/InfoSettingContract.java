/*
 * MVP contract grouping the info-setting screen's view interface; no presenter interface is
 * declared here.
 */
package org.telegram.ui.mvp.userdetail.contract;

import org.telegram.base.BaseView;

public interface InfoSettingContract {
    /**
     * View side of the info-setting screen; its only callback redraws the status.
     */
    interface View extends BaseView {
        void refreshStatus();
    }
}
