/*
 * Adapter showing string rows with one view type and the item_test layout. A pull drawable
 * supplied from outside is attached only to the row at position 0, when that row's view is an
 * ItemView; other rows get no binding here.
 */
package org.telegram.ui.mvp.test.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.ui.Components.PullForegroundDrawable;
import org.telegram.ui.mvp.test.view.ItemView;

public class TestArchiveAdapter extends BaseAdapter<String> {

    /**
     * Read at bind time, so a drawable set after row 0 is bound reaches it only when that row is
     * bound again.
     */
    private PullForegroundDrawable pullForegroundDrawable;

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<String>(0, R.layout.item_test) {
            @Override
            public void convert(BaseViewHolder helper, String item, int position) {
                // The instanceof check keeps a layout whose root isn't ItemView from failing the
                // cast; such a row just gets no drawable.
                if (position == 0 && helper.itemView instanceof ItemView) {
                    ItemView itemView = (ItemView) helper.itemView;
                    itemView.setArchivedChatsDrawable(pullForegroundDrawable);
                }
            }
        });
    }

    /**
     * Call before the list binds; until then row 0 receives null.
     */
    public void setArchivedPullDrawable(PullForegroundDrawable pullForegroundDrawable) {
        this.pullForegroundDrawable = pullForegroundDrawable;
    }

    @Override
    protected int getViewType(String data) {
        return 0;
    }
}
