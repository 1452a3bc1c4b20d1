package org.telegram.ui.mvp.groupdetail.contract;

import org.telegram.base.BaseView;

/**
 * Single callback telling the remark screen whether its save worked.
 */
public interface ChangeGroupRemarkContract {
    interface View extends BaseView {
        void onChangeRemark(boolean editSuccess);
    }
}
