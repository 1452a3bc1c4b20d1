/*
 * The withdrawal view shows error messages in a dialog, reacts to success, and receives the bound
 * accounts as one WalletBindMsg.
 */
package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;
import org.telegram.entity.response.WalletBindMsg;

public interface WithdrawContract {
    /**
     * Shows withdrawal errors and success, and supplies the bound accounts to pick from.
     */
    interface View extends BaseView {
        void showWithdrawErrorDialog(String message);
        void onWithdrawSuccess();
        void setAccountList(WalletBindMsg walletBindMsg);
    }
}
