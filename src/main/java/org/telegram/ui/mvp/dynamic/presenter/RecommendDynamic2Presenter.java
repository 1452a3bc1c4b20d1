/*
 * Loads the recommended moments page by page for the view and, on the first page, also loads a
 * short topic list. For each page the view gets null and -1 when the page is empty. Otherwise it
 * gets the list with the next page number, or with -1 when hasNextPage reports none.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopicList;
import org.telegram.entity.response.Moments;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.dynamic.contract.RecommendDynamic2Contract;

public class RecommendDynamic2Presenter extends RxPresenter<RecommendDynamic2Contract.View> {

    public void requestRecommendList() {
        addHttpSubscribe(mBaseApi.getRecommendList((int) mView.getPage(), mCountPerPage),
            new CommonSubscriber<RespResult<Moments>>() {
                @Override
                public void onNext(RespResult<Moments> respResult) {
                    if (mView.getPage() == 0) {
                        // Topics are requested after the first page's response arrives, not
                        // alongside it, so a failed first page loads no topics.
                        requestTopics();
                    }
                    if (respResult.getIncludeNull() == null || ObjectUtils.isEmpty(respResult.get().list)) {
                        mView.showList(null, -1);
                    } else {
                        List<Moment> itemList = respResult.get().list;
                        mView.showList(respResult.get().list, hasNextPage(itemList) ? mView.getPage() + 1 : -1);
                    }
                }
            });
    }

    public void requestTopics() {
        addHttpSubscribe(mBaseApi.getMomentTopics(0, 0, 8), new CommonSubscriber<RespResult<MomentTopicList>>() {
            @Override
            public void onNext(RespResult<MomentTopicList> respResult) {
                // An empty response shows null topics.
                mView.showTopics(respResult.isEmpty() ? null : respResult.get().list);
            }
        });
    }
}
