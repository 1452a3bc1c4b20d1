/*
 * Sends and checks codes for SendVerificationCodeActivity. requestCode asks for a code to be sent
 * to an address, sendCode checks a code the user entered, and requestCodeWallet asks for a wallet
 * SMS by type. Each call hands a base API request and a subscriber to addHttpSubscribe, and the
 * subscriber reduces the response to a success flag, plus a token for the wallet path, before
 * calling the view.
 */
package org.telegram.ui.mvp.setpassword.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.json.DataBean;
import org.telegram.entity.json.SmsBean;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.CommonString;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.setpassword.activity.SendVerificationCodeActivity;

public class SendVerificationCodePresenter extends RxPresenter<SendVerificationCodeActivity> {
    public SendVerificationCodePresenter() {
    }

    @SuppressWarnings("WrongConstant")
    public void sendCode(String to, String code) {
        // This subscriber is given setShowErrorMsg(false), while requestCode below keeps the
        // subscriber's default.
        addHttpSubscribe(mBaseApi.verifyCode(to, code), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                // True only for a non-empty result whose payload reports success.
                mView.onSendCode(!boolResponse.isEmpty() && boolResponse.get().isSuccess());
            }
        }.setShowErrorMsg(false));
    }

    @SuppressWarnings("WrongConstant")
    public void requestCode(String to) {
        addHttpSubscribe(mBaseApi.sendVerifyCode(to), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                mView.onRequestCode(!boolResponse.isEmpty() && boolResponse.get().isSuccess());
            }
        });
    }

    @SuppressWarnings("WrongConstant")
    public void requestCodeWallet(int sms_type) {
        addHttpSubscribe(mBaseApi.sendSms(sms_type), new CommonSubscriber<RespResult<CommonString>>() {
            @Override
            public void onNext(RespResult<CommonString> boolResponse) {
                Gson gson = new Gson();
                // The response text is decoded as JSON into DataBean<SmsBean>. On code 20000 the
                // token goes to the two-argument onRequestCode, and any other code calls the
                // one-argument form with false.
                DataBean<SmsBean> code = gson.fromJson(boolResponse.get().result, new TypeToken<DataBean<SmsBean>>() {
                }.getType());
                if (code.getCode() == 20000) {
                    mView.onRequestCode(true, code.getData().getToken());
                } else {
                    mView.onRequestCode(false);
                }
            }
        });
    }

}
