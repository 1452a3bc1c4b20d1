/*
 * Abstract base for list screens built on BaseFView. onViewCreated creates a RootView helper,
 * passing itself both as the view and as the IRootView callbacks, then obtains the adapter and
 * hands it to the helper. Most public methods forward to that helper, so they rely on
 * onViewCreated having run first. The IRootView hooks supply defaults for subclasses to override:
 * a LinearLayoutManager, an enabled empty view, and a startRequest that sends nothing.
 */
package org.telegram.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.telegram.myUtil.InstanceUtil;
import org.telegram.ui.Components.LoadStateHelper;

/**
 * 基本列表带下拉刷新
 */
public abstract class RootFView<T extends BasePresenter, M extends BaseAdapter> extends BaseFView<T> implements IRootView {

    /**
     * Null until onViewCreated, so the forwarding methods below cannot be used before it.
     */
    protected RootView<T, M> mRootView;
    public M mAdapter;
    /**
     * Stored by setCanScrollDelegate; this class never reads it.
     */
    protected ScrollDelegate scrollDelegate;

    public RootFView() {
        super();
    }

    public RootFView(Bundle args) {
        super(args);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // This screen is passed as the view argument, unlike RootFragment, which passes its
        // inflated view.
        mRootView = new RootView<>(mActivity, mPresenter, this, this);
        mAdapter = getAdapter();
        mRootView.onViewCreated(mAdapter);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new manager is built on each call, so hosts that need a grid or a custom layout
        // override this.
        return new LinearLayoutManager(mContext);
    }

    protected M getAdapter() {
        // Override this to build the adapter directly; by default, creation is left to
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
        mRootView.replaceData(data);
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
    public void enableRecyclerViewOverScroll() {
        mRootView.enableRecyclerViewOverScroll(null);
    }

    public void setCanScrollDelegate(ScrollDelegate delegate) {
        scrollDelegate = delegate;
    }

    public interface ScrollDelegate {
        void scroll(boolean canScroll);
    }

}
