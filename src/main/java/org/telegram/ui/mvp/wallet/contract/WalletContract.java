/*
 * The wallet view shows a Wallet and, through a separate callback, learns whether any payout
 * account is bound.
 */
package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;
import org.telegram.entity.response.Wallet;

public interface WalletContract {
    /**
     * Shows wallet info and reports whether any payout account is bound.
     */
    interface View extends BaseView {
        void showWalletInfo(Wallet wallet);
        void checkAccountCallback(boolean isBindAnyAccount);
    }
}
