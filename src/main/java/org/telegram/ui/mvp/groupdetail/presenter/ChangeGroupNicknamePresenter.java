/*
 * Sets the current user's nickname inside a channel with editGroupNickName and applies any
 * returned updates to MessagesController. The view is then told whether the reply carried a
 * result.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.TLUpdates;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupNicknameContract;

public class ChangeGroupNicknamePresenter extends RxPresenter<ChangeGroupNicknameContract.View> {
    private int currentAccount = UserConfig.selectedAccount;

    public void changeGroupNickname(final int chatID, String nickname) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatID);
        // The nickname always targets the account's own user, never another member.
        TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(UserConfig.getInstance(currentAccount).getCurrentUser());
        addHttpSubscribe(mBaseApi.editGroupNickName(inputChannel, inputUser, nickname), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> respResult) {
                if (!respResult.isEmpty()) {
                    TLRPC.Updates updates = respResult.get().result;
                    MessagesController.getInstance(currentAccount).processUpdates(updates, false);
                }
                // Success means only that the reply was non-empty; the content of the updates is
                // not checked.
                mView.onChangeNickname(!respResult.isEmpty());
            }
        });
    }
}
