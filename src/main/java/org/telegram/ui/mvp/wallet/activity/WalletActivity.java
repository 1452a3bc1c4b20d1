/*
 * Shows the wallet balance and routes to withdrawal, change details and pay management. Wallet
 * info is fetched on first load, on every resume and after a pay password is set. The latest
 * result is kept in mWallet, which the withdraw and pay-management actions read. Withdrawal first
 * asks the presenter to check accounts; its callback then sends a user without a pay password to
 * pay management instead.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.widget.TextView;

import com.guoliao.im.R;

import io.reactivex.functions.Consumer;

import org.telegram.base.BaseActivity;
import org.telegram.entity.eventbus.SetPayPasswordSuccessEvent;
import org.telegram.entity.response.Wallet;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.wallet.contract.WalletContract;
import org.telegram.ui.mvp.wallet.presenter.WalletPresenter;

/**
 * The wallet's change page (Discover's "pay" row): the balance, withdraw (once a payout account is
 * bound), the change details and pay management.
 */
public class WalletActivity extends BaseActivity<WalletPresenter> implements WalletContract.View {

    private TextView mTvBalance;
    /**
     * Null until the first info arrives. Until then, pay management opens as if no password were
     * set, and withdraw does nothing.
     */
    private Wallet mWallet;

    public static WalletActivity instance() {
        return new WalletActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.Wallet));
        mTvBalance = fragmentView.findViewById(R.id.tv_balance);
        ((SimpleItemView) fragmentView.findViewById(R.id.siv_change_detail)).setContextText(ResUtil.getS(R.string.WalletChangeDetail));
        ((SimpleItemView) fragmentView.findViewById(R.id.siv_pay_management)).setContextText(ResUtil.getS(R.string.PayManagement));
    }

    @Override
    public void initRequest() {
        mPresenter.getWalletInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onResume can run before the presenter is set.
        if (mPresenter != null) {
            mPresenter.getWalletInfo();
        }
    }

    @Override
    protected void initEvent() {
        // Refetching after a password is set updates has_password, which the withdraw path checks.
        mPresenter.addRxBusSubscribe(SetPayPasswordSuccessEvent.class, (Consumer<SetPayPasswordSuccessEvent>) event -> mPresenter.getWalletInfo());
        fragmentView.findViewById(R.id.tv_withdraw).setOnClickListener(v -> mPresenter.checkAccount());
        fragmentView.findViewById(R.id.siv_change_detail).setOnClickListener(v -> presentFragment(ChangeDetailActivity.instance()));
        fragmentView.findViewById(R.id.siv_pay_management).setOnClickListener(v -> presentFragment(PayManagementActivity.instance(mWallet != null && mWallet.has_password == 1)));
    }

    @Override
    public void showWalletInfo(Wallet wallet) {
        mWallet = wallet;
        // money is in cents: 12345 becomes 123.45, formatted with two decimals in the default
        // locale.
        mTvBalance.setText(ResUtil.getS(R.string.ChinaYuan, String.format("%.2f", wallet.money / 100.0)));
    }

    @Override
    public void checkAccountCallback(boolean isBindAnyAccount) {
        if (mWallet == null) {
            return;
        }
        // has_password must be exactly 1; any other value counts as no password.
        if (mWallet.has_password != 1) {
            MyToastUtil.showShort(ResUtil.getS(R.string.WalletSetPasswordFirst));
            presentFragment(PayManagementActivity.instance(false));
            return;
        }
        // The balance is passed in cents, as WithdrawActivity expects.
        presentFragment(WithdrawActivity.instance(mWallet.money));
    }
}
