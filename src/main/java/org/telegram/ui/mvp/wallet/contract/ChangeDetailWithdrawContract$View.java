package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;
import org.telegram.entity.response.WithDrawDetail;

/**
 * View that shows the details of one withdrawal record.
 */
public interface ChangeDetailWithdrawContract$View extends BaseView {
    void showWithdrawDetail(WithDrawDetail withDrawDetail);
}
