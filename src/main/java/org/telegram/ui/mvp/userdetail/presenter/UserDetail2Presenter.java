/*
 * Presenter bound to UserDetail2Activity with no members; everything comes from RxPresenter.
 */
package org.telegram.ui.mvp.userdetail.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail2Activity;

public class UserDetail2Presenter extends RxPresenter<UserDetail2Activity> {
}
