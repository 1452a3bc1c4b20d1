/*
 * Presenter for TestArchiveActivity, typed directly to that activity as its view.
 */
package org.telegram.ui.mvp.test.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.ui.mvp.test.activity.TestArchiveActivity;

public class TestArchivePresenter extends RxPresenter<TestArchiveActivity> {


}
