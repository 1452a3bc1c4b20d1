/*
 * Loads one page of hot moment topics for a given type and hands the list to the view, using the
 * view's page number and the presenter's page size.
 */
package org.telegram.ui.mvp.topic.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.MomentTopicList;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.topic.contract.HotTopicContract;

public class HotTopicPresenter extends RxPresenter<HotTopicContract.View> {

    public void requestHotTopic(int type) {
        addHttpSubscribe(mBaseApi.getMomentTopics(type, (int) mView.getPage(), mCountPerPage),
                new CommonSubscriber<RespResult<MomentTopicList>>() {
                    @Override
                    public void onNext(RespResult<MomentTopicList> result) {
                        // An empty response sends null rather than an empty list, so showList must
                        // treat null as no data.
                        mView.showList(result.isEmpty() ? null : result.get().list);
                    }
                });
    }
}
