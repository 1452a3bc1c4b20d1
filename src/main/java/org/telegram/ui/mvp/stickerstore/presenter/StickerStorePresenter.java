/*
 * Fetches one page of featured sticker sets of a given type and passes them to the view. The page
 * number comes from the view itself, so the view owns paging state.
 */
package org.telegram.ui.mvp.stickerstore.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.FeaturedStickersResponse;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.stickerstore.contract.StickerStoreContract;

public class StickerStorePresenter extends RxPresenter<StickerStoreContract.View> {

    public void loadFeaturedStickers(int setType) {
        // The view's page is cast to int and pages hold 40 sets; setType is passed through
        // unchanged.
        addHttpSubscribe(mBaseApi.getFeaturedStickers((int) mView.getPage(), 40, setType), new CommonSubscriber<RespResult<FeaturedStickersResponse>>() {
            @Override
            public void onNext(RespResult<FeaturedStickersResponse> response) {
                // Unlike the detail presenter, an empty result sends no callback at all, so the
                // view sees nothing.
                if (response.isEmpty() || response.get().messageFeaturedStickers == null) return;
                mView.onLoadFeaturedStickersResult(response.get().messageFeaturedStickers);
            }
        });
    }
}
