/*
 * The withdrawal detail view: a BaseView that displays the single WithDrawDetail passed to
 * showWithdrawDetail.
 */
package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;
import org.telegram.entity.response.WithDrawDetail;

public interface ChangeDetailWithdrawContract {
    /**
     * View that shows the details of one withdrawal record.
     */
    interface View extends BaseView {
        void showWithdrawDetail(WithDrawDetail withDrawDetail);
    }
}
