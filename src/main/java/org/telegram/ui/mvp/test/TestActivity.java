/*
 * Activity bound to TestPresenter; implementing BaseView lets it act as that presenter's view.
 */
package org.telegram.ui.mvp.test;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;

public class TestActivity extends BaseActivity<TestPresenter> implements BaseView {

    @Override
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

}
