package org.telegram.ui.mvp.setpassword.activity;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;
import org.telegram.ui.mvp.setpassword.presenter.ChangeWalletPhonePasswordPresenter;

/**
 * A screen driven by ChangeWalletPhonePasswordPresenter that implements only the plain BaseView
 * contract.
 */
public class ChangeWalletPhoneWithPasswordActivity extends BaseActivity<ChangeWalletPhonePasswordPresenter> implements BaseView {

    @Override
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

}
