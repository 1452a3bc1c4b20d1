/*
 * Loads one of two moment-privacy exception lists and puts its users into the account's
 * MessagesController cache. It then turns them into letter-sectioned rows for the view. Adding and
 * removing users both go through setStates, which writes one state value for all the ids and
 * reloads the whole list on success. The view is therefore only ever fed through extracted.
 */
package org.telegram.ui.mvp.setting.presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.item.PrivacyUserBean;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.UserList;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.PinyinUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.setting.contract.PrivacyUserContract;

/**
 * Type 10: users whose moments I don't see (me-see-user state); type 11: users who may not see
 * mine (user-see-me state). A listed user has state 1; removing sets it back to 0.
 */
public class PrivacyUserPresenter extends RxPresenter<PrivacyUserContract.View> {

    public void loadUsers(int type) {
        // Any type other than 10 is treated as the user-see-me list, so a wrong type silently
        // loads that list.
        addHttpSubscribe(type == 10 ? mBaseApi.getMeSeeUserList(0, 1000) : mBaseApi.getUserSeeMeList(0, 1000),
                new CommonSubscriber<RespResult<UserList>>() {
            @Override
            public void onNext(RespResult<UserList> respResult) {
                ArrayList<TLRPC.User> users = new ArrayList<>();
                // An empty response or a null list gives an empty user list, which still reaches
                // the view as an empty row list.
                if (!respResult.isEmpty() && respResult.get().list != null) {
                    users.addAll(respResult.get().list);
                }
                // The users are put into the account's cache before the rows that hold the same
                // User objects reach the view.
                MessagesController.getInstance(UserConfig.selectedAccount).putUsers(users, false);
                extracted(users);
            }
        });
    }

    public void addUsers(int type, ArrayList<Integer> userIds) {
        setStates(type, userIds, 1);
    }

    public void removeUsers(int type, ArrayList<Integer> userIds) {
        setStates(type, userIds, 0);
    }

    /**
     * A success reloads the whole list rather than patching the rows. A failed update reloads
     * nothing and tells the view nothing.
     */
    private void setStates(int type, List<Integer> userIds, int state) {
        addHttpSubscribe(type == 10 ? mBaseApi.updateMeSeeUserStates(userIds, state) : mBaseApi.updateUserSeeMeStates(userIds, state),
                new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                if (BoolResponse.isSuccess(respResult)) {
                    loadUsers(type);
                }
            }
        });
    }

    /**
     * Sorts the users by the letter of their name and puts a section row before each letter.
     */
    public void extracted(ArrayList<TLRPC.User> users) {
        ArrayList<TLRPC.User> sorted = new ArrayList<>(users);
        // The sort compares the letter alone; Collections.sort is stable, so users who share a
        // letter keep the server's order.
        Collections.sort(sorted, (a, b) -> letter(a).compareTo(letter(b)));
        List<PrivacyUserBean> rows = new ArrayList<>();
        String section = null;
        for (TLRPC.User user : sorted) {
            String letter = letter(user);
            // Example: sorted letters A, A, B give the rows section A, user, user, section B,
            // user. A section starts only when the letter changes, which relies on the sort above.
            if (!letter.equals(section)) {
                section = letter;
                rows.add(new PrivacyUserBean(PrivacyUserBean.TYPE_SECTION, section));
            }
            rows.add(new PrivacyUserBean(PrivacyUserBean.TYPE_USER, user));
        }
        mView.onLoadUsers(rows);
    }

    /**
     * The letter is computed again from the display name on each call, both in the comparator and
     * in the loop.
     */
    private static String letter(TLRPC.User user) {
        return PinyinUtil.getLetter(UserUtil.getUserName(user));
    }
}
