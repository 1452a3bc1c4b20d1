package org.telegram.ui.Components.flexiblerefresh.callback;

/**
 * 是否准备下来的回调
 *
 */
public interface OnReadyPullListener {
    /**
     * 在手指下拉的整个过程中不断被调用
     *
     * @return 返回是否可以准备下拉
     */
    boolean isReady();
}
