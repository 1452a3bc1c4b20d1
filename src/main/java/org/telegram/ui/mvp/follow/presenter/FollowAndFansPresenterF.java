/*
 * Runs the network calls for the follow and fans screen: loading a page of the list, following,
 * unfollowing and fetching one user's detail. Each call goes through addHttpSubscribe, and its
 * result goes to the view. Follow and unfollow also post a FollowStateChangedEvent on RxBus with
 * the new state, so listeners outside this screen can react. Pages hold 20 entries. A full page
 * passes its last listId to the view, and anything shorter passes -1.
 */
package org.telegram.ui.mvp.follow.presenter;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.FollowStateChangedEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.CommonInt;
import org.telegram.entity.response.CommonString;
import org.telegram.entity.response.FollowUserList;
import org.telegram.entity.response.UserDetailInfo;
import org.telegram.myUtil.GsonUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.follow.contract.FollowAndFansContractF;

public class FollowAndFansPresenterF  extends RxPresenter<FollowAndFansContractF.View> {
    public void requestList(int type, int userId) {
        // Type 0 requests the follow list and any other value requests the fans list. Both use the
        // page number reported by the view.
        addHttpSubscribe(type == 0 ?
                mBaseApi.getFollowUserListNoCache(userId, mView.getPage(), 20, 0) :
                mBaseApi.getFansUserListNoCache(userId, mView.getPage(), 20, 0), new CommonSubscriber<RespResult<FollowUserList>>() {
            @Override
            public void onNext(RespResult<FollowUserList> followUserListRespResult) {
                if (followUserListRespResult.isEmpty() || ObjectUtils.isEmpty (followUserListRespResult .get ().list)) {
                    // An empty reply or an empty list reaches the view as null with -1, so the
                    // view can treat it the same as a last page.
                    mView.showList(null, -1);
                    return;
                }
                // For example, 20 items pass the 20th item's listId, while 12 items pass -1
                // because a short page is the last one.
                mView.showList(followUserListRespResult.get().list, followUserListRespResult.get().list.size() >= 20 ? followUserListRespResult.get().list.get(followUserListRespResult.get().list.size() - 1).listId : -1);
            }
        });
    }

    public void followUser(final int userId) {
        addHttpSubscribe(mBaseApi.followUser(userId), new CommonSubscriber<RespResult<CommonInt>>() {
            @Override
            public void onNext(RespResult<CommonInt> commonStringRespResult) {
                if (!commonStringRespResult.isEmpty()) {
                    // The server's result is the new follow state, which goes with userId so the
                    // view can refresh that user's row.
                    mView.setFollowStatus(commonStringRespResult.get().result, userId);
                    RxBus.getDefault().post(new FollowStateChangedEvent(commonStringRespResult.get().result));
                }
            }
        });
    }

    public void unfollowUser(final int userId) {
        addHttpSubscribe(mBaseApi.unfollowUser(userId), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> unfollowUserRespRespResult) {
                if (!unfollowUserRespRespResult.isEmpty() && unfollowUserRespRespResult.get().isSuccess()) {
                    // Unfollowing reports state 0, the same value the adapter treats as not
                    // followed. It is sent only when the reply reports success.
                    mView.setFollowStatus(0, userId);
                    RxBus.getDefault().post(new FollowStateChangedEvent(0));
                }
            }
        });
    }

    public void getUserDetailInfo(int userId) {
        addHttpSubscribe(mBaseApi.getUserMomentPowerAndDetail(CollectionUtils.newArrayList(userId)), new CommonSubscriber<RespResult<CommonString>>() {
            @Override
            public void onNext(RespResult<CommonString> commonStringRespResult) {
                if (commonStringRespResult.isEmpty()) {
                    return;
                }
                ArrayList<UserDetailInfo> userDetailInfos = GsonUtil.jsonToArrayList(commonStringRespResult.get().result, UserDetailInfo.class);
                // Only one id was requested, so the first parsed entry is that user.
                mView.showUserDetailInfo(userDetailInfos.get(0));
            }
        });
    }
}
