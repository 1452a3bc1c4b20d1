/*
 * Presenter with no members of its own; all behaviour comes from RxPresenter.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import org.telegram.base.RxPresenter;

public class CircleOfFriendPresenter extends RxPresenter {
}
