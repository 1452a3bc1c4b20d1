package org.telegram.ui.mvp.setpassword.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.setpassword.presenter.ChangeWalletPhonePasswordPresenter;

/**
 * A screen driven by ChangeWalletPhonePasswordPresenter that implements only the plain BaseView
 * contract: the title of the wallet's phone change.
 */
public class ChangeWalletPhoneWithPasswordActivity extends BaseActivity<ChangeWalletPhonePasswordPresenter> implements BaseView {

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_wallet_phone_with_password;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.ChangeNumber));
        mTvTitle.setText(ResUtil.getS(R.string.ChangePhoneNumber));
    }

}
