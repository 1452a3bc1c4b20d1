package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;
import org.telegram.entity.response.AliPay;

/**
 * Reports the result code of an edit operation with the affected account.
 */
public interface EditAlipayAccountContract$View extends BaseView {
    void onOperateCallback(int resoultCode, AliPay aliPay);
}
