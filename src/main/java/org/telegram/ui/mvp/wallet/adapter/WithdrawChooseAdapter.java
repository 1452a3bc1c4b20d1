/*
 * Lists withdrawal destinations, each wrapping an Alipay account or a bank card, and marks one as
 * selected. setSelectPosition finds the matching entry by id and stores its data index. convert
 * then compares each row's data index against that stored index.
 */
package org.telegram.ui.mvp.wallet.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.WithdrawChooseBean;
import org.telegram.myUtil.WithdrawChooseUtil;

public class WithdrawChooseAdapter extends BaseAdapter<WithdrawChooseBean> {
    /**
     * Data index of the selected entry; -1 means nothing is selected, and no row can match it.
     */
    private int mSelectPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.item_withdraw_choose;
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawChooseBean item) {
        helper.
                setImageResource(R.id.iv_icon, WithdrawChooseUtil.getIcon(item))
                .setText(R.id.tv_account, WithdrawChooseUtil.getAccount(item));
        // Layout position counts header rows, so subtracting the header count gives the data
        // index; the select mark is visible only on the row whose index equals mSelectPosition.
        helper.setGone(R.id.iv_select, helper.getLayoutPosition() - getHeaderLayoutCount() == mSelectPosition);
    }

    /**
     * Matches by Alipay id when the given entry holds an Alipay account, otherwise by bank card
     * id. The first match is stored and the whole list is refreshed. A null argument, or no match,
     * leaves the previous selection unchanged.
     */
    public void setSelectPosition(WithdrawChooseBean selectAccount) {
        if (selectAccount == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i ++) {
            if (selectAccount.aliPay != null) {
                if (mData.get(i).aliPay != null && selectAccount.aliPay.id == mData.get(i).aliPay.id) {
                    mSelectPosition = i;
                    notifyDataSetChanged();
                    return;
                }
            } else if (selectAccount.bankCard != null) {
                if (mData.get(i).bankCard != null && selectAccount.bankCard.id == mData.get(i).bankCard.id) {
                    mSelectPosition = i;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
