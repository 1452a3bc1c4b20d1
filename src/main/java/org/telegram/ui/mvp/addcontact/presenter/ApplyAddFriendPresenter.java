/*
 * Sends friend-request, acceptance and per-contact visibility changes to the server. Only when
 * BoolResponse.isSuccess reports success does it mirror them locally and notify the
 * ApplyAddFriendContract view. applyAddFriend and agreeFriendApply end by closing the view through
 * timer with 1000 after showing a toast. The three permission setters share one pattern: change
 * one field of the user's UserExtend, store it back through UserUtil, post an
 * AuthorityChangedEvent on RxBus for other subscribers, then ask this view to refresh. A response
 * that is not a success changes nothing locally and leaves the view open.
 */
package org.telegram.ui.mvp.addcontact.presenter;

import com.guoliao.im.R;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.AuthorityChangedEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.addcontact.contract.ApplyAddFriendContract;

public class ApplyAddFriendPresenter extends RxPresenter<ApplyAddFriendContract.View> {

    /**
     * remarkName and source are passed to addNewUser unchanged; userId is reused afterwards for
     * the contact check and the local user lookup.
     */
    public void applyAddFriend(final int userId, String addMessage, final String remarkName, int source) {
        addHttpSubscribe(mBaseApi.addNewUser(userId, addMessage, remarkName, source),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> now) {
                        if (BoolResponse.isSuccess(now)) {
                            MyToastUtil.showShort(R.string.RequestAddFriendSuccess);
                            // if the user is already a contact, add them locally right away
                            addHttpSubscribe(mBaseApi.isUserContact(userId), new CommonSubscriber<RespResult<BoolResponse>>() {
                                @Override
                                public void onNext(RespResult<BoolResponse> now) {
                                    // Only a successful isUserContact answer adds the user cached
                                    // in MessagesController to local contacts; any other answer
                                    // leaves local contacts untouched.
                                    if (BoolResponse.isSuccess(now)) {
                                        TLRPC.User user = MessagesController.getInstance().getUser(userId);
                                        UserUtil.addContact(user);
                                    }
                                }
                            }, 0);
                            // The close is scheduled right after the contact check is started, not
                            // after it answers, so the view can finish before that check returns.
                            timer(1000, () -> {
                                mView.finishView();
                            });

                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Errors go only to the default CommonSubscriber handling; the view stays
                        // open and nothing local changes.
                        super.onError(e);
                    }
                }, 1
        );
    }

    /**
     * applyId identifies the request being accepted; it goes to handleNewUser together with userId
     * and remarkName.
     */
    public void agreeFriendApply(int userId, long applyId, String remarkName) {
        addHttpSubscribe(mBaseApi.handleNewUser(applyId, userId, remarkName),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> now) {
                        if (BoolResponse.isSuccess(now)) {
                            TLRPC.User user = MessagesController.getInstance().getUser(userId);
                            // The remark name overwrites first_name on the cached user object
                            // before it is added as a contact, so the local contact carries the
                            // name chosen here.
                            user.first_name = remarkName;
                            UserUtil.addContact(user);
                            MyToastUtil.showShort(R.string.AddContactSuccess);
                            timer(1000, () -> {
                                mView.finishView();
                            });

                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }, 1
        );
    }

    /**
     * Sets user_see_me_state in the user's UserExtend; the local copy changes only after the
     * server accepts the new state.
     */
    public void setSeeMyDynamicState(TLRPC.User user, int state) {
        addHttpSubscribe(mBaseApi.updateUserSeeMeState(user.id, state),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> booleanRespResult) {
                        if (BoolResponse.isSuccess(booleanRespResult)) {
                            // Read, change and write back in this order; because the event is
                            // posted after putUserExtend, subscribers receive the record that has
                            // already been stored.
                            UserExtend userExtend = UserUtil.getUserExtend(user);
                            userExtend.user_see_me_state = state;
                            UserUtil.putUserExtend(user, userExtend);
                            RxBus.getDefault().post(new AuthorityChangedEvent(user, userExtend));
                            mView.refreshStatus();
                        }
                    }
                }, 1);
    }

    /**
     * Same flow as setSeeMyDynamicState, but for me_see_user_state through updateMeSeeUserState.
     */
    public void setSeeHisDynamicState(TLRPC.User user, int state) {
        addHttpSubscribe(mBaseApi.updateMeSeeUserState(user.id, state),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> booleanRespResult) {
                        if (BoolResponse.isSuccess(booleanRespResult)) {
                            UserExtend userExtend = UserUtil.getUserExtend(user);
                            userExtend.me_see_user_state = state;
                            UserUtil.putUserExtend(user, userExtend);
                            RxBus.getDefault().post(new AuthorityChangedEvent(user, userExtend));
                            mView.refreshStatus();
                        }
                    }
                }, 1);
    }

    /**
     * Same flow again, for me_user_mutual_state through updateMutualMeUserState.
     */
    public void setAuthorityGrade(TLRPC.User user, int state) {
        addHttpSubscribe(mBaseApi.updateMutualMeUserState(user.id, state),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> booleanRespResult) {
                        if (BoolResponse.isSuccess(booleanRespResult)) {
                            UserExtend userExtend = UserUtil.getUserExtend(user);
                            userExtend.me_user_mutual_state = state;
                            UserUtil.putUserExtend(user, userExtend);
                            RxBus.getDefault().post(new AuthorityChangedEvent(user, userExtend));
                            mView.refreshStatus();
                        }
                    }
                }, 1);
    }

}
