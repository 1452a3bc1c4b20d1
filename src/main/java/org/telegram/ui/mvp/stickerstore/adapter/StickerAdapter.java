/*
 * Binds featured sticker sets to store rows and supplies the cover rule the banner also uses.
 * Whether a set is installed is asked of the account's MediaDataController on every bind, so a
 * redrawn row always reflects the current state.
 */
package org.telegram.ui.mvp.stickerstore.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StickerUtil;
import org.telegram.tgnet.TLRPC;

/**
 * Rows of the store's sticker sets: cover, title, sticker count and an add button that reads
 * "added" once the set is installed.
 */
public class StickerAdapter extends BaseAdapter<TLRPC.StickerSetCovered> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_sticker_set;
    }

    /** The set's cover sticker: its own cover, else the first of its covers; null when it has none. */
    public static TLRPC.Document cover(TLRPC.StickerSetCovered set) {
        // Example: cover null and covers [x, y] give x; cover null and covers empty give null.
        // covers must not be null when cover is null.
        return set.cover != null ? set.cover : set.covers.isEmpty() ? null : set.covers.get(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, TLRPC.StickerSetCovered item) {
        TLRPC.Document cover = cover(item);
        if (cover != null) {
            StickerUtil.loadSticker(cover, helper.getView(R.id.iv_cover));
        }
        helper.setText(R.id.tv_name, item.set.title);
        // The count uses the server's set.count rather than counting the preview covers.
        helper.setText(R.id.tv_count, ResUtil.getS(R.string.StickersCount, item.set.count));
        boolean isAdded = MediaDataController.getInstance(UserConfig.selectedAccount).isStickerPackInstalled(item.set.id);
        // Text and color are both set on every bind, so a recycled row never keeps the other
        // state's look.
        helper.setText(R.id.tv_button_add, ResUtil.getS(isAdded ? R.string.AlreadyAdd : R.string.Add));
        helper.setTextColor(R.id.tv_button_add, ResUtil.getC(isAdded ? R.color.font_gray5 : R.color.green1));
        // The click is reported even for an added set; the store's listener checks the installed
        // state again before acting.
        helper.addOnClickListener(R.id.tv_button_add);
    }
}
