/*
 * Sends label changes to the server: create a label for a set of user ids, update a label from its
 * old name to a new name with new ids, or delete a label. Each request reports only a success flag
 * to the matching view callback and carries no label data back.
 */
package org.telegram.ui.mvp.setting.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.setting.contract.UserLabelContract;

public class UserLabelPresenter extends RxPresenter<UserLabelContract.View> {

    public void addUserLabel(ArrayList<Integer> userIds, String label) {
        addHttpSubscribe(mBaseApi.addUserLabel(userIds, label), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                mView.onAddUserLabel(BoolResponse.isSuccess(respResult));
            }
        }, 1);
    }

    /**
     * The old name is what identifies the label being updated, because no other key is passed.
     */
    public void updateUserLabel(String oldLabel, String newLabel, ArrayList<Integer> userIds) {
        addHttpSubscribe(mBaseApi.updateUserLabel(oldLabel, newLabel, userIds), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                mView.onUpdateUserLabel(BoolResponse.isSuccess(respResult));
            }
        }, 1);
    }

    /**
     * The label is addressed by its name alone, so across all three calls the name serves as the
     * label's key.
     */
    public void deleteUserLabel(String label) {
        addHttpSubscribe(mBaseApi.deleteUserLabel(label), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                mView.onDeleteUserLabel(BoolResponse.isSuccess(respResult));
            }
        }, 1);
    }
}
