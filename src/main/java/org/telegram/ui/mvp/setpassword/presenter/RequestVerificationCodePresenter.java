/*
 * Requests verification codes for the RequestVerificationCodeContract view, either to an address
 * or as a wallet SMS chosen by type, and reports the outcome through the view's callbacks. The
 * wallet path receives a JSON string in the response and decodes it with Gson before it picks a
 * callback.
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
import org.telegram.ui.mvp.setpassword.contract.RequestVerificationCodeContract;

public class RequestVerificationCodePresenter extends RxPresenter<RequestVerificationCodeContract.View> {
    public RequestVerificationCodePresenter() {
    }

    @SuppressWarnings("WrongConstant")
    public void requestCode(String to) {
        addHttpSubscribe(mBaseApi.sendVerifyCode(to), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                // The second argument is an empty string because this path has no message to pass
                // on.
                mView.onRequestCode(!boolResponse.isEmpty() && boolResponse.get().isSuccess(), "");
            }
        });
    }

    @SuppressWarnings("WrongConstant")
    public void requestCodeWallet(int sms_type) {
        addHttpSubscribe(mBaseApi.sendSms(sms_type), new CommonSubscriber<RespResult<CommonString>>() {
            @Override
            public void onNext(RespResult<CommonString> boolResponse) {
                Gson gson = new Gson();
                // The TypeToken subclass keeps the generic type DataBean<SmsBean>, so Gson builds
                // an SmsBean for getData() rather than a generic map.
                DataBean<SmsBean> code = gson.fromJson(boolResponse.get().result, new TypeToken<DataBean<SmsBean>>() {
                }.getType());
                // Only a code of exactly 20000 passes the token to onRequestCodeToken; any other
                // code sends false and the decoded message to onRequestCode.
                if (code.getCode() == 20000) {
                    mView.onRequestCodeToken(true, code.getData().getToken());
                } else {
                    mView.onRequestCode(false, code.getMsg());
                }
            }
        });
    }
}
