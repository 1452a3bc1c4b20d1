/*
 * MVP contract for the remark-name screen; SetRemarkNameActivity implements its View and gets the
 * save result there.
 */
package org.telegram.ui.mvp.userdetail.contract;

import org.telegram.base.BaseView;

public interface SetRemarkNameContract {
    interface View extends BaseView {
        /**
         * Success callback for saving a remark name; no failure callback is declared.
         */
        void onSetRemarkSuccess();
    }
}
