/*
 * Binds each installed sticker set to a row with its first sticker as cover, its title, its
 * sticker count and a remove button. mIsOrder switches every row between the remove button and the
 * drag handle; getToggleViewId passes that handle's id to the draggable base. The flag is read
 * only while binding.
 */
package org.telegram.ui.mvp.stickerstore.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseDraggableAdapter;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StickerUtil;
import org.telegram.tgnet.TLRPC;

/**
 * The installed sets: each row has a remove button, or in reorder mode a handle that drags it.
 */
public class MyStickersAdapter extends BaseDraggableAdapter<TLRPC.TL_messages_stickerSet> {

    private boolean mIsOrder;

    /**
     * Setting the flag does not redraw anything; rows already on screen keep their old controls
     * until they are bound again.
     */
    public void setIsOrder(boolean isOrder) {
        mIsOrder = isOrder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sticker_set;
    }

    @Override
    protected int getToggleViewId() {
        return R.id.iv_sort;
    }

    @Override
    protected void convert(BaseViewHolder helper, TLRPC.TL_messages_stickerSet item) {
        // The cover is the set's first sticker, and an empty set skips loading one.
        if (!item.documents.isEmpty()) {
            StickerUtil.loadSticker(item.documents.get(0), helper.getView(R.id.iv_cover));
        }
        helper.setText(R.id.tv_name, item.set.title);
        // The count is the number of documents held locally, not a count from the server.
        helper.setText(R.id.tv_count, ResUtil.getS(R.string.StickersCount, item.documents.size()));
        // The button reuses the store row's add id, so its clicks arrive through the tv_button_add
        // child listener even though it reads as remove here.
        helper.setText(R.id.tv_button_add, ResUtil.getS(R.string.StickersRemove));
        helper.setGone(R.id.tv_button_add, !mIsOrder);
        helper.setGone(R.id.iv_sort, mIsOrder);
        helper.addOnClickListener(R.id.tv_button_add);
    }
}
