/*
 * Saves a new nickname through UserUtil.saveNickname. Only when the save emits true does it notify
 * the view, post a ChangeNicknameEvent carrying the current user from UserConfig, and close the
 * view one second later.
 */
package org.telegram.ui.mvp.editinfo.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.ChangeNicknameEvent;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.ui.mvp.editinfo.contract.SetNicknameContract;

public class SetNicknamePresenter extends RxPresenter<SetNicknameContract.View> {

    public void setNickname(final String remarkName) {
        addCommonSubscribe(UserUtil.saveNickname(remarkName), new CommonSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean ok) {
                // A false result does nothing, so the view stays open and gets no callback.
                if (ok) {
                    mView.onSetNicknameSuccess();
                    RxBus.getDefault().post(new ChangeNicknameEvent(UserConfig.getInstance().getCurrentUser()));
                    timer(1000, () -> mView.finishView());
                }
            }
        });
    }

}
