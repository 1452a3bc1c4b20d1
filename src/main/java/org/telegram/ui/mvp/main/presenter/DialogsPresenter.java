/*
 * Presenter for the dialogs screen with no behaviour beyond its RxPresenter base.
 */
package org.telegram.ui.mvp.main.presenter;

import org.telegram.base.RxPresenter;

public class DialogsPresenter extends RxPresenter {

}
