/*
 * The AliPay edit view learns each operation's outcome through onOperateCallback, which carries
 * resoultCode and the affected account.
 */
package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;
import org.telegram.entity.response.AliPay;

public interface EditAlipayAccountContract {
    /**
     * Reports the result code of an edit operation with the affected account.
     */
    interface View extends BaseView {
        void onOperateCallback(int resoultCode, AliPay aliPay);
    }
}
