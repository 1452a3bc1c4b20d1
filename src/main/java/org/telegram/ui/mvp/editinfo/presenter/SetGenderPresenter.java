/*
 * Sends the chosen gender to the server as code 1 for male and 2 otherwise, then mirrors it
 * locally once the request emits. It writes the code onto the cached current user, saves the
 * config, broadcasts a user-info change on the UI thread, tells the view, posts a
 * ChangeGenderEvent, and closes the view one second later.
 */
package org.telegram.ui.mvp.editinfo.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.ChangeGenderEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.RxBus;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.editinfo.contract.SetGenderContract;

public class SetGenderPresenter extends RxPresenter<SetGenderContract.View> {

    public void setGender(final boolean male) {
        addHttpSubscribe(mBaseApi.updateSex(male ? 1 : 2), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> resp) {

                // The current user may be missing from the cache; the sex field is then left
                // alone, but the config is still saved and every notification still fires.
                TLRPC.User user = MessagesController.getInstance().getUser(UserConfig.getInstance().getClientUserId());
                if (user != null) {
                    user.sex = male ? 1 : 2;
                }
                UserConfig.getInstance().saveConfig(true);
                // The notification is posted through runOnUIThread, so observers of
                // mainUserInfoChanged run on the UI thread.
                AndroidUtilities.runOnUIThread(() -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainUserInfoChanged);
                });
                mView.onSetGenderSuccess();
                
                RxBus.getDefault().post(new ChangeGenderEvent(male ? 1 : 2));
                
                // finishView runs 1000 ms after onSetGenderSuccess, so the view can show the
                // success state before it closes.
                timer(1000, () -> mView.finishView());
            }
        });
    }

}
