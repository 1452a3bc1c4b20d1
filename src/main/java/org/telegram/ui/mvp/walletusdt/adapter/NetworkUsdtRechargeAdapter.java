/*
 * Lists network names as plain strings in a single row layout for view type 0. Rows show only the
 * name; current and onSelect are stored through their setters, but convert reads neither of them.
 */
package org.telegram.ui.mvp.walletusdt.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;

public class NetworkUsdtRechargeAdapter extends BaseAdapter<String> {

    private String current;
    private OnSelect onSelect;

    public void setOnSelect(OnSelect onSelect) {
        this.onSelect = onSelect;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    @Override
    protected int getViewType(String item) {
        return 0;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<String>(0, R.layout.recy_item_network_recharge) {
            @Override
            public void convert(BaseViewHolder helper, String data, int position) {
                // No selected state is drawn; each row shows only its text.
                helper.setText(R.id.tvName, data);
            }
        });
    }

    public interface OnSelect {
        void select(String usdtName);
    }
}
