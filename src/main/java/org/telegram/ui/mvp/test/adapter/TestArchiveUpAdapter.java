/*
 * Adapter like TestArchiveAdapter, with one view type and the item_test layout, that also writes
 * each string into tv_name. Only the row at position 0 receives the pull drawable, and only if its
 * view is an ItemView.
 */
package org.telegram.ui.mvp.test.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.ui.Components.PullForegroundDrawable;
import org.telegram.ui.mvp.test.view.ItemView;

public class TestArchiveUpAdapter extends BaseAdapter<String> {

    private PullForegroundDrawable pullForegroundDrawable;

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<String>(0, R.layout.item_test) {
            @Override
            public void convert(BaseViewHolder helper, String item, int position) {
                // The drawable is read when the row is bound, so a later setArchivedPullDrawable
                // needs a rebind of row 0 to take effect.
                if (position == 0 && helper.itemView instanceof ItemView) {
                    ItemView itemView = (ItemView) helper.itemView;
                    itemView.setArchivedChatsDrawable(pullForegroundDrawable);
                }
                // Runs for every position, including row 0, after the drawable step.
                helper.setText(R.id.tv_name, item);
            }
        });
    }


    /**
     * Until this is called, row 0 is bound with a null drawable.
     */
    public void setArchivedPullDrawable(PullForegroundDrawable pullForegroundDrawable) {
        this.pullForegroundDrawable = pullForegroundDrawable;
    }

    @Override
    protected int getViewType(String data) {
        return 0;
    }
}
