/*
 * Declares a screen tied to a plain RxPresenter whose layout and setup methods both throw
 * AbstractMethodError whenever called.
 */
package org.telegram.ui.mvp.follow.activity;

import org.telegram.base.BaseActivity;
import org.telegram.base.RxPresenter;

public class FollowAndFansActivity extends BaseActivity<RxPresenter<FollowAndFansActivity>> {

    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

}
