/*
 * Checks whether an account is still free and requests a verification code for it, and reports
 * each result to BindAccountActivity. Each method hands a base API request and a subscriber to the
 * inherited addHttpSubscribe, and the two methods share no state beyond the inherited view and API
 * fields.
 */
package org.telegram.ui.mvp.setpassword.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.setpassword.activity.BindAccountActivity;

public class BindAccountPresenter extends RxPresenter<BindAccountActivity> {

    public BindAccountPresenter() {
    }

    @SuppressWarnings("WrongConstant")
    public void checkAccount(String account) {
        // Failures reach the view's handleError because onError is overridden, and this subscriber
        // is given setShowErrorMsg(false).
        addHttpSubscribe(mBaseApi.checkAccount(account), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                // a successful check means the account is already registered
                if (boolResponse.isEmpty() || !boolResponse.get().isSuccess())
                    mView.onCheckAccount(true);
                else
                    mView.handleError(new Exception("EMAIL_REGISTERED"));
            }

            @Override
            public void onError(Throwable e) {
                mView.handleError((Exception) e);
            }
        }.setShowErrorMsg(false));
    }

    @SuppressWarnings("WrongConstant")
    public void requestCode(String to) {
        addHttpSubscribe(mBaseApi.sendVerifyCode(to), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                // Reports true only when the result is non-empty and its payload reports success,
                // so an empty result reports false.
                mView.onRequestCode(!boolResponse.isEmpty() && boolResponse.get().isSuccess());
            }
        });
    }
}
