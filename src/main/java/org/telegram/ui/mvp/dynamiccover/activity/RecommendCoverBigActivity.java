/*
 * Screen bound to ChangeAlbumCoverPresenter through BaseActivity, with no setup in initViewAndData
 * and -1 reported as its layout id.
 */
package org.telegram.ui.mvp.dynamiccover.activity;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;
import org.telegram.ui.mvp.dynamiccover.presenter.ChangeAlbumCoverPresenter;

public class RecommendCoverBigActivity extends BaseActivity<ChangeAlbumCoverPresenter>
    implements BaseView {

  @Override
  protected void initViewAndData() {

  }

  @Override
  protected int getLayoutById() {
    return -1;
  }
}
