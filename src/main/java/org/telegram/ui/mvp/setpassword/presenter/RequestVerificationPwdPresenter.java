/*
 * Presenter for RequestVerificationPwdActivity that adds no requests, holding only what it
 * inherits from RxPresenter.
 */
package org.telegram.ui.mvp.setpassword.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.ui.mvp.setpassword.activity.RequestVerificationPwdActivity;

public class RequestVerificationPwdPresenter extends RxPresenter<RequestVerificationPwdActivity> {

    public RequestVerificationPwdPresenter() {
    }

}
