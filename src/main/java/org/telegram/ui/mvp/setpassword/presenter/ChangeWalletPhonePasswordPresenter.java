/*
 * Presenter for ChangeWalletPhoneWithPasswordActivity that adds no requests, holding only what it
 * inherits from RxPresenter.
 */
package org.telegram.ui.mvp.setpassword.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.ui.mvp.setpassword.activity.ChangeWalletPhoneWithPasswordActivity;

public class ChangeWalletPhonePasswordPresenter extends RxPresenter<ChangeWalletPhoneWithPasswordActivity> {
    public ChangeWalletPhonePasswordPresenter() {
    }

}
