/*
 * Loads interaction-history lists for seven type numbers, 0 to 6, and turns each response into
 * DynamicHistoryBean rows for the view. requestList reads the page from the view and picks the
 * endpoint by type. Page 0 uses one API method and later pages its NoCache variant. For types 0,
 * 1, 3, 4 and 6, and for type 2 when its list is non-empty, a result marked isComplete on page 0
 * sets the next page to 0. That step casts the view to RootFView, so the view must be one. The
 * adapterData overloads build the rows, joining supports and comments with their moments and
 * users.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootFView;
import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.CommentFull;
import org.telegram.entity.response.CommentMoments;
import org.telegram.entity.response.DynamicHistoryBean;
import org.telegram.entity.response.FollowUser;
import org.telegram.entity.response.FollowUserList;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Moments;
import org.telegram.entity.response.SupportFull;
import org.telegram.entity.response.SupportMoments;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.dynamic.contract.DynamicHistoryContract;

/**
 * 互动消息
 */
public class DynamicHistoryPresenter extends RxPresenter<DynamicHistoryContract.View> {

    public void requestList(int type) {
        // The view's page is narrowed to int because the API methods here take an int page.
        int page = (int)mView.getPage();
        switch (type){
            case 0:
                addHttpSubscribe(page == 0 ? mBaseApi.pullBeSupports(page, mCountPerPage) : mBaseApi.pullBeSupportsNoCache(page, mCountPerPage),
                        new CommonSubscriber<RespResult<SupportMoments>>(false, false) {
                            @Override
                            public void onNext(RespResult<SupportMoments> supportMomentsRespResult) {
                                // When the first page already holds everything, the next page is
                                // set to 0. This step runs before the null check that follows.
                                if (supportMomentsRespResult.get().isComplete && page == 0){
                                    ((RootFView) mView).setNextPage(0L);
                                }
                                // A missing or empty result still calls showList with an empty
                                // list, so the view finishes the load.
                                if (supportMomentsRespResult.getIncludeNull() == null || supportMomentsRespResult.get().getSupports() == null ||
                                        ObjectUtils.isEmpty(supportMomentsRespResult.get().getSupports()))
                                    mView.showList(new ArrayList<>());
                                else
                                    mView.showList(adapterData(supportMomentsRespResult.get()));
                            }
                        });
                break;
            case 1:
                addHttpSubscribe(page == 0 ? mBaseApi.pullBeComments(page, mCountPerPage) : mBaseApi.pullBeCommentsNoCache(page, mCountPerPage),
                        new CommonSubscriber<RespResult<CommentMoments>>(false, false) {
                            @Override
                            public void onNext(RespResult<CommentMoments> supportMomentsRespResult) {
                                if (supportMomentsRespResult.get().isComplete && page == 0){
                                    ((RootFView) mView).setNextPage(0L);
                                }
                                if (supportMomentsRespResult.getIncludeNull() == null || ObjectUtils.isEmpty(supportMomentsRespResult.get().getComments()))
                                    mView.showList(new ArrayList<>());
                                else
                                    mView.showList(adapterData(supportMomentsRespResult.get()));
                            }
                        });
                break;
            case 2:
                addHttpSubscribe(page == 0 ? mBaseApi.getCollectDynamicList(UserConfig.getInstance().clientUserId, page, mCountPerPage)
                        : mBaseApi.getCollectDynamicListNoCache(UserConfig.getInstance().clientUserId, page, mCountPerPage),
                        new CommonSubscriber<RespResult<Moments>>(false, false) {
                            @Override
                            public void onNext(RespResult<Moments> momentsRespResult) {
                                // Unlike the other cases, an empty result returns before the
                                // isComplete check, so no next page is set in that case.
                                if (momentsRespResult.getIncludeNull() == null || ObjectUtils.isEmpty(momentsRespResult.get().list)) {
                                    mView.showList(new ArrayList<>());
                                    return;
                                }

                                if (momentsRespResult.get().isComplete && page == 0){
                                    ((RootFView) mView).setNextPage(0L);
                                }
                                mView.showList(adapterData(type, momentsRespResult.get().list));
                            }
                        });
                break;
            case 3:
                addHttpSubscribe(page == 0 ? mBaseApi.getFollowUserList(UserConfig.getInstance().clientUserId,page, mCountPerPage, 1) :
                        mBaseApi.getFollowUserListNoCache(UserConfig.getInstance().clientUserId,page, mCountPerPage, 1),
                        new CommonSubscriber<RespResult<FollowUserList>>(false, false) {
                            @Override
                            public void onNext(RespResult<FollowUserList> followUserListRespResult) {
                                if (followUserListRespResult.get().isComplete && page == 0){
                                    ((RootFView) mView).setNextPage(0L);
                                }
                                if (followUserListRespResult.getIncludeNull() == null || ObjectUtils.isEmpty(followUserListRespResult.get().list)) {
                                    mView.showList(new ArrayList<>());
                                    return;
                                }

                                mView.showList(adapterData(type, followUserListRespResult.get().list));
                            }
                        });
                break;
            case 4:
                addHttpSubscribe(page == 0 ? mBaseApi.getFansUserList(UserConfig.getInstance().clientUserId,page, mCountPerPage, 1) :
                        mBaseApi.getFansUserListNoCache(UserConfig.getInstance().clientUserId,page, mCountPerPage, 1),
                        new CommonSubscriber<RespResult<FollowUserList>>(false, false) {
                            @Override
                            public void onNext(RespResult<FollowUserList> followUserListRespResult) {
                                if (followUserListRespResult.get().isComplete && page == 0){
                                    ((RootFView) mView).setNextPage(0L);
                                }
                                if (followUserListRespResult.getIncludeNull() == null || ObjectUtils.isEmpty(followUserListRespResult.get().list)) {
                                    mView.showList(new ArrayList<>());
                                    return;
                                }

                                mView.showList(adapterData(type, followUserListRespResult.get().list));
                            }
                        });
                break;
            case 5:
                // Fetches page-sized batches of 100 from both NoCache endpoints and zips them into
                // one list, support rows first and comment rows after. This request goes through
                // neither addHttpSubscribe nor CommonSubscriber, and errors reach an empty
                // handler.
                Observable.zip(mBaseApi.pullBeSupportsNoCache(page, 100),
                        mBaseApi.pullBeCommentsNoCache(page, 100),
                        (supportMomentsRespResult, commentMomentsRespResult) -> {
                            List<DynamicHistoryBean> list = adapterData(supportMomentsRespResult.get());
                            list.addAll(adapterData(commentMomentsRespResult.get()));
                            return list;
                        })
                        .subscribe(list -> mView.showList(list), throwable -> {
                        });
                break;
            case 6:
                addHttpSubscribe(page == 0 ? mBaseApi.pullSupportPhotosMoments(UserConfig.getInstance().clientUserId, page, mCountPerPage) :
                        mBaseApi.pullSupportPhotosMomentsNoCache(UserConfig.getInstance().clientUserId, page, mCountPerPage),
                        new CommonSubscriber<RespResult<Moments>>(false, false) {
                            @Override
                            public void onNext(RespResult<Moments> momentsRespResult) {
                                if (momentsRespResult.get().isComplete && page == 0){
                                    ((RootFView) mView).setNextPage(0L);
                                }
                                if (momentsRespResult.getIncludeNull() == null || ObjectUtils.isEmpty(momentsRespResult.get().list)) {
                                    mView.showList(new ArrayList<>());
                                    return;
                                }

                                mView.showList(adapterData(type, momentsRespResult.get().list));
                            }
                        });
                break;
        }
    }

