/*
 * Binds each sticker document of one set to a grid cell by loading it into the cell's image. The
 * cell keeps no other state.
 */
package org.telegram.ui.mvp.stickerstore.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.myUtil.StickerUtil;
import org.telegram.tgnet.TLRPC;

/**
 * The grid of one set's stickers.
 */
public class StickerDetailAdapter extends BaseAdapter<TLRPC.Document> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_sticker_grid;
    }

    @Override
    protected void convert(BaseViewHolder helper, TLRPC.Document item) {
        StickerUtil.loadSticker(item, helper.getView(R.id.iv_sticker));
    }
}
