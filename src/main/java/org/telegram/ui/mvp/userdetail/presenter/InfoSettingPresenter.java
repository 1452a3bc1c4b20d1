/*
 * Carries out relationship actions from a user's info settings screen: removing a contact,
 * blocking, unblocking, and setting the me_see_user_state value. Contact removal and blocking go
 * through ContactsController and MessagesController. Only the state change uses the HTTP API and
 * reports back to the view.
 */
package org.telegram.ui.mvp.userdetail.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.AuthorityChangedEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.userdetail.contract.InfoSettingContract;

public class InfoSettingPresenter extends RxPresenter<InfoSettingContract.View> {

    public void deleteContact(TLRPC.User user) {
        // ContactsController.deleteContact takes a list, so the single user is wrapped in a
        // one-element list.
        ArrayList<TLRPC.User> users = new ArrayList<>();
        users.add(user);
        ContactsController.getInstance().deleteContact(users);
    }

    public void blockUser(int userId) {
        // A 5000 ms timer with no action is started before the block is sent; unblockUser follows
        // the same pattern.
        timer(5 * 1000, null, 1);
        MessagesController.getInstance().blockUser(userId);
    }

    public void unblockUser(int userId) {
        timer(5 * 1000, null, 1);
        MessagesController.getInstance().unblockUser(userId);
    }

    public void setSeeHisDynamicState(TLRPC.User user, int state) {
        addHttpSubscribe(mBaseApi.updateMeSeeUserState(user.id, state), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                // Local state changes only after the server reports success. The cached UserExtend
                // gets the new state, an AuthorityChangedEvent is posted, and then the view
                // refreshes. A failed call changes nothing.
                if (BoolResponse.isSuccess(result)) {
                    UserExtend userEntend = UserUtil.getUserExtend(user);
                    userEntend.me_see_user_state = state;
                    UserUtil.putUserExtend(user, userEntend);
                    RxBus.getDefault().post(new AuthorityChangedEvent(user, userEntend));
                    mView.refreshStatus();
                }
            }
        }, 1);
    }

}
