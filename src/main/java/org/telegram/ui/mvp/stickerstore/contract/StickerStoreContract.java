/*
 * Declares the single callback by which the sticker store view gets featured sets from
 * StickerStorePresenter.
 */
package org.telegram.ui.mvp.stickerstore.contract;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

public interface StickerStoreContract {

    interface View extends BaseView {
        /** A page of featured sets, as StickerStorePresenter.loadFeaturedStickers got it. */
        void onLoadFeaturedStickersResult(TLRPC.messages_FeaturedStickers result);
    }
}
