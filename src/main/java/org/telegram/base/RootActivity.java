/*
 * Activity base for list screens. After the base view is built, it creates a RootView over the
 * activity, the presenter, fragmentView and itself, hands it the adapter, and forwards list paging
 * and load-state calls to it. mRootView and mAdapter are set only in onViewCreated, so every
 * forwarding method must run after that. The IRootView hooks default to no RecyclerView, a
 * vertical LinearLayoutManager, a shown empty layout, and no-op start and state-view methods.
 */
package org.telegram.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.telegram.myUtil.InstanceUtil;
import org.telegram.ui.Components.LoadStateHelper;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

/**
 * 带有recyclerView的基类,
 * 默认显示空布局，
 * 如需修改 {@link IRootView}
 */
public abstract class RootActivity<T extends BasePresenter, M extends BaseAdapter> extends BaseActivity<T> implements IRootView {

    public M mAdapter;

    public RootView<T, M> mRootView;

    public RootActivity() {
    }

    public RootActivity(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // RootView is created before the adapter so it exists when its onViewCreated receives it;
        // mAdapter holds the same instance.
        mRootView = new RootView<>(mActivity, mPresenter, fragmentView, this);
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
     * Override to supply the adapter directly instead of through InstanceUtil; the cast to M is
     * unchecked.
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

    protected void onRefreshData() {
        mRootView.onRefreshData();
    }

    protected void setEnableLoadMore() {
        mRootView.setEnableLoadMore();
    }

    public void setEnableLoadMore(int emptyResId, String emptyText) {
        mRootView.setEnableLoadMore(emptyResId, emptyText);
    }

    @Override
    public void finishLoading() {
        mRootView.finishLoading();
    }

    @Override
    public void initRequest() {
        mRootView.initRequest();
    }

    /**
     * replaceData, addOrRefreshList and addListData all pass to RootView; as the note on
     * setNextPage says, none of them needs a separate setNextPage call.
     */
    public void replaceData(List data) {
        mRootView.replaceData(data);
    }

    public void addOrRefreshList(List data, long totalPage) {
        mRootView.addOrRefreshList(data, totalPage);
    }

    public void addListData(List data, long totalPage) {
        mRootView.addList(data, totalPage);
    }

    /**
     * 使用addOrRefreshList,addListData,replaceData 等方法不需调用此方法
     *
     * @param totalPage
     */
    public void setNextPage(long totalPage) {
        mRootView.setNextPage(totalPage);
    }

    /**
     * 加载更多中的下一页
     */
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

    public void enableRecyclerViewOverScroll() {
        mRootView.enableRecyclerViewOverScroll();
    }

    public void enableRecyclerViewOverScroll(IOverScrollUpdateListener updateListener) {
        mRootView.enableRecyclerViewOverScroll(updateListener);
    }

}
