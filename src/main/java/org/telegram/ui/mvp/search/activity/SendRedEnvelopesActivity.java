package org.telegram.ui.mvp.search.activity;

import org.telegram.base.BaseActivity;
import org.telegram.ui.mvp.setting.contract.AddMeContract;
import org.telegram.ui.mvp.setting.presenter.AddMePresenter;

/**
 * Reuses the AddMe presenter and its view contract.
 */
public class SendRedEnvelopesActivity extends BaseActivity<AddMePresenter> implements
        AddMeContract.View {


    @Override
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

    @Override
    public void onSetSearchState(boolean success, int searchState) {
        throw new AbstractMethodError();
    }
}
