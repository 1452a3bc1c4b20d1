/*
 * Sends the chosen region string to the server and, if the response reports success, stores it in
 * the current user's extended profile and saves the config. It then tells the view and posts a
 * SetRegionEvent carrying the same string. Any other response leads to onSetRegionFail.
 */
package org.telegram.ui.mvp.region.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.SetRegionEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.region.contract.RegionContract;

public class RegionPresenter extends RxPresenter<RegionContract.View> {
    public void setRegion(final String region) {
        addHttpSubscribe(mBaseApi.setRegion(region), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> t) {
                if (BoolResponse.isSuccess(t)) {
                    TLRPC.User user = AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser();
                    UserExtend userExtend = UserUtil.getUserExtend(user);
                    // The same JSON string that was sent to the server is stored as user_position,
                    // so the local copy matches what the server accepted.
                    userExtend.user_position = region;
                    UserUtil.putUserExtend(user, userExtend);
                    UserConfig.getInstance().saveConfig(true);
                    // The view is told before the event is posted, so the region screen starts
                    // closing before other subscribers react.
                    mView.onSetRegionSuccess();
                    RxBus.getDefault().post(new SetRegionEvent(region));
                } else
                    mView.onSetRegionFail();
            }
        }, 1);
    }
}
