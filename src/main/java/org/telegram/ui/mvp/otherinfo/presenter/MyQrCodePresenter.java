/*
 * Fetches or regenerates the current user's QR code identifier and gives the view a string built
 * from it. Both methods send the client user id and expect the result to be JSON text with a
 * "uuid" key. They then pass showQrCode a fixed prefix followed by that uuid.
 */
package org.telegram.ui.mvp.otherinfo.presenter;

import com.blankj.utilcode.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.CommonString;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.otherinfo.contract.MyQrCodeContract;

public class MyQrCodePresenter extends RxPresenter<MyQrCodeContract.View> {

    public void getQrCodeUuid() {
        addHttpSubscribe(mBaseApi.getQrCodeUuid(1, UserConfig.getInstance().clientUserId), new CommonSubscriber<RespResult<CommonString>>() {
            @Override
            public void onNext(RespResult<CommonString> respResult) {
                // For an empty response or a blank result, the view is not updated at all.
                if (!respResult.isEmpty() && !StringUtils.isSpace(respResult.get().result)) {
                    try {
                        JSONObject json = new JSONObject(respResult.get().result);
                        mView.showQrCode("1_bhwl" + json.getString("uuid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * This method handles its reply the same way as getQrCodeUuid, so any change to the parsing or
     * the prefix must be made in both places.
     */
    public void resetQrCodeUuid() {
        addHttpSubscribe(mBaseApi.resetQrCodeUuid(1, UserConfig.getInstance().clientUserId), new CommonSubscriber<RespResult<CommonString>>() {
            @Override
            public void onNext(RespResult<CommonString> respResult) {
                if (!respResult.isEmpty() && !StringUtils.isSpace(respResult.get().result)) {
                    try {
                        JSONObject json = new JSONObject(respResult.get().result);
                        mView.showQrCode("1_bhwl" + json.getString("uuid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
