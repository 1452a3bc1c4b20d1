/*
 * A screen on BaseActivity typed with the generic BasePresenter.
 */
package org.telegram.ui.mvp.dynamic.activity;

import org.telegram.base.BaseActivity;
import org.telegram.base.BasePresenter;

public class DynamicHistoryMsgActivity extends BaseActivity<BasePresenter> {
  protected int getLayoutById() {
    throw new AbstractMethodError();
  }

  protected void initViewAndData() {
    throw new AbstractMethodError();
  }
}
