/*
 * Changes three per-friend permission states on the server, each set to a state the caller passes
 * in. Every setter follows the same order. It sends the update, and only when the server reports
 * success does it read the user's cached UserExtend, set one field and store it back. It then
 * posts an AuthorityChangedEvent and finally asks this view to refresh. A failed or refused
 * request changes neither the cache nor the view.
 */
package org.telegram.ui.mvp.otherinfo.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.AuthorityChangedEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.UserExtend;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.otherinfo.contract.FriendAuthorityContract;

public class FriendAuthorityPresenter extends RxPresenter<FriendAuthorityContract.View> {

    public void setSeeMyDynamicState(TLRPC.User user, int state) {
        addHttpSubscribe(mBaseApi.updateUserSeeMeState(user.id, state), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                if (BoolResponse.isSuccess(respResult)) {
                    UserExtend userExtend = UserUtil.getUserExtend(user);
                    userExtend.user_see_me_state = state;
                    UserUtil.putUserExtend(user, userExtend);
                    // 通知界面回传数据更新界面
                    RxBus.getDefault().post(new AuthorityChangedEvent(user, userExtend));
                    // refreshStatus runs last, after the cache and the event are updated, so
                    // anything it reads back from the cache already holds the new state.
                    mView.refreshStatus();
                }
            }
        },1);
    }

    public void setSeeHisDynamicState(TLRPC.User user, int state) {
        addHttpSubscribe(mBaseApi.updateMeSeeUserState(user.id, state), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                if (BoolResponse.isSuccess(respResult)) {
                    UserExtend userExtend = UserUtil.getUserExtend(user);
                    userExtend.me_see_user_state = state;
                    UserUtil.putUserExtend(user, userExtend);
                    // 通知界面回传数据更新界面
                    RxBus.getDefault().post(new AuthorityChangedEvent(user, userExtend));
                    mView.refreshStatus();
                }
            }
        },1);
    }

    public void setAuthorityGrade(TLRPC.User user, int state) {
        addHttpSubscribe(mBaseApi.updateMutualMeUserState(user.id, state), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                if (BoolResponse.isSuccess(respResult)) {
                    UserExtend userExtend = UserUtil.getUserExtend(user);
                    // This setter calls the mutual endpoint and writes me_user_mutual_state, so
                    // each of the three setters changes its own field.
                    userExtend.me_user_mutual_state = state;
                    UserUtil.putUserExtend(user, userExtend);
                    // 通知界面回传数据更新界面
                    RxBus.getDefault().post(new AuthorityChangedEvent(user, userExtend));
                    mView.refreshStatus();
                }
            }
        },1);
    }
}
