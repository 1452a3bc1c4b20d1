package org.telegram.ui.mvp.setting.contract;

import org.telegram.base.BaseView;

public interface AddMeContract {
    interface View extends BaseView {
    }
}
