/*
 * Requests verification codes and binds an account for SendVerificationCodeWithAccountActivity,
 * proving ownership either with a verification code or with a password. Both bind methods send the
 * type, the account and newCode to the base API along with that proof. Both report through
 * onBindAccount, so the view gets the same callback whichever path ran. Failures of either bind
 * request go to the view's handleError, and their subscribers are given setShowErrorMsg(false).
 */
package org.telegram.ui.mvp.setpassword.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.myUtil.PasswordUtil;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.setpassword.activity.SendVerificationCodeWithAccountActivity;

public class SendVerificationCodeWithAccountPresenter extends RxPresenter<SendVerificationCodeWithAccountActivity> {
    public SendVerificationCodeWithAccountPresenter() {
    }

    @SuppressWarnings("WrongConstant")
    public void requestCode(String to) {
        addHttpSubscribe(mBaseApi.sendVerifyCode(to), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                // True only for a non-empty result whose payload reports success.
                mView.onRequestCode(!boolResponse.isEmpty() && boolResponse.get().isSuccess());
            }
        });
    }

    @SuppressWarnings("WrongConstant")
    public void bindAccount(int type, String account, String code, String newCode) {
        addHttpSubscribe(mBaseApi.bindAccountByVerifyCode(type, account, code, newCode), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                // An empty result counts as a failed bind, the same as a payload that does not
                // report success.
                mView.onBindAccount(!boolResponse.isEmpty() && boolResponse.get().isSuccess());
            }

            @Override
            public void onError(Throwable e) {
                mView.handleError((Exception) e);
            }
        }.setShowErrorMsg(false));
    }

    @SuppressWarnings("WrongConstant")
    public void bindAccountByPassword(int type, String account, String pwd, String newCode) {
        // The pwd argument goes through PasswordUtil.encrypt before it is put in the request,
        // while type, account and newCode are sent as given.
        addHttpSubscribe(mBaseApi.bindAccountByPassword(type, account, PasswordUtil.encrypt(pwd), newCode), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponse) {
                mView.onBindAccount(!boolResponse.isEmpty() && boolResponse.get().isSuccess());
            }

            @Override
            public void onError(Throwable e) {
                mView.handleError((Exception) e);
            }
        }.setShowErrorMsg(false));
    }


}
