/*
 * Binds each AliPay account to one item_alipay_account row, filling the real-name and account text
 * views from the account's stored name and account fields.
 */
package org.telegram.ui.mvp.wallet.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.response.AliPay;

public class AlipayAccountAdapter extends BaseAdapter<AliPay> {
    @Override
    protected int getLayoutId() {
        return R.layout.item_alipay_account;
    }

    @Override
    protected void convert(BaseViewHolder helper, AliPay item) {
        helper
                .setText(R.id.tv_real_name, item.alipay_name)
                .setText(R.id.tv_account, item.alipay_account);
    }
}
