/*
 * Presenter bound to UserDetail3Activity with no members; everything comes from RxPresenter.
 */
package org.telegram.ui.mvp.userdetail.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class UserDetail3Presenter extends RxPresenter<UserDetail3Activity> {
}
