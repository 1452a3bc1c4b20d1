package org.telegram.ui.Components.flexiblerefresh.callback;

/**
 * 刷新回调
 *
 */
public interface OnRefreshListener {

    /**
     * 刷新数据的回调,用户可在刷新回调里面进行异步加载数据
     */
    void onRefreshing();
}
