/*
 * Activity shell for the archive test screen, typed to TestArchivePresenter through BaseActivity.
 */
package org.telegram.ui.mvp.test.activity;

import org.telegram.base.BaseActivity;
import org.telegram.ui.mvp.test.presenter.TestArchivePresenter;

public class TestArchiveActivity extends BaseActivity<TestArchivePresenter> {


    @Override
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }
}
