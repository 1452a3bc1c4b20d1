/*
 * Sets the sign-in password for SetPasswordActivity, either with a verification code or with the
 * old password, and also requests codes. Both setter paths report through onSetPassword and pass
 * only the exception's message to the view's onError, so the view never receives the exception
 * object.
 */
package org.telegram.ui.mvp.setpassword.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.setpassword.activity.SetPasswordActivity;

public class SetPasswordPresenter extends RxPresenter<SetPasswordActivity> {

    public SetPasswordPresenter() {
    }

    public void setPassword(int type, String password, String code) {
        // Success needs a non-empty result with a successful payload, so an empty result reports
        // false.
        addHttpSubscribe(mBaseApi.setSignInPassword(type, password, code), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                mView.onSetPassword(!boolResponse.isEmpty() && boolResponse.get().isSuccess());
            }

            @Override
            public void onError(Throwable e) {
                mView.onError(e.getMessage());
            }
        });
    }


    public void setPasswordwithOld(String old, String newPwd) {
        // The old and new passwords are sent as given, and onSetPassword is reused, so the view
        // handles both setter paths with one callback.
        addHttpSubscribe(mBaseApi.setSignInPasswordByOldPassword(old, newPwd), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                mView.onSetPassword(!boolResponse.isEmpty() && boolResponse.get().isSuccess());
            }

            @Override
            public void onError(Throwable e) {
                mView.onError(e.getMessage());
            }
        });
    }

    @SuppressWarnings("WrongConstant")
    public void requestCode(String to) {
        addHttpSubscribe(mBaseApi.sendVerifyCode(to), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                // Reports true only for a non-empty, successful result. Errors are left to the
                // subscriber's default handling because onError is not overridden here.
                mView.onRequestCode(!boolResponse.isEmpty() && boolResponse.get().isSuccess());
            }
        });
    }

}
