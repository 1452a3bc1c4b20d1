/*
 * Sets the current user's remark name for a channel with editChannelRemarkName, applies any
 * returned updates, and tells the view whether the reply was non-empty.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.TLUpdates;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupRemarkContract;

public class ChangeGroupRemarkPresenter extends RxPresenter<ChangeGroupRemarkContract.View> {
    private int currentAccount = UserConfig.selectedAccount;

    public void changeGroupRemark(int chatId, String remark) {
        TLRPC.InputChannel inputChannel = MessagesController.getInstance(currentAccount).getInputChannel(chatId);
        // As with the nickname, the remark is always set for the account's own user.
        final TLRPC.InputUser inputUser = MessagesController.getInstance(currentAccount).getInputUser(UserConfig.getInstance(currentAccount).getCurrentUser());
        addHttpSubscribe(mBaseApi.editChannelRemarkName(inputChannel, inputUser, remark), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> respResult) {
                if (!respResult.isEmpty()) {
                    TLRPC.Updates res = respResult.get().result;
                    MessagesController.getInstance(currentAccount).processUpdates(res, false);
                }
                // The view is told on both paths. A reply without a result counts as failure, and
                // no updates are applied.
                mView.onChangeRemark(!respResult.isEmpty());
            }
        },1);
    }
}
