/*
 * Album-based screen that pairs ChangeAlbumCoverPresenter with a BaseAdapter; each hook it
 * overrides from AlbumActivity has an empty body, and the layout id it reports is -1.
 */
package org.telegram.ui.mvp.dynamiccover.activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.base.AlbumActivity;
import org.telegram.base.BaseAdapter;
import org.telegram.base.BaseView;
import org.telegram.ui.mvp.dynamiccover.presenter.ChangeAlbumCoverPresenter;

public class ChangeAlbumCoverActivity extends AlbumActivity<ChangeAlbumCoverPresenter, BaseAdapter> implements BaseView {

  @Override
  protected void initViewAndData() {

  }

  @Override
  protected int getLayoutById() {
    return -1;
  }

  @Override
  protected void onSelectPhoto(HashMap photos, ArrayList order) {

  }

  @Override
  protected void initChatAttachAlert() {

  }
}
