/*
 * Hooks a list screen implements to supply its list widget and layout manager, whether it has an
 * empty layout, extra load-state views, and how its request starts.
 */
package org.telegram.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.telegram.ui.Components.LoadStateHelper;

/**
 * 列表页面封装，需传入RecyclerView 和 LayoutManager
 * 如需其他加载提示都在{@link IRootView#setStateView(LoadStateHelper, ViewGroup)} 中设置
 * {@link IRootView#hasEmptyView()}返回是否设置了空布局，默认true
 */
public interface IRootView {

    void startRequest();

    RecyclerView getRecyclerView();

    RecyclerView.LayoutManager getLayoutManager();

    boolean hasEmptyView();

    void setStateView(LoadStateHelper helper, ViewGroup content);

}
