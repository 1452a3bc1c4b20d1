/*
 * A detail screen on RootActivity that pairs DynamicDetailPresenter with DynamicAdapter and acts
 * as its own BaseView.
 */
package org.telegram.ui.mvp.dynamic.activity;

import org.telegram.base.BaseView;
import org.telegram.base.RootActivity;
import org.telegram.ui.mvp.dynamic.adapter.DynamicAdapter;
import org.telegram.ui.mvp.dynamic.presenter.DynamicDetailPresenter;

public class DynamicDetailActivity extends RootActivity<DynamicDetailPresenter, DynamicAdapter> implements BaseView {
  protected int getLayoutById() {
    throw new AbstractMethodError();
  }

  protected void initViewAndData() {
    throw new AbstractMethodError();
  }
}
