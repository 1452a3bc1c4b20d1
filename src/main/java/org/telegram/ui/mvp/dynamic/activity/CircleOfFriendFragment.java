/*
 * A list-screen fragment on RootFragment that pairs CircleOfFriendPresenter with
 * CircleOfFriendListAdapter and acts as its own BaseView.
 */
package org.telegram.ui.mvp.dynamic.activity;

import com.guoliao.im.R;
import org.telegram.base.BaseView;
import org.telegram.base.RootFragment;
import org.telegram.ui.mvp.dynamic.adapter.CircleOfFriendListAdapter;
import org.telegram.ui.mvp.dynamic.presenter.CircleOfFriendPresenter;

public class CircleOfFriendFragment extends RootFragment<CircleOfFriendPresenter, CircleOfFriendListAdapter> implements BaseView {
    @Override
    public int getLayoutById() {
        // Reuses the shared base_list_layout resource instead of a screen-specific layout.
        return R.layout.base_list_layout;
    }

  protected void initViewAndData() {
    throw new AbstractMethodError();
  }
}