    /**
     * Builds one type 0 row per support. Each row gets the moment with the same moment_id and the
     * user whose id equals user_id. If several match, the last one set wins; if none match, the
     * field stays unset. Each support scans both lists, so the cost grows with supports times
     * moments plus users.
     */
    private List<DynamicHistoryBean> adapterData(SupportMoments momentsRespResult) {
        ArrayList<DynamicHistoryBean> historyBeans = new ArrayList<>();
        for (SupportFull support : momentsRespResult.getSupports()) {
            DynamicHistoryBean historyBean = new DynamicHistoryBean(0);
            historyBean.setSupportFull(support);
            Flowable.fromIterable(momentsRespResult.getMoments())
                    .filter(item -> item.moment_id == support.moment_id)
                    .subscribe(item -> historyBean.setMoment(item));
            Flowable.fromIterable(momentsRespResult.getUsers())
                    .filter(item -> item.id == support.user_id)
                    .subscribe(item -> historyBean.setUser(item));

            historyBeans.add(historyBean);
        }

        return historyBeans;
    }

    /**
     * Builds type 1 rows. The user comes straight from each comment, and only the moment is looked
     * up by moment_id, with the same last-match rule as the support version.
     */
    private List<DynamicHistoryBean> adapterData(CommentMoments momentsRespResult) {
        ArrayList<DynamicHistoryBean> historyBeans = new ArrayList<>();
        for (CommentFull support : momentsRespResult.getComments()) {
            DynamicHistoryBean historyBean = new DynamicHistoryBean(1);
            historyBean.setCommentFull(support);
            historyBean.setUser(support.user);
            Flowable.fromIterable(momentsRespResult.getMoments())
                    .filter(item -> item.moment_id == support.moment_id)
                    .subscribe(item -> historyBean.setMoment(item));

            historyBeans.add(historyBean);
        }

        return historyBeans;
    }

    /**
     * The raw list is cast per type: 0, 1, 2 and 6 expect Moment, and 3 and 4 expect FollowUser.
     * Any other type leaves the row with only its type set, and a wrong element type throws
     * ClassCastException.
     */
    private List<DynamicHistoryBean> adapterData(int type, List list) {
        ArrayList<DynamicHistoryBean> historyBeans = new ArrayList<>();
        for (Object o : list) {
            DynamicHistoryBean historyBean = new DynamicHistoryBean(type);
            if (type == 0 || type == 1 || type == 2) {
                historyBean.setMoment((Moment) o);
            }else if (type == 3 || type == 4) {
                historyBean.setFollowUser((FollowUser) o);
            } else if (type == 6) {
                historyBean.setMoment((Moment) o);
            }

            historyBeans.add(historyBean);
        }

        return historyBeans;
    }

    /**
     * Reports success whenever a result arrives, without checking its content.
     */
    public void clearMsg(int type) {
        addHttpSubscribe(mBaseApi.deleteMomentHistory(type),
                new CommonSubscriber<RespResult<BoolResponse>>(){
                    @Override
                    public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                        mView.clearMsgSuccess();
                    }
                });
    }
}
