package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;
import org.telegram.entity.response.BankCard;

/**
 * Reports the edit result and fills in a bank name supplied by the presenter.
 */
public interface EditBankCardContract$View extends BaseView {
    void onOperateCallback(int resoultCode, BankCard bankCard);
    void setBankName(String bankName);
}
