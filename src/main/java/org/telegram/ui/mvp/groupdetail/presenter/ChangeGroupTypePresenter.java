/*
 * A presenter with no members of its own; all of its behaviour comes from RxPresenter.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import org.telegram.base.RxPresenter;

public class ChangeGroupTypePresenter extends RxPresenter {

}
