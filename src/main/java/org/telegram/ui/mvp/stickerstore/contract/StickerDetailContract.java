/*
 * Declares the two results a sticker set detail view receives: the full set with its stickers, and
 * the set's covered form.
 */
package org.telegram.ui.mvp.stickerstore.contract;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

public interface StickerDetailContract {

    interface View extends BaseView {
        /** The set's stickers; null when the server has no such set. */
        void onLoadStickersResult(TLRPC.TL_messages_stickerSet result);

        /** The set's preview form (title, short name, covers). */
        void onLoadStickerSetCoveredResult(TLRPC.StickerSetCovered result);
    }
}
