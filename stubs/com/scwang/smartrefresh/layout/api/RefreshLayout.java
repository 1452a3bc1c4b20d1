// Stand-in for SmartRefreshLayout 1.x (served by no registry): a pull-to-refresh layout, as its
// listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh animation. */
    RefreshLayout finishRefresh(boolean success);
}
