package org.telegram.ui.mvp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.wallet.activity.AlipayAccountActivity;
import org.telegram.ui.mvp.wallet.activity.ChangeDetailActivity;
import org.telegram.ui.mvp.wallet.activity.ChangeDetailWithdrawActivity;
import org.telegram.ui.mvp.wallet.activity.EditAlipayAccountActivity;
import org.telegram.ui.mvp.wallet.activity.PayManagementActivity;
import org.telegram.ui.mvp.wallet.activity.PayPasswordActivity;
import org.telegram.ui.mvp.wallet.activity.WalletActivity;
import org.telegram.ui.mvp.wallet.activity.WithdrawActivity;

import standin.server.AccountHandlers;
import standin.server.Billing;
import standin.server.WalletHandlers;

/**
 * wallet-01..05 and dialog-15: from the wallet page Ann sets her pay password, binds an Alipay
 * account, withdraws 10.00 to it (a wrong password first is refused), and the change details show
 * the withdrawal and its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private TestApp app;

    @After
    public void tearDown() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void setPasswordBindAlipayAndWithdraw() {
        app = TestApp.signUp("13800000171", "Ann");
        TLRPC.User ann = UserConfig.getInstance(0).getCurrentUser();
        Billing.markPaid(app.server, Billing.deposit(app.server, WalletHandlers.address(app.server, ann.id), 3000));

        WalletActivity wallet = app.present(WalletActivity.instance());
        TextView balance = wallet.getFragmentView().findViewById(R.id.tv_balance);
        waitUntil(() -> "¥30.00".contentEquals(balance.getText()));

        // pay management: set the pay password (entry, then the same again)
        click(wallet.getFragmentView().findViewById(R.id.siv_pay_management));
        PayManagementActivity management = app.top(PayManagementActivity.class);
        click(management.getFragmentView().findViewById(R.id.siv_set_pay_password));
        View password = app.top(PayPasswordActivity.class).getFragmentView();
        type(password.findViewById(R.id.et_first), "123456");
        type(password.findViewById(R.id.et_second), "123456");
        click(password.findViewById(R.id.tv_submit));
        AccountHandlers.AccountState account = app.server.state.module(AccountHandlers.AccountState.class);
        waitUntil(() -> account.checkPayPassword(ann.id, "123456"));

        // bind an Alipay account
        click(app.top(PayManagementActivity.class).getFragmentView().findViewById(R.id.siv_alipay_account));
        AlipayAccountActivity accounts = app.top(AlipayAccountActivity.class);
        TestApp.click(((View) accounts.getFragmentView().getParent()).findViewWithTag(-2));
        View edit = app.top(EditAlipayAccountActivity.class).getFragmentView();
        type(edit.findViewById(R.id.et_account), "13800000171");
        type(edit.findViewById(R.id.et_name), "Ann Lee");
        click(edit.findViewById(R.id.tv_submit));
        RecyclerView list = app.top(AlipayAccountActivity.class).getFragmentView().findViewById(R.id.base_recycler);
        waitUntil(() -> list.getChildCount() == 1);
        accounts.finishFragment();
        app.top(PayManagementActivity.class).finishFragment();

        // withdraw 10.00 to it
        click(app.top(WalletActivity.class).getFragmentView().findViewById(R.id.tv_withdraw));
        View withdraw = app.top(WithdrawActivity.class).getFragmentView();
        TextView to = withdraw.findViewById(R.id.tv_account);
        waitUntil(() -> to.getText().toString().startsWith(ResUtil.getS(R.string.Alipay)));
        type(withdraw.findViewById(R.id.et_amount), "10");
        click(withdraw.findViewById(R.id.tv_withdraw));
        type(ShadowDialog.getLatestDialog().findViewById(R.id.et_password), "111111");
        TestApp.awaitDialog(ResUtil.getS(R.string.PayPasswordErrorHint));
        assertEquals(3000, WalletHandlers.balance(app.server, ann.id));
        TestApp.clickDialogButton(true);
        click(withdraw.findViewById(R.id.tv_withdraw));
        type(ShadowDialog.getLatestDialog().findViewById(R.id.et_password), "123456");
        waitUntil(() -> app.top() instanceof WalletActivity);
        assertEquals(2000, WalletHandlers.balance(app.server, ann.id));
        waitUntil(() -> "¥20.00".contentEquals(balance.getText()));

        // the change details list it; the withdrawal's page shows where it went
        click(app.top(WalletActivity.class).getFragmentView().findViewById(R.id.siv_change_detail));
        RecyclerView changes = app.top(ChangeDetailActivity.class).getFragmentView().findViewById(R.id.base_recycler);
        waitUntil(() -> changes.getChildCount() == 2);
        TextView first = changes.getChildAt(0).findViewById(R.id.tv_amount);
        assertEquals("-10.00", first.getText().toString());
        click(changes.getChildAt(0));
        TextView amount = app.top(ChangeDetailWithdrawActivity.class).getFragmentView().findViewById(R.id.tv_amount);
        waitUntil(() -> "10.00".contentEquals(amount.getText()));
        assertTrue(((TextView) app.top().getFragmentView().findViewById(R.id.tv_withdraw_account)).getText().length() > 0);
    }
}
