/*
 * Dialog base that attaches a presenter from InstanceUtil when its view is created and detaches it
 * on dismiss. Subclasses must provide initRequest.
 */
package org.telegram.base;

import android.content.Context;

import org.telegram.myUtil.InstanceUtil;

/**
 * @param <T> 实现{@link org.telegram.base.BasePresenter}的类
 * @see org.telegram.base.BasePresenter
 */
public abstract class BaseDialog<T extends BasePresenter> extends SimpleDialog implements BaseView {

    protected T mPresenter;

    public BaseDialog(Context context) {
        super(context);
    }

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

    @Override
    public void dismiss() {
        // Detaches on every dismiss, before the base dismissal, guarding against a missing
        // presenter.
        if (mPresenter != null)
            mPresenter.detachView();
        super.dismiss();
    }

    /**
     * Left abstract, so concrete dialogs must define their initial request.
     */
    @Override
    public abstract void initRequest();

}
