/*
 * Shows the search results of the transfer recipient picker: section headers (type 1) and user
 * rows (type 2) in which the name and account highlight the text given through setQuery.
 * Highlighting is applied while binding, so setQuery has to run before the rows are redrawn for a
 * new query to show. Holders are kept out of recycling as in the main picker list.
 */
package org.telegram.ui.mvp.walletusdt.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.TransferSelectBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.UserUtil;

public class TransferSelectSearchAdapter extends BaseAdapter<TransferSelectBean> {

    private String query;

    /**
     * Stored only; rows already bound keep their old highlight until they are bound again.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Every holder is kept out of the recycle pool, so each row built keeps its own holder.
        baseViewHolder.setIsRecyclable(false);
        return baseViewHolder;
    }

    @Override
    protected int getViewType(TransferSelectBean selectUserBean) {
        // Only types 1 and 2 have providers in this adapter; the main picker's type 3 rows are not
        // drawn here.
        return selectUserBean.type;
    }

    @Override
    public void registerItemProvider() {
        // Headers use a search-specific section layout rather than the contacts section layout of
        // the main list.
        mProviderDelegate.registerProvider(new SimpleItemProvider<TransferSelectBean>(1, R.layout.recy_item_transfer_select_section) {
            @Override
            public void convert(BaseViewHolder helper, TransferSelectBean data, int position) {
                helper.setText(R.id.tv_section, data.section);
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<TransferSelectBean>(2, R.layout.recy_item_transfer_select) {
            @Override
            public void convert(BaseViewHolder helper, TransferSelectBean data, int position) {
                ImageView ivHead = helper.getView(R.id.ivHead);
                AvatarUtil.loadAvatar(data.user, ivHead);
                // The name and the account from getShowAccount are both passed through
                // highlightTextStr with the current query, so matches in either field are marked.
                helper.setText(R.id.tvName, AndroidUtilities.highlightTextStr(UserUtil.getUserName(data.user), query));
                helper.setText(R.id.tvAccount, AndroidUtilities.highlightTextStr(data.getShowAccount(), query));
            }
        });
    }
}
