package org.telegram.ui.mvp.follow.fragment;

import org.telegram.base.BaseView;
import org.telegram.base.RootFragment;
import org.telegram.ui.mvp.dynamic.adapter.DynamicAdapter;
import org.telegram.ui.mvp.follow.presenter.FollowDynamicPresenter;

//关注动态
public class FollowDynamicFragment extends RootFragment<FollowDynamicPresenter, DynamicAdapter> implements BaseView{

    /**
     * Calling this always throws, so the fragment cannot be initialised.
     */
    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

}
