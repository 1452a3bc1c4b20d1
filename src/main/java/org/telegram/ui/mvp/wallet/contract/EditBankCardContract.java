/*
 * The bank card edit view gets each operation's resoultCode with the card, and separately receives
 * a bank name to display.
 */
package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;
import org.telegram.entity.response.BankCard;

public interface EditBankCardContract {
    /**
     * Reports the edit result and fills in a bank name supplied by the presenter.
     */
    interface View extends BaseView {
        void onOperateCallback(int resoultCode, BankCard bankCard);
        void setBankName(String bankName);
    }
}
