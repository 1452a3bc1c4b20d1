/*
 * Shows selectable coins in a single row layout, one provider for view type 1. Each row shows the
 * coin name, its rate after the "汇率 " label, an icon from a drawable resource id, and a check mark
 * only when the item is selected.
 */
package org.telegram.ui.mvp.walletusdt.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.ui.mvp.walletusdt.activity.CoinBean;

public class CoinListAdapter extends BaseAdapter<CoinBean> {
    @Override
    protected int getViewType(CoinBean selectUserBean) {
        return 1;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<CoinBean>(1, R.layout.recy_item_coin_list) {
            @Override
            public void convert(BaseViewHolder helper, CoinBean data, int position) {
                // setGone(ivSelect, true) shows the mark, so it is visible exactly when
                // getSelect() is true.
                helper.setText(R.id.tvName, data.getName())
                        .setText(R.id.tvRate, "汇率 " + data.getRate())
                        .setGone(R.id.ivSelect, data.getSelect());
                ImageView ivCoin = helper.getView(R.id.ivCoin);
                // getRes() must be a drawable resource id, since it is passed straight to
                // setImageResource.
                ivCoin.setImageResource(data.getRes());
            }
        });
    }
}
