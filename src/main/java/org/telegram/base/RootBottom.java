/*
 * Bottom-panel base for list screens, built on BaseBottom. onViewCreated wraps containerView, the
 * presenter and this in a RootView and passes it the adapter; from then on, paging and load-state
 * calls are forwarded to it. mRootView is null until then, so every forwarding method needs
 * onViewCreated to have run first. The IRootView hooks default to no RecyclerView, a
 * LinearLayoutManager, a shown empty layout, and no-op start and state-view methods.
 */
package org.telegram.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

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
public abstract class RootBottom<T extends BasePresenter, M extends BaseAdapter> extends BaseBottom<T> implements IRootView {

    protected M mAdapter;

    protected RootView<T, M> mRootView;

    public RootBottom(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // RootView is given containerView as the content it manages.
        mRootView = new RootView<>(mActivity, mPresenter, containerView, this);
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
        return new LinearLayoutManager(mContext);
    }

    /**
     * Unchecked cast; override to build the adapter directly.
     */
    protected M getAdapter() {
        return (M) InstanceUtil.getInstance(this, 1);
    }

    @Override
    public boolean hasEmptyView() {
        return true;
    }

    @Override
    public void setStateView(LoadStateHelper helper, ViewGroup content) {

    }

    protected void setEnableLoadMore() {
        mRootView.setEnableLoadMore();
    }

    @Override
    public void finishLoading() {
        mRootView.finishLoading();
    }

    @Override
    public void initRequest() {
        mRootView.initRequest();
    }

    public void replaceData(List data) {
        mRootView.replaceData(data);
    }

    /**
     * Passes the items and the total page count to RootView in one call.
     */
    public void addOrRefreshList(List data, long totalPage) {
        mRootView.addOrRefreshList(data, totalPage);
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
