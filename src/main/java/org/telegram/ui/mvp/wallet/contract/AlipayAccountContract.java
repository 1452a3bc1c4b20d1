/*
 * The AliPay account list view: a BaseView that shows whatever account list is handed to showList.
 */
package org.telegram.ui.mvp.wallet.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.AliPay;

public interface AlipayAccountContract {
    /**
     * View that receives the bound AliPay accounts to show.
     */
    interface View extends BaseView {
        void showList(List<AliPay> list);
    }
}
