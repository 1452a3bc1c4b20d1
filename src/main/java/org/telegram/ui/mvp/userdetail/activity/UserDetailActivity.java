package org.telegram.ui.mvp.userdetail.activity;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;
import org.telegram.ui.mvp.userdetail.presenter.UserDetailPresenter;

/**
 * UserDetailActivity is the user detail screen on the UserDetailPresenter base.
 */
public class UserDetailActivity extends BaseActivity<UserDetailPresenter> implements BaseView {
    /**
     * Any call of this method ends in AbstractMethodError.
     */
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    /**
     * Any call of this method ends in AbstractMethodError.
     */
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }
}
