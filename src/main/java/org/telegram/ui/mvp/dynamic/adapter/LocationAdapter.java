/*
 * Binds Baidu map places to rows with name, address and a mark, and the uid last given to
 * setSelectUid decides which row is marked.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;

/** The places to pick for a moment: name, address and a mark on the one chosen (by uid). */
public class LocationAdapter extends BaseAdapter<PoiInfo> {
    /**
     * Setting this doesn't rebind rows, so the caller refreshes the list to move the mark.
     */
    private String mSelectUid;

    public void setSelectUid(String selectUid) {
        mSelectUid = selectUid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_location_send;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        // The address is gone when it is empty, and the mark shows only where item.uid equals
        // mSelectUid.
        helper.setText(R.id.tv_location_name, item.name)
                .setText(R.id.tv_address, item.address)
                .setGone(R.id.tv_address, !TextUtils.isEmpty(item.address))
                .setGone(R.id.iv_select, StringUtils.equals(item.uid, mSelectUid));
    }
}
