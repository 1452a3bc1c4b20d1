/*
 * Bottom fragment that owns a presenter. It is attached once the base view setup finishes and
 * detached before the view is destroyed. Progress maps to the base loading indicator.
 */
package org.telegram.base;

import android.os.Bundle;
import android.view.View;

import org.telegram.myUtil.InstanceUtil;

/**
 * 基类{@link SimpleBottomFragment},增加presenter
 * @see org.telegram.base.BasePresenter
 * */
public abstract class BaseBottomFragment<T extends BasePresenter> extends SimpleBottomFragment implements BaseView {


    protected T mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化presenter
        mPresenter = InstanceUtil.getInstance(this, 0);
        // This runs after super.onViewCreated, so the base view setup is complete before the
        // presenter sees the view.
        if (mPresenter != null)
            mPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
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
     * Declared abstract again so every concrete subclass must supply its own initial request.
     */
    @Override
    public abstract void initRequest();

}
