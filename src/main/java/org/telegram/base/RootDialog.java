/*
 * Dialog base for list screens. onViewCreated wraps containerView, the presenter and this in a
 * RootView and gives it the adapter; later paging and load-state calls are forwarded to it.
 * mRootView stays null until onViewCreated, so those calls need it to have run. getLayoutManager
 * is not overridden here, so that hook comes from BaseDialog or a subclass.
 */
package org.telegram.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
public abstract class RootDialog<T extends BasePresenter, M extends BaseAdapter> extends BaseDialog<T> implements IRootView {

    protected M mAdapter;

    protected RootView<T, M> mRootView;

    public RootDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // RootView manages containerView as its content.
        mRootView = new RootView<>(mActivity, mPresenter, containerView, this);
        M adapter;
        mAdapter = adapter = getAdapter();
        // The same adapter instance is kept in mAdapter and handed to RootView.
        mRootView.onViewCreated(adapter);
    }

    @Override
    public void startRequest() {

    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    protected M getAdapter() {
        // Unchecked cast; override to build the adapter directly.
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


    /**
     * Sends the items and the total page count to RootView in one call.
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
