/*
 * Screen class that pairs FollowDynamicPresenter with DynamicAdapter on a RootFragment and
 * inflates the shared base_list_layout; no behaviour of its own is set up here.
 */
package org.telegram.ui.mvp.follow.fragment;

import com.guoliao.im.R;
import org.telegram.base.BaseView;
import org.telegram.base.RootFragment;
import org.telegram.ui.mvp.dynamic.adapter.DynamicAdapter;
import org.telegram.ui.mvp.follow.presenter.FollowDynamicPresenter;

//关注动态
public class FollowDynamicFragment extends RootFragment<FollowDynamicPresenter, DynamicAdapter> implements BaseView{
    @Override
    public int getLayoutById() {
        return R.layout.base_list_layout;
    }


    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

}
