/*
 * Lists network names as plain strings and highlights the one equal to the value given through
 * setCurrent. Highlighting is decided inside convert, so after setCurrent the rows must be redrawn
 * (for example with a data-set change notice) before the marker moves.
 */
package org.telegram.ui.mvp.walletusdt.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;

public class NetworkUsdtAdapter extends BaseAdapter<String> {
    private String current;
    private OnSelect onSelect;

    public void setOnSelect(OnSelect onSelect) {
        this.onSelect = onSelect;
    }

    /**
     * Only stores the value; no rows are refreshed by this call.
     */
    public void setCurrent(String current) {
        this.current = current;
    }

    @Override
    protected int getViewType(String item) {
        return 0;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<String>(0, R.layout.recy_item_network) {
            @Override
            public void convert(BaseViewHolder helper, String data, int position) {
                helper.setText(R.id.tvName, data);
                // Uses data.equals, so items must be non-null; a null current matches no row and
                // leaves all of them unselected.
                if (data.equals(current)) {
                    helper.setBackgroundRes(R.id.rlBg, R.drawable.shape_withdraw_network);
                    // With setGone, true shows the check icon; the selected row gets the check and
                    // the selected background, every other row neither.
                    helper.setGone(R.id.ivChoose, true);
                } else {
                    helper.setGone(R.id.ivChoose, false);
                    helper.setBackgroundRes(R.id.rlBg, R.drawable.shape_withdraw_network_unselect);
                }

            }
        });
    }

    /**
     * Callback that receives a network name string.
     */
    public interface OnSelect {
        void select(String usdtName);
    }
}
