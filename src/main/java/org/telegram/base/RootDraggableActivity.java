/*
 * Activity base for draggable lists. It builds a RootDraggableView over fragmentView with the
 * presenter and this, gives it a BaseDraggableAdapter, and forwards load-state, data and
 * over-scroll calls to it. mRootView is null until onViewCreated, so every forwarding method
 * depends on that callback having run. hasEmptyView is not defined here, so it comes from
 * BaseActivity or a subclass.
 */
package org.telegram.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.telegram.myUtil.InstanceUtil;
import org.telegram.ui.Components.LoadStateHelper;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

/**
 * 可拖拽的列表
 */
public abstract class RootDraggableActivity<T extends BasePresenter, M extends BaseDraggableAdapter> extends BaseActivity<T> implements IRootView {

    public M mAdapter;

    public RootDraggableView<T, M> mRootView;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The adapter is fetched only after RootDraggableView exists, then kept in mAdapter and
        // passed to it.
        mRootView = new RootDraggableView<>(mActivity, mPresenter, fragmentView, this);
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

    protected M getAdapter() {
        // Unchecked cast; override to create the adapter directly.
        return (M) InstanceUtil.getInstance(this, 1);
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

    public void replaceData(List data) {
        mRootView.replaceData(data);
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

    /**
     * Only a listener-taking variant is offered here; disableRecyclerViewOverScroll turns
     * over-scroll off again.
     */
    public void enableRecyclerViewOverScroll(IOverScrollUpdateListener updateListener) {
        mRootView.enableRecyclerViewOverScroll(updateListener);
    }

    public void disableRecyclerViewOverScroll() {
        mRootView.disableRecyclerViewOverScroll();
    }

}
