package org.telegram.ui.mvp.dynamic.activity;

import org.telegram.base.BaseView;
import org.telegram.base.RootFragment;
import org.telegram.ui.mvp.dynamic.adapter.CircleOfFriendListAdapter;
import org.telegram.ui.mvp.dynamic.presenter.CircleOfFriendPresenter;

/**
 * Fragment that joins CircleOfFriendPresenter with CircleOfFriendListAdapter through RootFragment
 * and acts as a BaseView.
 */
public class CircleOfFriendFragment extends RootFragment<CircleOfFriendPresenter, CircleOfFriendListAdapter> implements BaseView {
  protected void initViewAndData() {
    throw new AbstractMethodError();
  }
}
