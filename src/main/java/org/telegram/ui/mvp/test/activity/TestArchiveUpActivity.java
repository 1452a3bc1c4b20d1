/*
 * Activity shell for the upward archive test screen, typed to TestArchiveUpPresenter through
 * BaseActivity.
 */
package org.telegram.ui.mvp.test.activity;

import org.telegram.base.BaseActivity;
import org.telegram.ui.mvp.test.presenter.TestArchiveUpPresenter;

public class TestArchiveUpActivity extends BaseActivity<TestArchiveUpPresenter> {

    @Override
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

}
