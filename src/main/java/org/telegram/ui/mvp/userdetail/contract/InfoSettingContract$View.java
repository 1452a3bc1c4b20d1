package org.telegram.ui.mvp.userdetail.contract;

import org.telegram.base.BaseView;

/**
 * View side of the info-setting screen; its only callback redraws the status.
 */
public interface InfoSettingContract$View extends BaseView {
    void refreshStatus();
}
