/*
 * Fragment-based bottom panel base for list screens. In the fragment's onViewCreated callback,
 * after the base class runs, it wraps mView, the presenter and this in a RootView and hands it the
 * adapter. Load-state and paging calls from BaseView are forwarded to that RootView, which is null
 * until onViewCreated. This class offers no data-setting helpers, so subclasses use mRootView
 * directly.
 */
package org.telegram.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.telegram.myUtil.InstanceUtil;
import org.telegram.ui.Components.LoadStateHelper;

/**
 * 带有recyclerView的基类
 * 默认显示空布局
 * 如需修改{@link IRootView}的{@link IRootView#hasEmptyView()}
 *
 * @param <T>
 * @param <M>
 */
public abstract class RootBottomFragment<T extends BasePresenter, M extends BaseAdapter> extends BaseBottomFragment<T> implements IRootView {

    protected M mAdapter;

    protected RootView<T, M> mRootView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // RootView takes mView, the view from the base class, as its content.
        mRootView = new RootView<>(mActivity, mPresenter, mView, this);
        M adapter;
        mAdapter = adapter = getAdapter();
        mRootView.onViewCreated(adapter);
    }

    @Override
    public void startRequest() {

    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The default is a vertical list layout; override it for grids or other layouts.
        return new LinearLayoutManager(mContext);
    }

    protected M getAdapter() {
        // Unchecked cast; override to create the adapter directly.
        return (M) InstanceUtil.getInstance(this, 1);
    }

    @Override
    public boolean hasEmptyView() {
        return true;
    }

    @Override
    public void setStateView(LoadStateHelper helper, ViewGroup content) {

    }

    @Override
    public void finishLoading() {
        mRootView.finishLoading();
    }

    @Override
    public void initRequest() {
        mRootView.initRequest();
    }

    @Override
    public long getPage() {
        return mRootView.getPage();
    }

    @Override
    public boolean isNoNetState() {
        return mRootView.isNoNetState();
    }

    @Override
    public void stateError() {
        mRootView.stateError();
    }

    @Override
    public void handleError(Exception e) {
        mRootView.handleError(e);
    }

    @Override
    public void stateLoading() {
        mRootView.stateLoading();
    }

    @Override
    public void showNoNetView() {
        mRootView.showNoNetView();
    }

}
