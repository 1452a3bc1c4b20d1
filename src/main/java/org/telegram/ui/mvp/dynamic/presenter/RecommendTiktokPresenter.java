/*
 * Feeds the full-screen moment list with recommended or followed moments by page, or with one
 * moment by id, and sends the ids of seen moments. Followed moments pass through the same
 * visibility filter as the friend feed, and both lists have repeated comments removed before
 * showList. The single-moment loaders turn server errors into user messages with showError, and
 * viewMoments ignores its reply.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Moments;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.ResUtil;
import org.telegram.net.exception.ApiException;
import org.telegram.net.exception.HandleException;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.dynamic.contract.RecommendTiktokContract;

public class RecommendTiktokPresenter extends RxPresenter<RecommendTiktokContract.View> {

    /**
     * isRecommend picks the endpoint. The recommended path skips the visibility filter and only
     * removes repeated comments.
     */
    public void requestList(boolean isRecommend) {
        FileLog.d("##网络##  requestList RecommendTiktokPresenter " + (isRecommend ? "推荐" : "关注"));
        if (isRecommend) {
            addHttpSubscribe(mBaseApi.getRecommendList((int) mView.getPage(), mCountPerPage),
                new CommonSubscriber<RespResult<Moments>>(false,false) {
                    @Override
                    public void onNext(RespResult<Moments> respResult) {
                        mView.showList(respResult.getIncludeNull() == null ? null : distinctComment(respResult.get().list));
                    }
                });
        } else {
            // The followed path calls getFollowMomentsNoCache and, unlike the friend feed, shows a
            // filtered page as it is, even when it comes out short.
            addHttpSubscribe(mBaseApi.getFollowMomentsNoCache((int) mView.getPage(), mCountPerPage),
                    new CommonSubscriber<RespResult<Moments>>(false,false) {
                        @Override
                        public void onNext(RespResult<Moments> respResult) {
                            // A null result shows null and returns before the list is read.
                            if (respResult.getIncludeNull() == null) {
                                mView.showList(null);
                                return;
                            }
                            FileLog.d("##网络## RecommendTiktokPresenter 请求结果数量"+respResult.get().list.size());
                            // Filters in place once getIncludeNull has been checked.
                            distinctMoment(respResult.get().list);
                            mView.showList(respResult.getIncludeNull() == null ? null : distinctComment(respResult.get().list));
                        }
                    });
        }
    }

    /**
     * Same visibility rule as in FriendDynamicPresenter: a non-empty allow list wins, and neither
     * list ever hides the user's own moments. It walks backwards so that removals do not skip
     * items.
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
     * Loads one moment by id and wraps it in a one-item list so the view can reuse showList; an
     * empty response shows the generic error.
     */
    public void requestList(int moment_id) {
        addHttpSubscribe(mBaseApi.getMomentById(moment_id), new CommonSubscriber<RespResult<Moment>>() {
            @Override
            public void onNext(RespResult<Moment> respResult) {
                ArrayList<Moment> momentArrayList = new ArrayList<>();

                if (respResult.isEmpty()) {
                    mView.showError(ResUtil.getS(R.string.UnknownError));
                } else {
                    momentArrayList.add(respResult.get());
                    mView.showList(momentArrayList);
                }
            }

            // Errors are matched in order. HandleException code "14" gives the time-out text,
            // ApiException MOMENT_IS_INVALID the deleted text and MOMENT_PERMISSION_DENIED the
            // no-permission text; anything else gives the generic error.
            @Override
            public void onError(Throwable throwable) {
                // StringUtils.equals compares null safely, so an exception with no code or message
                // falls through to the next case.
                if (throwable instanceof HandleException && StringUtils.equals(((HandleException) throwable).getCode(), "14")) {
                    mView.showError(ResUtil.getS(R.string.RequestTimeOut));
                } else if (throwable instanceof ApiException && StringUtils.equals(((ApiException) throwable).getMsg(), "MOMENT_IS_INVALID")) {
                    mView.showError(ResUtil.getS(R.string.DynamicAlreadyDelete));
                } else if (throwable instanceof ApiException && StringUtils.equals(((ApiException) throwable).getMsg(), "MOMENT_PERMISSION_DENIED")) {
                    mView.showError(ResUtil.getS(R.string.DynamicPermissionDenied));
                } else {
                    mView.showError(ResUtil.getS(R.string.UnknownError));
                }
            }
        });
    }

    /**
     * Fetches and handles a moment just as requestList(int) does, with the same error mapping;
     * only the list is built after the empty check.
     */
    public void checkMoment(int moment_id) {

        addHttpSubscribe(mBaseApi.getMomentById(moment_id), new CommonSubscriber<RespResult<Moment>>() {
            @Override
            public void onNext(RespResult<Moment> respResult) {
                if (respResult.isEmpty()) {
                    mView.showError(ResUtil.getS(R.string.UnknownError));
                } else {
                    ArrayList<Moment> momentArrayList = new ArrayList<>();
                    momentArrayList.add(respResult.get());
                    mView.showList(momentArrayList);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof HandleException && StringUtils.equals(((HandleException) throwable).getCode(), "14")) {
                    mView.showError(ResUtil.getS(R.string.RequestTimeOut));
                } else if (throwable instanceof ApiException && StringUtils.equals(((ApiException) throwable).getMsg(), "MOMENT_IS_INVALID")) {
                    mView.showError(ResUtil.getS(R.string.DynamicAlreadyDelete));
                } else if (throwable instanceof ApiException && StringUtils.equals(((ApiException) throwable).getMsg(), "MOMENT_PERMISSION_DENIED")) {
                    mView.showError(ResUtil.getS(R.string.DynamicPermissionDenied));
                } else {
                    mView.showError(ResUtil.getS(R.string.UnknownError));
                }
            }
        });
    }

    /**
     * Replaces each moment's comments with a list holding the first comment of each id, in order.
     * With no scheduler the Flowable runs at once, so every change is done before the list is
     * returned.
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
     * Sends moment_ids to viewMoments; the reply is not used.
     */
    public void viewMoments(ArrayList<Long> moment_ids) {
        addHttpSubscribe(mBaseApi.viewMoments(moment_ids), new CommonSubscriber<RespResult<BoolResponse>>(false,false) {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {

            }
        });
    }
}
