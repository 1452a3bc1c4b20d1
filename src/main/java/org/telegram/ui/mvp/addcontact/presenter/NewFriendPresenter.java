/*
 * Backs the new-friends screen: it runs the same user search as the add-contact screen, loads
 * incoming friend requests and deletes a request. Search tries an all-digit key as a phone number
 * and falls back to a username search when that gives no eligible user or fails. The first match
 * goes to showUserDetail tagged 1 for phone and 2 for username; otherwise the view gets
 * showSearchEmpty. Loading requests also hands each requester's user object to MessagesController
 * before the view receives the list.
 */
package org.telegram.ui.mvp.addcontact.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.NewUserMsg;
import org.telegram.entity.response.NewUserMsgList;
import org.telegram.entity.response.UserList;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.addcontact.contract.NewFriendContract;

public class NewFriendPresenter extends RxPresenter<NewFriendContract.View> {

    public void searchUser(String key) {
        // Null, empty or whitespace-only keys return at once, with no request and no view
        // callback.
        if (StringUtils.isSpace(key)) {
            return;
        }

        if (TextUtils.isDigitsOnly(key)) {
            addHttpSubscribe(mBaseApi.searchUserByPhone(key, 1), new CommonSubscriber<RespResult<UserList>>() {
                @Override
                public void onNext(RespResult<UserList> now) {
                    ArrayList<TLRPC.User> userArrayList = new ArrayList<>();
                    for (TLRPC.User tmp : now.get().list) {
                        if (UserUtil.canSearchUserByPhone(tmp)) {
                            userArrayList.add(tmp);
                        }
                    }
                    // no phone match: fall back to searching by username
                    if (ObjectUtils.isEmpty(userArrayList)) {
                        searchUserByUsername(key);
                    } else {
                        mView.showUserDetail(userArrayList.get(0).id, 1);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A phone search error falls back to the username search instead of being
                    // shown.
                    searchUserByUsername(key);
                }
            }, 0);
        } else {
            searchUserByUsername(key);
        }

    }

    public void searchUserByUsername(String key) {
        if (StringUtils.isSpace(key)) {
            return;
        }
        addHttpSubscribe(mBaseApi.searchUserByUsername(key, 1), new CommonSubscriber<RespResult<UserList>>() {
            @Override
            public void onNext(RespResult<UserList> now) {
                ArrayList<TLRPC.User> userArrayList = new ArrayList<>();
                for (TLRPC.User tmp : now.get().list) {
                    if (UserUtil.canSearchUserByUserName(tmp)) {
                        userArrayList.add(tmp);
                    }
                }
                // Filtering with canSearchUserByUserName can empty a non-empty server list, which
                // is reported the same as no result.
                if (ObjectUtils.isEmpty(userArrayList)) {
                    mView.showSearchEmpty();
                } else {
                    mView.showUserDetail(userArrayList.get(0).id, 2);
                }
            }

            @Override
            public void onError(Throwable e) {
                mView.showSearchEmpty();
            }

        }, 0);
    }

    public void requestNewFriendList() {
        addHttpSubscribe(mBaseApi.getNewUserList(), new CommonSubscriber<RespResult<NewUserMsgList>>() {
            @Override
            public void onNext(RespResult<NewUserMsgList> now) {
                // An empty response, or a missing or empty list, reaches showList as null rather
                // than as an empty list, so the view must accept null.
                if (now.isEmpty() || ObjectUtils.isEmpty(now.get().list)) {
                    mView.showList(null);
                    return;
                }

                // Each request's req_user is collected and passed to MessagesController.putUsers
                // before showList; ApplyAddFriendPresenter.agreeFriendApply later reads users back
                // by id from that same controller.
                ArrayList<TLRPC.User> userList = new ArrayList<>();
                for (NewUserMsg msg : now.get().list) {
                    userList.add(msg.req_user);
                }

                MessagesController.getInstance().putUsers(userList, false);
                mView.showList(now.get().list);
            }
        });
    }

    /**
     * The entry is removed from the view only when the server confirms the delete; after a failed
     * delete it stays in the list.
     */
    public void deleteApplyUser(long applyId) {
        addHttpSubscribe(mBaseApi.deleteAddUserRequest(applyId), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> now) {
                if (BoolResponse.isSuccess(now)) {
                    mView.removeApplyUser(applyId);
                }
            }
        });
    }
}
