package org.telegram.ui.mvp.wallet.contract;

import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.entity.response.AliPay;

/**
 * View that receives the bound AliPay accounts to show.
 */
public interface AlipayAccountContract$View extends BaseView {
    void showList(List<AliPay> list);
}
