package org.telegram.ui.Components.flexiblerefresh.callback;

/**
 * 下拉监听
 *
 */
public interface OnPullListener {
    /**
     * header view下拉的高度改变回调
     *
     * @param offsetY
     */
    void onPull(int offsetY);

    /**
     * 下拉结束，正准备刷新
     */
    void onRelease();
}
