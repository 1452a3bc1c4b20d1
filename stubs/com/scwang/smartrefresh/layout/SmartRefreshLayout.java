// Stand-in for SmartRefreshLayout 1.x (served by no registry): the 1.x names over the served
// SwipeRefreshLayout (pull down to refresh; it wraps one content view). It has no pull-up loading:
// lists here load more pages through their adapter.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // success is ignored here and the spinner just stops; SmartRefreshLayout shows the outcome
        // in its refresh header.
        setRefreshing(false);
        return this;
    }

    /** Pull-up loading: this layout has none, so there is nothing to switch. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }
}
