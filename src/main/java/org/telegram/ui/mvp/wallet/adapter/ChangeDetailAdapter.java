/*
 * Lists wallet change-log entries, showing for each one its type, amount, time and the balance
 * after the change.
 */
package org.telegram.ui.mvp.wallet.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.response.WalletLog;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.TimeUtil;

public class ChangeDetailAdapter extends BaseAdapter<WalletLog> {
    @Override
    protected int getLayoutId() {
        return R.layout.item_change_detail;
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletLog item) {
        // Money fields are divided by 100.0 and shown with two decimals, so change_money 12345
        // displays as "123.45"; the time is formatted with a pattern read from a string resource.
        helper.
                setText(R.id.tv_type, getType(item.change_type))
                .setText(R.id.tv_amount, String.format("%.2f", item.change_money / 100.0))
                .setText(R.id.tv_time, TimeUtil.millis2String(item.date, ResUtil.getS(R.string.formatterBannedUntilThisYear24H)))
                .setText(R.id.tv_balance, ResUtil.getS(R.string.ChangeDetailListBalance, item.after_money / 100.0));
    }

    /**
     * Only change_type 1 has a label; any other code leaves the type text empty.
     */
    private String getType(int change_type) {
        switch (change_type) {
            case 1:
                return ResUtil.getS(R.string.Withdraw);
            default:
                return "";
        }
    }
}
