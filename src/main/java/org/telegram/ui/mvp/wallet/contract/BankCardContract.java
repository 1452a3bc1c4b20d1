/*
 * The bank card list view: a BaseView that shows whatever card list is handed to showList.
 */
package org.telegram.ui.mvp.wallet.contract;

import java.util.List;
import org.telegram.base.BaseView;
import org.telegram.entity.response.BankCard;

public interface BankCardContract {
    /**
     * View that receives the bound bank cards to show.
     */
    interface View extends BaseView {
        void showList(List<BankCard> list);
    }
}
