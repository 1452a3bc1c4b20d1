/*
 * Raw RxPresenter subclass with no members; all behavior is inherited.
 */
package org.telegram.ui.mvp.userdetail.presenter;

import org.telegram.base.RxPresenter;

public class UserDynamicPresenter extends RxPresenter {
}
