/*
 * Fetches one moment by id and, on success, posts the size of its supports list as an Integer on
 * the "like_list" LiveEventBus key. It then passes that same list to the view's showList.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.jeremyliao.liveeventbus.LiveEventBus;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Moment;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.dynamic.contract.LikeContract;

public class LikePresenter extends RxPresenter<LikeContract.View> {

    public void requestList(long momentId) {
        addHttpSubscribe(mBaseApi.getMomentById(momentId), new CommonSubscriber<RespResult<Moment>>() {
            @Override
            public void onNext(RespResult<Moment> respResult) {
                LiveEventBus.get("like_list", Integer.class).post(respResult.get().supports.size());
                mView.showList(respResult.get().supports);
            }
        });
    }
}
