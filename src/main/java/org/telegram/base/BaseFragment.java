/*
 * Fragment base that attaches a presenter from InstanceUtil after the base view setup and detaches
 * it in onDestroyView before the base teardown. Progress calls use the base loading indicator, and
 * the remaining view callbacks are no-op defaults.
 */
package org.telegram.base;

import android.os.Bundle;
import android.view.View;

import org.telegram.myUtil.InstanceUtil;

/**
 * BaseFragment,继承{@link SimpleFragment},增加Presenter
 *
 * @see org.telegram.base.BasePresenter
 */
public abstract class BaseFragment<T extends BasePresenter> extends SimpleFragment implements BaseView {

    protected T mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化presenter
        mPresenter = InstanceUtil.getInstance(this, 0);
        // Null-guarded, so a fragment without a resolvable presenter still works, just without
        // one.
        if (mPresenter != null)
            mPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        // Detaching before super.onDestroyView keeps the presenter from reaching a view that is
        // being torn down.
        if (mPresenter != null)
            mPresenter.detachView();
        super.onDestroyView();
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
     * Empty state-callback defaults; isNoNetState always reports false unless overridden.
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
