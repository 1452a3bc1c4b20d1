/*
 * The wallet log view gets one page plus the total, so it can compare how many it has loaded
 * against total.
 */
package org.telegram.ui.mvp.wallet.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.WalletLog;

public interface ChangeDetailContract {
    /**
     * Receives one page of wallet logs together with the total record count.
     */
    interface View extends BaseView {
        void showList(List<WalletLog> list, long total);
    }
}
