/*
 * Drives the UserDetail4Activity profile by deciding which of five tabs have content and by
 * running contact, follow, fan and detail-info requests. getTab seeds tab flags 0 to 4 and starts
 * a chain of loadMedias calls, where each step starts the next from its callback. The chain checks
 * moments (16), then three local media types (10, 11, 12), then chats (17); only the chat step
 * calls updateTab. The other methods each send one API request and pass the outcome to the view or
 * a toast.
 */
package org.telegram.ui.mvp.userdetail.presenter;

import com.blankj.utilcode.util.CollectionUtils;
import com.guoliao.im.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.CommonInt;
import org.telegram.entity.response.CommonString;
import org.telegram.entity.response.Moments;
import org.telegram.entity.response.TLMessageChats;
import org.telegram.entity.response.UserDetailInfo;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.GsonUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;

public class UserDetail4Presenter extends RxPresenter<UserDetail4Activity> {

    /**
     * type names a step of the tab chain. Steps 16 and 17 query the server and return early, and
     * every other code ends in the local storage check below.
     */
    public void loadMedias(int userId, int type, HashMap<Integer, Boolean> tabMap) {
        // the tab check type is mapped to the media type queried in local storage
        int mediaType = type;
        if (type == 10) {
            mediaType = 0;
        } else if (type == 11) {
            mediaType = 1;
        } else if (type == 12) {
            mediaType = 3;
        } else if (type == 14) {
            mediaType = 5;
        } else if (type == 15) {
            mediaType = 6;
        } else if (type == 17) {
            Observable<RespResult<TLMessageChats>> observable;
            // For the account owner, any channel at all enables tab 4; for other users, only a
            // chat in common does. A limit of 1 is enough because only emptiness is tested.
            if (UserUtil.isOwner(userId)) {
                observable = mBaseApi.getAllChannels(0, 0, 1);
            } else {
                TLRPC.InputUser user = MessagesController.getInstance().getInputUser(userId);
                observable = mBaseApi.getCommonChatsNoCache(user, 0, 1);
            }
            addHttpSubscribe(observable, new CommonSubscriber<RespResult<TLMessageChats>>() {
                @Override
                public void onNext(RespResult<TLMessageChats> result) {
                    MessagesController.getInstance().putChats(result.get().result.chats, false);
                    if (result.get().result.chats.isEmpty()) {
                        tabMap.replace(4, false);
                    } else {
                        tabMap.replace(4, true);
                    }
                    // This is the last step of the chain and the only place the view receives the
                    // tab map, so the view gets all five flags at once.
                    mView.updateTab(tabMap);
                }
            });
            return;
        } else if (type == 16) {
            addHttpSubscribe(mBaseApi.getUserPhotosMoments(userId, 0, 1), new CommonSubscriber<RespResult<Moments>>() {
                @Override
                public void onNext(RespResult<Moments> result) {
                    // Tab 0 becomes true when at least one moment exists. The chain continues to
                    // step 10 either way.
                    if (!result.get().list.isEmpty()) {
                        tabMap.replace(0, true);
                    }
                    loadMedias(userId, 10, tabMap);
                }
            });
            return;
        }
        // Asks local message storage whether any message of mediaType exists with this user, and
        // the answer arrives in the callback.
        MessagesController.getInstance(UserConfig.selectedAccount).isMessagesWithTypeExist(userId, mediaType, new MessagesStorage.Back<Boolean>() {
            @Override
            public void back(Boolean isExist) {
                if (isExist) {
                    // Steps 10, 11 and 12 enable tabs 1, 2 and 3. Types 14 and 15 also reach this
                    // callback, but they set no tab and start no further step.
                    switch (type) {
                        case 10:
                            tabMap.replace(1, true);
                            break;
                        case 11:
                            tabMap.replace(2, true);
                            break;
                        case 12:
                            tabMap.replace(3, true);
                            break;
                    }
                }
                // Each media step starts the next one, running 10, 11, 12 and then 17. Example: if
                // only step 11 finds messages, tab 2 becomes true and the chain still reaches step
                // 17.
                switch (type) {
                    case 10:
                        loadMedias(userId, 11, tabMap);
                        break;
                    case 11:
                        loadMedias(userId, 12, tabMap);
                        break;
                    case 12:
                        loadMedias(userId, 17, tabMap);
                        break;
                }
            }
        });

    }

    public void getTab(int userId) {
        // HashMap.replace only changes keys that already exist, so every tab key must be seeded
        // with false here or the chain could never set it.
        HashMap<Integer, Boolean> tab = new HashMap<>();
        tab.put(0, false);
        tab.put(1, false);
        tab.put(2, false);
        tab.put(3, false);
        tab.put(4, false);
        loadMedias(userId, 16, tab);
    }

    public void addContact(int userId) {
        addHttpSubscribe(mBaseApi.isUserContact(userId), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                // A successful isUserContact check adds the user locally and shows a toast. Any
                // other response sends the view to the add-friend request flow.
                if (BoolResponse.isSuccess(result)) {
                    timer(5 * 1000, null, 1);
                    TLRPC.User user = MessagesController.getInstance().getUser(userId);
                    UserUtil.addContact(user);
                    MyToastUtil.showShort(R.string.AddSuccess);
                } else {
                    mView.enterApplyAddFriend();
                }
            }
        }, 1);
    }

    public void followUser(int userId) {
        addHttpSubscribe(mBaseApi.followUser(userId), new CommonSubscriber<RespResult<CommonInt>>() {
            @Override
            public void onNext(RespResult<CommonInt> result) {
                if (!result.isEmpty()) {
                    // The int returned by the server becomes the view's follow status, while
                    // unfollowUser sets 0.
                    mView.setFollowStatus(result.get().result);
                    MyToastUtil.showShort(R.string.FollowToastHint);
                }
            }
        }, 1);
    }

    public void unfollowUser(int userId) {
        addHttpSubscribe(mBaseApi.unfollowUser(userId), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                if (!result.isEmpty() && result.get().isSuccess()) {
                    mView.setFollowStatus(0);
                    MyToastUtil.showShort(R.string.CancelFollowToastHint);
                }
            }
        }, 1);
    }


    public void getUserDetailInfo(int mUserId) {
        addHttpSubscribe(mBaseApi.getUserMomentPowerAndDetail(CollectionUtils.newArrayList(mUserId)),
                new CommonSubscriber<RespResult<CommonString>>() {
                    @Override
                    public void onNext(RespResult<CommonString> result) {
                        if (!result.isEmpty()) {
                            // The result is a JSON array string. Only one id is requested, so the
                            // first entry is shown and cached in MessagesController under that id.
                            ArrayList<UserDetailInfo> userDetailInfos = GsonUtil.jsonToArrayList(result.get().result, UserDetailInfo.class);
                            UserDetailInfo userDetailInfo = userDetailInfos.get(0);
                            mView.showUserDetailInfo(userDetailInfo);
                            MessagesController.getInstance(UserConfig.selectedAccount).putUserDetailInfo(mUserId, userDetailInfo);
                        }
                    }
                });
    }

    public void isFriendVerify(int mUserId) {
        addHttpSubscribe(mBaseApi.userAddMeRequest(mUserId), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                // An empty or unsuccessful response is reported to the view as false.
                mView.onFriendVerify(!result.isEmpty() && result.get().isSuccess());
            }
        });
    }

    public void removeFan(int userId) {
        addHttpSubscribe(mBaseApi.unFollowFromUser(userId), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                // An empty or unsuccessful response is reported to the view as false.
                mView.onRemoveFan(!result.isEmpty() && result.get().isSuccess());
            }
        });
    }
}
