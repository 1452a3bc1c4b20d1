/*
 * Presenter for TestActivity, declared with the raw RxPresenter type.
 */
package org.telegram.ui.mvp.test;

import org.telegram.base.RxPresenter;

public class TestPresenter extends RxPresenter {
}
