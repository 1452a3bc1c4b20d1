/*
 * Renders a list of saved payment accounts with one row layout. Each row's colour mark and title
 * are chosen from the account type (1, 2 or 3) through two lookup tables built when the provider
 * is registered. Type 1 rows also show a bank name and use the card number as the account. An
 * edit-icon click is reported through the adapter's child-click mechanism.
 */
package org.telegram.ui.mvp.walletusdt.adapter;

import android.content.res.ColorStateList;
import android.util.SparseArray;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.json.BankCardBean;
import org.telegram.myUtil.ResUtil;

public class C2CPayListAdapter extends BaseAdapter<BankCardBean.ListBean> {
    @Override
    protected int getViewType(BankCardBean.ListBean selectUserBean) {
        // Every item uses view type 1, matching the single provider registered below.
        return 1;
    }

    @Override
    public void registerItemProvider() {
        // Both maps are keyed by the account type 1, 2 and 3, so an item's getType() is expected
        // to be one of these for the title and colour lookups.
        SparseArray<String> nameMap = new SparseArray<>();
        nameMap.put(1, "银行卡");
        nameMap.put(2, "支付宝");
        nameMap.put(3, "微信");
        SparseArray<Integer> colorMap = new SparseArray<>();
        colorMap.put(1, ResUtil.getC(R.color.cl_e7bb41));
        colorMap.put(2, ResUtil.getC(R.color.cl_4ba6ec));
        colorMap.put(3, ResUtil.getC(R.color.cl_07c160));
        mProviderDelegate.registerProvider(new SimpleItemProvider<BankCardBean.ListBean>(1, R.layout.recy_item_pay_list) {
            @Override
            public void convert(BaseViewHolder helper, BankCardBean.ListBean data, int position) {
                // Tints the mark view with the type's colour; for example a type 2 item gets
                // cl_4ba6ec.
                helper.getView(R.id.viewMark).setBackgroundTintList(ColorStateList.valueOf(colorMap.get(data.getType())));
                // setGone(id, true) makes the view visible and false hides it, so the bank name
                // line appears only for type 1.
                helper.setText(R.id.tvName, data.getName())
                        .setText(R.id.tvTitle, nameMap.get(data.getType()))
                        .setGone(R.id.tvBankName, data.getType() == 1)
                        .setText(R.id.tvBankName, data.getBankName())
                        .addOnClickListener(R.id.ivEdit);
                // Type 1 shows the card number in the account field; every other type shows
                // getAccount() instead.
                if (data.getType() == 1) {
                    helper.setText(R.id.tvAccount, data.getCardNum());
                } else {
                    helper.setText(R.id.tvAccount, data.getAccount());
                }

            }
        });
    }
}
