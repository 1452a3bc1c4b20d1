/*
 * Fragment base for list screens with pull-to-refresh. onViewCreated builds a RootView helper from
 * the activity, the presenter, the inflated view and this fragment as IRootView callbacks, then
 * passes it the adapter. Nearly every public method forwards to that helper, and only replaceData
 * checks that the helper exists. Subclasses override the IRootView hooks to change the layout
 * manager or empty-view behaviour, and override startRequest to load data, which by default does
 * nothing.
 */
package org.telegram.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import org.telegram.myUtil.InstanceUtil;
import org.telegram.ui.Components.LoadStateHelper;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

/**
 * 基本列表带下拉刷新
 */
public abstract class RootFragment<T extends BasePresenter, M extends BaseAdapter> extends BaseFragment<T> implements IRootView {

    /**
     * Created in onViewCreated, so methods called before it (other than replaceData) would hit a
     * null helper.
     */
    public RootView<T, M> mRootView;
    protected M mAdapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper finds its refresh and list widgets inside mView, so the fragment's layout
        // must contain them under the expected ids.
        mRootView = new RootView<>(mActivity, mPresenter, mView, this);
        mAdapter = getAdapter();
        mRootView.onViewCreated(mAdapter);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new LinearLayoutManager is returned on each call; override for other layouts.
        return new LinearLayoutManager(mContext);
    }

    protected M getAdapter() {
        // Override this to supply the adapter directly; by default, creation is left to
        // InstanceUtil.
        return InstanceUtil.getInstance(this, 1);
    }

    protected void onRefreshData() {
        mRootView.onRefreshData();
    }

    protected void setEnableLoadMore() {
        mRootView.setEnableLoadMore();
    }

    public void setEnableLoadMore(int customLayoutId, String noMoreString) {
        mRootView.setEnableLoadMore(customLayoutId, noMoreString);
    }

    public void finishLoading() {
        mRootView.finishLoading();
    }

    public void initRequest() {
        mRootView.initRequest();
    }

    public void replaceData(List data) {
        // Data that arrives before onViewCreated, or without a helper, is dropped instead of
        // failing.
        if(Objects.nonNull(mRootView)){
            mRootView.replaceData(data);
        }
    }

    public void addOrRefreshList(List data, long page) {
        mRootView.addOrRefreshList(data, page);
    }

    public void setNextPage(long page) {
        mRootView.setNextPage(page);
    }

    public long getPage() {
        return mRootView.getPage();
    }

    @Override
    public void setStateView(LoadStateHelper loadStateHelper, ViewGroup mView) {

    }

    /**
     * 是否有空布局，默认显示
     */
    @Override
    public boolean hasEmptyView() {
        return true;
    }

    @Override
    public void startRequest() {

    }

    @Override
    public boolean isNoNetState() {
        return mRootView.isNoNetState();
    }

    /**
     * 错误状态
     */
    @Override
    public void stateError() {
        mRootView.stateError();
    }

    @Override
    public void handleError(Exception e) {
        mRootView.handleError(e);
    }

    /**
     * 正在加载
     */
    @Override
    public void stateLoading() {
        mRootView.stateLoading();
    }

    /**
     * 无网
     */
    @Override
    public void showNoNetView() {
        mRootView.showNoNetView();
    }

    /**
     * 启用recyclerView摇晃效果
     */
    public void enableRecyclerViewOverScroll(IOverScrollUpdateListener listener) {
        // A null listener is allowed; the bounce effect is then added without update callbacks.
        mRootView.enableRecyclerViewOverScroll(listener);
    }
}
