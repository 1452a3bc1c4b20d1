/*
 * Loads the follow feed of moments in pages, hides moments the current user may not see, removes
 * repeated comments and hands the result to the view. requestDynamicList(boolean) starts two
 * requests for the same page. One acts only on responses flagged isComplete and calls
 * showDynamicList; the other acts only on responses not flagged and calls showDynamicListCache.
 * When filtering leaves a full page short, the three-argument overload calls itself with a
 * moment_id cursor and the same growing list, until a page fills or the server returns a short
 * page. isFirst is shared by every request and lets a cached list reach the view once, until
 * setFirst(true) resets it.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.LookDynamicEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Moments;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.RxUtil;
import org.telegram.net.response.RespResult;
import org.telegram.net.service.DynamicService;
import org.telegram.ui.mvp.dynamic.contract.FriendDynamicContract;

public class FriendDynamicPresenter extends RxPresenter<FriendDynamicContract.View> {
    /**
     * Set to false after the first cached list is shown, so later cache responses are dropped;
     * setFirst resets it.
     */
    boolean isFirst = true;
    public void requestDynamicList(boolean isUseCache) {
        long page = mView.getPage();

        FileLog.d("##网络##  requestList FriendDynamicPresenter");
        // Both calls use the view's page, but each gets its own list to fill, so the two paths
        // never mix their moments.
        requestDynamicList(new ArrayList<>(), false, page);
        requestDynamicList(new ArrayList<>(), true, page);
    }

    /**
     * page is the view's page on the first call and a moment_id on every refetch, so it works as a
     * cursor. momentList carries the moments kept by earlier refetches.
     */
    public void requestDynamicList(List<Moment> momentList, boolean isCache, long page) {
        FileLog.d("##friend## 请求中... page:"+page);
        addHttpSubscribe(mBaseApi.getFollowMoments(page, mCountPerPage),
            new CommonSubscriber<RespResult<Moments>>(false,false) {
                @Override
                public void onNext(RespResult<Moments> respResult) {
                FileLog.d("##网络## FriendDynamicPresenter 请求结果数量"+respResult.get().list.size());

                    // Only a request with page 0 posts LookDynamicEvent; refetches pass a
                    // moment_id instead.
                    if (page==0){
                        //更新dot
                        RxBus.getDefault().post(new LookDynamicEvent());
                    }
                    if (respResult.get().isComplete && !isCache) {
                        // A short page means the server has no more, so whatever survives
                        // filtering is shown with no refetch. With mCountPerPage 10, 6 returned
                        // and 2 hidden, 4 are shown.
                        if (respResult.get().list.size() < mCountPerPage) {
                            momentList.addAll(respResult.get().list);
                            distinctMoment(momentList);
                            // The list can grow past one page after refetches, as 7 kept plus 10
                            // more gives 17, so only the first mCountPerPage go to the view. The
                            // subList is a view backed by momentList.
                            mView.showDynamicList(respResult.getIncludeNull() == null ? null : distinctComment(momentList.subList(0, Math.min(mCountPerPage, momentList.size()))));
                        } else {
                            momentList.addAll(respResult.get().list);
                            distinctMoment(momentList);
                            //返回的数据条数小于需求的数量
                            if (momentList.size() < mCountPerPage) {
                                // A full page shrank below mCountPerPage after filtering, so fetch
                                // again from the last kept moment_id, or the last fetched one if none
                                // was kept. With mCountPerPage 10 and 3
                                // hidden, 7 remain and the next request starts after the seventh.
                                requestDynamicList(momentList, isCache, momentList.isEmpty() ? respResult.get().list.get(respResult.get().list.size() - 1).moment_id : momentList.get(momentList.size() - 1).moment_id);
                            } else {
                                mView.showDynamicList(respResult.getIncludeNull() == null ? null : distinctComment(momentList.subList(0, Math.min(mCountPerPage, momentList.size()))));
                            }
                        }
                    } else if(!respResult.get().isComplete && isCache){//请求缓存数据
                        if (respResult.get().list.size() < mCountPerPage) {
                            momentList.addAll(respResult.get().list);
                            distinctMoment(momentList);
                            if (isFirst) {
                                isFirst=false;
                                if (momentList.size()!=0) {
                                    mView.showDynamicListCache(distinctComment(momentList.subList(0, Math.min(mCountPerPage, momentList.size()))));
                                }
                            }
                        } else {
                            momentList.addAll(respResult.get().list);
                            distinctMoment(momentList);
                            //返回的数据条数小于需求的数量
                            if (momentList.size() < mCountPerPage) {
                                // Same cursor refetch as the network branch, still marked as a
                                // cache request so the result comes back to this branch.
                                requestDynamicList(momentList, isCache,momentList.isEmpty() ? respResult.get().list.get(respResult.get().list.size() - 1).moment_id : momentList.get(momentList.size() - 1).moment_id);
                            } else if (isFirst) {
                                isFirst=false;
                                if (momentList.size()!=0) { 
                                    mView.showDynamicListCache(distinctComment(momentList.subList(0, Math.min(mCountPerPage, momentList.size()))));
                                }
                            }
                        }
                    }

                }
            });
    }


    /**
     * Removes moments the current user may not see. It walks backwards so that removing an item
     * does not shift the ones still to check. A non-empty allow list wins, and neither list ever
     * hides the user's own moments.
     */
    private void distinctMoment(List<Moment> momentList) {
        for (int i = momentList.size() - 1; i >= 0; i--) {
            Moment moment = momentList.get(i);
            if (!moment.allow_ids.isEmpty()) {
                if (!moment.allow_ids.contains(UserConfig.getInstance().clientUserId) && !UserObject.isUserSelf(moment.user)) {
                    momentList.remove(i);
                }
            } else {
                if (moment.dis_allow_ids.contains(UserConfig.getInstance().clientUserId) && !UserObject.isUserSelf(moment.user)) {
                    momentList.remove(i);
                }
            }
        }
    }

    /**
     * Removes repeated comments by id from each moment, keeping the first comment of each id in
     * order. The Flowable runs on the calling thread with no scheduler, so moment.comments is
     * replaced before the list is returned; the moments are changed in place and the same list
     * comes back.
     */
    private List<Moment> distinctComment(List<Moment> momentList) {
        for (Moment moment : momentList) {
            Flowable.fromIterable(moment.comments).distinct(comment -> comment.id)
                .toList()
                .subscribe(comments -> moment.comments = comments);
        }
        return momentList;
    }

    /**
     * Uploads one photo through DynamicService, then sends the first uploaded media to
     * uploadDynamicCover. An empty upload result skips that call and emits a failed BoolResponse
     * instead; the final result is ignored.
     */
    public void uploadCoverImage(MediaController.PhotoEntry photoEntry) {
        addHttpSubscribe(DynamicService.getUploadObservable(Collections.singletonList(photoEntry)).flatMap(inputMedia -> {
            if (ObjectUtils.isEmpty(inputMedia)) {
                BoolResponse response = new BoolResponse();
                response.setSuccess(false);
                return RxUtil.createObservableData(new RespResult<>(response, null));
            }
            return mBaseApi.uploadDynamicCover(inputMedia.get(0));
        }), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponseRespResult) {

            }
        });
    }

    /**
     * Lets the caller allow the next cached list to reach showDynamicListCache again.
     */
    public void setFirst(boolean value){
        isFirst=value;
    }

}
