/*
 * Applies a remark name and a description to another user. The remark name is written into the
 * local user's first_name with no server call. The description is sent to the API and then copied
 * into the local UserExtend, and each change is posted on RxBus.
 */
package org.telegram.ui.mvp.userdetail.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.ChangeUserDescriptionEvent;
import org.telegram.entity.eventbus.RemarkNameEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.userdetail.contract.SetRemarkNameContract;

public class SetRemarkNamePresenter extends RxPresenter<SetRemarkNameContract.View> {

    /**
     * 1.变更本地备注名
     */
    public void setRemarkName(int userId, String remarkName) {
        TLRPC.User user = MessagesController.getInstance().getUser(userId);
        // The remark is stored as first_name on the user object returned by MessagesController,
        // and UserUtil.addContact then records that user.
        user.first_name = remarkName;
        UserUtil.addContact(user);
        mView.onSetRemarkSuccess();
        RxBus.getDefault().post(new RemarkNameEvent(user));
        // The view is told to finish 1000 ms after success has been reported.
        timer(1000, () -> mView.finishView());

    }

    /**
     * 2.调用描述接口
     */
    public void updateDesc(int userId, String desc) {
        addHttpSubscribe(mBaseApi.updateDesc(userId, desc), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> booleanRespResult) {
                // This runs for any emitted response without checking the BoolResponse. The local
                // desc is updated and ChangeUserDescriptionEvent is posted whenever the request
                // emits.
                TLRPC.User user = MessagesController.getInstance().getUser(userId);
                UserExtend userExtend = UserUtil.getUserExtend(user);
                userExtend.desc = desc;
                UserUtil.putUserExtend(user, userExtend);
                RxBus.getDefault().post(new ChangeUserDescriptionEvent(desc));
            }
        });
    }
}
