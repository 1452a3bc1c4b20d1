/*
 * Loads and edits the two dynamic-visibility user lists for the view. requestList fetches up to
 * 1000 users from offset 0 from one of two endpoints and passes them to showList. Each single-user
 * setter sends state 0 for one user. Only after the server reports success does it copy that state
 * into the user's cached UserExtend and post an AuthorityChangedEvent; it does not call the view.
 * addMembers sends state 1 for a batch of ids and, on success, reloads the list of the same type,
 * so the view shows the server's copy.
 */
package org.telegram.ui.mvp.otherinfo.presenter;

import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.AuthorityChangedEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.UserExtend;
import org.telegram.entity.response.UserList;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.otherinfo.contract.DynamicPrivacyContract;

public class DynamicPrivacyPresenter extends RxPresenter<DynamicPrivacyContract.View> {

    public void requestList(int type) {
        // type 10 requests the "me see user" list, any other type the "user see me" list
        addHttpSubscribe(type == 10 ? mBaseApi.getMeSeeUserList(0, 1000) : mBaseApi.getUserSeeMeList(0, 1000),
                new CommonSubscriber<RespResult<UserList>>() {
            @Override
            public void onNext(RespResult<UserList> respResult) {
                // An empty response reaches the view as null rather than as an empty list, so
                // showList must accept null.
                List<TLRPC.User> userList = respResult.isEmpty() ? null : respResult.get().list;
                mView.showList(userList);
            }
        });
    }

    public void setSeeMyDynamicState(TLRPC.User user) {
        //设置不让谁看我的朋友圈
        addHttpSubscribe(mBaseApi.updateUserSeeMeState(user.id, 0), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                if (BoolResponse.isSuccess(respResult)) {
                    // The cached extension is read, changed and stored back only on success, so a
                    // failed request leaves the local state as it was.
                    UserExtend userExtend = UserUtil.getUserExtend(user);
                    userExtend.user_see_me_state = 0;
                    UserUtil.putUserExtend(user, userExtend);
                    // 通知界面回传数据更新界面
                    RxBus.getDefault().post(new AuthorityChangedEvent(user, userExtend));
                }
            }
        },1);
    }

    public void setSeeHisDynamicState(TLRPC.User user) {
        //设置不看谁的朋友圈
        addHttpSubscribe(mBaseApi.updateMeSeeUserState(user.id, 0), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                if (BoolResponse.isSuccess(respResult)) {
                    UserExtend userExtend = UserUtil.getUserExtend(user);
                    userExtend.me_see_user_state = 0;
                    UserUtil.putUserExtend(user, userExtend);
                    // 通知界面回传数据更新界面
                    RxBus.getDefault().post(new AuthorityChangedEvent(user, userExtend));
                }
            }
        },1);
    }

    /**
     * 添加成员
     *
     * @param type             添加类型
     * @param addMemberIdList 添加成员列表
     */
    public void addMembers(final int type, List<Integer> addMemberIdList) {
        addHttpSubscribe(type == 10 ? mBaseApi.updateMeSeeUserStates(addMemberIdList, 1) : mBaseApi.updateUserSeeMeStates(addMemberIdList, 1),
                new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                if (BoolResponse.isSuccess(respResult)) {
                    // Reloading with the same type refreshes the list that was just edited. When
                    // the server refuses, nothing is reloaded and the view keeps its current list.
                    requestList(type);
                }
            }
        });
    }
}
