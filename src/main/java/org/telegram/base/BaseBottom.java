/*
 * Presenter-backed bottom view. It attaches a presenter from InstanceUtil when its view is created
 * and detaches it in destroy before the base cleanup. Progress calls map to the base loading
 * indicator, and the remaining view callbacks are no-op defaults.
 */
package org.telegram.base;

import android.content.Context;

import org.telegram.myUtil.InstanceUtil;

/**
 * @param <T> 实现{@link org.telegram.base.BasePresenter}的类
 * @see org.telegram.base.BasePresenter
 */
public abstract class BaseBottom<T extends BasePresenter> extends SimpleBottom implements BaseView {

   protected T mPresenter;

    public BaseBottom(Context context) {
        super(context);
    }

    /**
     * The presenter may come back null, and the attach and detach calls both guard against that.
     */
    @Override
    protected void onViewCreated() {
        //初始化presenter
        mPresenter = InstanceUtil.getInstance(this, 0);
        if (mPresenter != null)
            mPresenter.attachView(this);
    }

    @Override
    public void showProgress() {
        startLoading();
    }

    @Override
    public void stopProgress() {
        stopLoading();
    }


    /**
     * Empty defaults for the state callbacks; isNoNetState stays false unless a subclass overrides
     * it.
     */
    @Override
    public void stateLoading() {

    }

    @Override
    public void stateError() {

    }

    @Override
    public void finishLoading() {

    }

    @Override
    public void destroy() {
        // Detaches before super.destroy so the presenter drops this view before the base releases
        // resources.
        if (mPresenter != null)
            mPresenter.detachView();
        super.destroy();
    }

    @Override
    public void showNoNetView() {

    }

    @Override
    public boolean isNoNetState() {
        return false;
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void handleError(Exception e) {

    }
}
