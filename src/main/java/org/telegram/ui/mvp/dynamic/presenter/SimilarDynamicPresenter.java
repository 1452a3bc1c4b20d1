/*
 * Loads moments similar to a given moment in fixed pages of 10 and hands them to the view with a
 * cursor for the next page.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Moments;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.dynamic.contract.SimilarDynamicContract;

public class SimilarDynamicPresenter extends RxPresenter<SimilarDynamicContract.View> {

    public void requestSimilarList(long momentId) {
        addHttpSubscribe(mBaseApi.getSimilarDynamic(momentId, mView.getPage(), 10), new CommonSubscriber<RespResult<Moments>>() {
            @Override
            public void onNext(RespResult<Moments> momentsRespResult) {
                // A null body or an empty list is reported as no items with -1, the end marker.
                if (momentsRespResult.getIncludeNull() == null || ObjectUtils.isEmpty(momentsRespResult.get().list)) {
                    mView.addList(null, -1L);
                } else {
                    List<Moment> list = momentsRespResult.get().list;
                    // Only a full page of 10 yields a cursor, the last moment's id. For example, 7
                    // items give -1, ending paging.
                    mView.addList(momentsRespResult.get().list, list.size() >= 10 ? list.get(list.size() - 1).moment_id : -1L);
                }
            }
        });
    }
}
