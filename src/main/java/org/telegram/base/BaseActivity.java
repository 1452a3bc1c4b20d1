/*
 * Presenter-backed screen base. On view creation it gets a presenter from InstanceUtil and
 * attaches itself, and on destroy it detaches the presenter before the base teardown. Progress
 * calls map to the base loading indicator, finishView closes the fragment, and the other view
 * callbacks do nothing.
 */
package org.telegram.base;

import android.os.Bundle;

import org.telegram.myUtil.InstanceUtil;

/**
 * @see org.telegram.base.BasePresenter
 */
public abstract class BaseActivity<T extends BasePresenter> extends SimpleActivity implements BaseView {

    /**
     * May be null if InstanceUtil returns nothing; every use is guarded.
     */
    public T mPresenter;

    public BaseActivity() {

    }

    public BaseActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void onViewCreated() {
        //初始化presenter
        mPresenter = InstanceUtil.getInstance(this, 0);
        if (mPresenter != null)
            mPresenter.attachView(this);
    }

    @Override
    public void onFragmentDestroy() {
        // Detaching before super.onFragmentDestroy means the presenter stops referring to this
        // view before the screen tears down.
        if (mPresenter != null)
            mPresenter.detachView();
        super.onFragmentDestroy();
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
     * No-op defaults for the state callbacks; subclasses override only those they need, and
     * isNoNetState always reports false.
     */
    @Override
    public void stateLoading() {

    }

    public void stateEmpty() {

    }

    @Override
    public void stateError() {

    }

    @Override
    public void finishLoading() {

    }

    @Override
    public void finishView() {
        finishFragment();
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
