/*
 * Asks the presenter for the bound accounts, preselects the first Alipay account or else the first
 * bank card, and lets a bottom sheet change the choice. The withdraw tap checks the amount text
 * and the choice, converts the amount to cents with BigDecimal, and opens a password dialog whose
 * input fires the withdraw request. The presenter answers through showWithdrawErrorDialog or
 * onWithdrawSuccess, and the latter closes the screen. The balance line divides the cents argument
 * by 100 before formatting, so 1050 becomes 10.5.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.guoliao.im.R;

import java.math.BigDecimal;

import org.telegram.base.BaseActivity;
import org.telegram.entity.item.WithdrawChooseBean;
import org.telegram.entity.response.WalletBindMsg;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.WithdrawChooseUtil;
import org.telegram.ui.Components.dialog.WithdrawVerifyDialog;
import org.telegram.ui.mvp.wallet.contract.WithdrawContract;
import org.telegram.ui.mvp.wallet.fragment.WithdrawChooseBottom;
import org.telegram.ui.mvp.wallet.presenter.WithdrawPresenter;

/**
 * Withdraw from the wallet: choose a bound Alipay account or bank card (or bind one), enter the
 * amount, confirm it with the 6-digit pay password.
 */
public class WithdrawActivity extends BaseActivity<WithdrawPresenter> implements WithdrawContract.View {

    private TextView mTvAccount;
    private EditText mEtAmount;
    /**
     * Null until the account list arrives; the account row ignores taps until then.
     */
    private WalletBindMsg mWalletBindMsg;
    /**
     * Read when the password arrives, not when the dialog opens.
     */
    private WithdrawChooseBean mSelectAccount;

    public WithdrawActivity(Bundle args) {
        super(args);
    }

    /** balance: what the wallet holds, in cents. */
    public static WithdrawActivity instance(long balance) {
        Bundle bundle = new Bundle();
        bundle.putLong("balance", balance);
        return new WithdrawActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.Withdraw));
        mTvAccount = fragmentView.findViewById(R.id.tv_account);
        mEtAmount = fragmentView.findViewById(R.id.et_amount);
        ((TextView) fragmentView.findViewById(R.id.tv_balance)).setText(ResUtil.getS(R.string.ChangeDetailListBalance, arguments.getLong("balance") / 100.0));
    }

    @Override
    public void initRequest() {
        mPresenter.requestAccountList();
    }

    @Override
    protected void initEvent() {
        mTvAccount.setOnClickListener(v -> {
            if (mWalletBindMsg == null) {
                return;
            }
            // The sheet gets the current choice so it can mark it, and reports a new pick through
            // choose.
            WithdrawChooseBottom bottom = new WithdrawChooseBottom(mActivity, this);
            bottom.setList(mWalletBindMsg, mSelectAccount);
            bottom.setChooseAccountCallback(this::choose);
            showDialog(bottom);
        });
        fragmentView.findViewById(R.id.tv_withdraw).setOnClickListener(v -> {
            String text = mEtAmount.getText().toString().trim();
            if (text.isEmpty()) {
                MyToastUtil.showShort(ResUtil.getS(R.string.WithdrawalsCannotBeEmpty));
                return;
            }
            // The checks run in order: empty text, then no account, then a number that does not
            // parse.
            if (mSelectAccount == null) {
                MyToastUtil.showShort(ResUtil.getS(R.string.ChooseWithdrawTo));
                return;
            }
            long cents;
            try {
                // movePointRight(2) gives cents and longValue drops any remaining fraction:
                // "12.34" gives 1234, "12.345" gives 1234 and "1e2" gives 10000. Non-numeric text
                // throws NumberFormatException.
                cents = new BigDecimal(text).movePointRight(2).longValue();
            } catch (NumberFormatException e) {
                MyToastUtil.showShort(ResUtil.getS(R.string.WithdrawalsCannotBeEmpty));
                return;
            }
            WithdrawVerifyDialog dialog = new WithdrawVerifyDialog(mActivity);
            // The dialog shows yuan again, e.g. 1234 cents as 12.34.
            dialog.setAmount(cents / 100.0);
            // The request carries the cents computed above and the password typed in the dialog.
            dialog.setInputCallback(password -> mPresenter.requestWithdraw(cents, password, mSelectAccount));
            showDialog(dialog);
        });
    }

    private void choose(WithdrawChooseBean account) {
        mSelectAccount = account;
        mTvAccount.setText(WithdrawChooseUtil.getAccount(account));
    }

    @Override
    public void setAccountList(WalletBindMsg walletBindMsg) {
        mWalletBindMsg = walletBindMsg;
        // A null result leaves the current choice as it was.
        if (walletBindMsg == null) {
            return;
        }
        // Alipay accounts take precedence over bank cards; with neither, nothing is preselected
        // and the withdraw tap asks for an account.
        if (walletBindMsg.alipays != null && !walletBindMsg.alipays.isEmpty()) {
            choose(new WithdrawChooseBean(walletBindMsg.alipays.get(0)));
        } else if (walletBindMsg.bankcards != null && !walletBindMsg.bankcards.isEmpty()) {
            choose(new WithdrawChooseBean(walletBindMsg.bankcards.get(0)));
        }
    }

    @Override
    public void showWithdrawErrorDialog(String message) {
        DialogUtil.showHintDialog(mActivity, message);
    }

    @Override
    public void onWithdrawSuccess() {
        MyToastUtil.showShort(ResUtil.getS(R.string.WalletWithdrawSent));
        // Closes right after the toast, so a successful withdrawal always leaves this screen.
        finishFragment();
    }
}
