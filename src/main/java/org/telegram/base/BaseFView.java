/*
 * Presenter-backed pager page. It attaches a presenter from InstanceUtil when its view is created
 * and detaches it in destroy, so that call is needed to release it, as done by the pager adapter's
 * destroy. Progress maps to the loading indicator, and the other callbacks are defaults.
 */
package org.telegram.base;

import android.os.Bundle;

import org.telegram.myUtil.InstanceUtil;

/**
 * 基类{@link  SimpleFView}，增加presenter
 *
 *
 * @see org.telegram.base.BasePresenter
 */
public abstract class BaseFView<T extends BasePresenter> extends SimpleFView implements BaseView {

    protected T mPresenter;


    public BaseFView() {

    }

    public BaseFView(Bundle args) {
        super(args);
    }


    @Override
    protected void onViewCreated() {
        //初始化presenter
        mPresenter = InstanceUtil.getInstance(this, 0);
        // Attachment happens only if InstanceUtil returned a presenter.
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
        // Detaches before super.destroy so the presenter drops the page before base resources are
        // released.
        if (mPresenter != null)
            mPresenter.detachView();
        super.destroy();
    }

    /**
     * Default page number 0; paged subclasses override this.
     */
    @Override
    public long getPage() {
        return 0;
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
