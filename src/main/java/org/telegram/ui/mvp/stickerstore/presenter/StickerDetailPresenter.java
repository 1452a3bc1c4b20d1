/*
 * Loads one sticker set's contents and its covered form from the server and hands each result to
 * the bound view. Both methods build the same input identifier from the given set, subscribe
 * through addHttpSubscribe, and report null to the view when the server returns nothing usable, so
 * the view must treat null as "not loaded".
 */
package org.telegram.ui.mvp.stickerstore.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.StickerSetCoveredResponse;
import org.telegram.entity.response.StickerSetResponse;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.stickerstore.contract.StickerDetailContract;

public class StickerDetailPresenter extends RxPresenter<StickerDetailContract.View> {

    /**
     * Only the id and access_hash of the given set are sent; both must come from a set the server
     * already issued, since the pair identifies it.
     */
    public void loadStickers(TLRPC.StickerSet stickerSet) {
        TLRPC.InputStickerSet id = new TLRPC.TL_inputStickerSetID();
        id.access_hash = stickerSet.access_hash;
        id.id = stickerSet.id;
        addHttpSubscribe(mBaseApi.getStickerSet(id), new CommonSubscriber<RespResult<StickerSetResponse>>() {
            @Override
            public void onNext(RespResult<StickerSetResponse> response) {
                // An empty response and a missing messageStickerSet are handled alike, so the view
                // gets exactly one callback per successful response, possibly null.
                if (response.isEmpty() || response.get().messageStickerSet == null) {
                    mView.onLoadStickersResult(null);
                    return;
                }
                mView.onLoadStickersResult(response.get().messageStickerSet);
            }
        });
    }

    /**
     * Same request shape as loadStickers, but the result goes to onLoadStickerSetCoveredResult,
     * with the same null rule.
     */
    public void loadStickerSetCovered(TLRPC.StickerSet stickerSet) {
        TLRPC.InputStickerSet id = new TLRPC.TL_inputStickerSetID();
        id.access_hash = stickerSet.access_hash;
        id.id = stickerSet.id;
        addHttpSubscribe(mBaseApi.getStickerSetCovered(id), new CommonSubscriber<RespResult<StickerSetCoveredResponse>>() {
            @Override
            public void onNext(RespResult<StickerSetCoveredResponse> response) {
                if (response.isEmpty() || response.get().stickerSetCovered == null) {
                    mView.onLoadStickerSetCoveredResult(null);
                    return;
                }
                mView.onLoadStickerSetCoveredResult(response.get().stickerSetCovered);
            }
        });
    }
}
