/*
 * Declares a topic-selection screen as a base activity whose presenter is an RxPresenter
 * parameterized with this same activity type.
 */
package org.telegram.ui.mvp.topic.activity;

import org.telegram.base.BaseActivity;
import org.telegram.base.RxPresenter;

public class SelectTopicActivity extends BaseActivity<RxPresenter<SelectTopicActivity>> {
    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

    @Override
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }
}
