/*
 * Looks up a user from a typed key and tells the AddContactActivity view what it found, and
 * supplies the fixed rows of the add-contact list. An all-digit key is tried first as a phone
 * number, and an empty or failed phone result falls through to a username search. A key with any
 * other character goes straight to the username search. The view gets showUserDetail with the
 * first user that passes the UserUtil filter, tagged 1 for a phone match and 2 for a username
 * match, or showSearchEmpty when the username search finds nothing or fails.
 */
package org.telegram.ui.mvp.addcontact.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.UserList;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.fragment.AddContactActivity;

public class AddContactPresenter extends RxPresenter<AddContactActivity> {

    public void searchUser(String key) {
        // isSpace is true for null, empty or whitespace-only keys, so no request is sent and the
        // view gets no callback at all.
        if (StringUtils.isSpace(key)) {
            return;
        }

        // For example "13800001111" takes the phone path, while "alice" or "+86138" go straight to
        // the username search.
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
                    // A failed phone request is handled like a phone search with no match, not
                    // shown to the user as an error.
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
                // Filtering can leave nothing even when the server returned users, and that case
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

    /**
     * Builds three beans with types 0, 1 and 2 in that order and hands them to the view at once,
     * without any request.
     */
    public void requestData() {
        ArrayList<AddContactActivity.AddContactBean> contactBeanList = new ArrayList<>();
        contactBeanList.add(new AddContactActivity.AddContactBean(0));
        contactBeanList.add(new AddContactActivity.AddContactBean(1));
        contactBeanList.add(new AddContactActivity.AddContactBean(2));
        mView.updateList(contactBeanList);
    }

}
