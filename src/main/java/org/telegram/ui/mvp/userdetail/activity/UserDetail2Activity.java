/*
 * Profile-page activity built on AlbumActivity with a SearchDynamicAdapter and a
 * UserDetail2Presenter, and registered as a NotificationCenter delegate. Each of its four
 * lifecycle and album overrides throws AbstractMethodError when called. The notification callback
 * returns without acting on any id or account.
 */
package org.telegram.ui.mvp.userdetail.activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.base.AlbumActivity;
import org.telegram.base.BaseView;
import org.telegram.messenger.NotificationCenter;
import org.telegram.ui.mvp.dynamic.adapter.SearchDynamicAdapter;
import org.telegram.ui.mvp.userdetail.presenter.UserDetail2Presenter;

public class UserDetail2Activity extends AlbumActivity<UserDetail2Presenter, SearchDynamicAdapter> implements BaseView,
        NotificationCenter.NotificationCenterDelegate {

  @Override
  protected void onSelectPhoto(HashMap photos, ArrayList order) {
    throw new AbstractMethodError();
  }

  @Override
  protected void initViewAndData() {
    throw new AbstractMethodError();
  }

  @Override
  protected int getLayoutById() {
    throw new AbstractMethodError();
  }

  @Override
  protected void initChatAttachAlert() {
    throw new AbstractMethodError();
  }

  @Override
  public void didReceivedNotification(int id, int account, Object... args) {

  }
}
