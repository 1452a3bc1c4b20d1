/*
 * Presenter for FollowDynamicFragment; it adds nothing to the raw RxPresenter.
 */
package org.telegram.ui.mvp.follow.presenter;

import org.telegram.base.RxPresenter;

public class FollowDynamicPresenter extends RxPresenter{
}
