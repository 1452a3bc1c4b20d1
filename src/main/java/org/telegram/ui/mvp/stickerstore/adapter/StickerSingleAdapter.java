/*
 * Binds the user's own sticker grid, where the add tile and the sticker tiles share one layout and
 * visibility decides which part shows. Manage mode and the selection are pushed in by setters and
 * read only at bind time. The selection map is keyed by adapter position, so the caller must
 * rebuild it if positions shift.
 */
package org.telegram.ui.mvp.stickerstore.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.HashMap;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.StickerSingleBean;
import org.telegram.myUtil.StickerUtil;
import org.telegram.tgnet.TLRPC;

/**
 * My own stickers: an add tile (type 10) and the stickers (type 11); in manage mode each sticker
 * shows a check mark, set for the positions in the selection.
 */
public class StickerSingleAdapter extends BaseAdapter<StickerSingleBean> {

    private boolean mIsManage;
    /**
     * Starts empty, so binding before setSelectedSticker shows nothing selected. The setter keeps
     * the caller's own map, so later changes to that map show on the next bind.
     */
    private HashMap<Integer, TLRPC.Document> mSelectedStickers = new HashMap<>();

    public void setIsManage(boolean isManage) {
        mIsManage = isManage;
    }

    public void setSelectedSticker(HashMap<Integer, TLRPC.Document> selectedStickers) {
        mSelectedStickers = selectedStickers;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sticker_single;
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerSingleBean item) {
        boolean isAdd = item.type == StickerSingleBean.TYPE_ADD;
        helper.setGone(R.id.tv_add_sticker, isAdd);
        helper.setGone(R.id.iv_sticker, !isAdd);
        helper.setGone(R.id.iv_select_sticker, !isAdd && mIsManage);
        if (!isAdd) {
            StickerUtil.loadSticker(item.sticker, helper.getView(R.id.iv_sticker));
            // The lookup uses the adapter position, and the add tile is an item of the list, so it
            // takes a position too.
            helper.getView(R.id.iv_select_sticker).setSelected(mSelectedStickers.containsKey(helper.getAdapterPosition()));
        }
    }
}
