package org.telegram.ui.mvp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.telegram.entity.response.AliPay;
import org.telegram.entity.response.BankCard;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.wallet.activity.AlipayAccountActivity;
import org.telegram.ui.mvp.wallet.activity.ChangeDetailActivity;
import org.telegram.ui.mvp.wallet.activity.ChangeDetailWithdrawActivity;
import org.telegram.ui.mvp.wallet.activity.EditAlipayAccountActivity;
import org.telegram.ui.mvp.wallet.activity.EditBankCardActivity;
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
 * the withdrawal and its progress (no done time while unpaid); a bank card added from the
 * withdrawal's account sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private TestApp app;

    /**
     * Skips stopping when no app was ever created, as happens if sign-up itself failed.
     */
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
        // A deposit of 3000 cents to Ann's wallet address, marked paid, is her starting balance.
        Billing.markPaid(app.server, Billing.deposit(app.server, WalletHandlers.address(app.server, ann.id), 3000));

        WalletActivity wallet = app.present(WalletActivity.instance());
        TextView balance = wallet.getFragmentView().findViewById(R.id.tv_balance);
        waitUntil(() -> "¥30.00".contentEquals(balance.getText()));

        // pay management: set the pay password (entry, then the same again)
        click(wallet.getFragmentView().findViewById(R.id.siv_pay_management));
        PayManagementActivity management = app.top(PayManagementActivity.class);
        click(management.getFragmentView().findViewById(R.id.siv_set_pay_password));
        View password = app.top(PayPasswordActivity.class).getFragmentView();
        // The password page wants the same six digits twice.
        type(password.findViewById(R.id.et_first), "123456");
        type(password.findViewById(R.id.et_second), "123456");
        click(password.findViewById(R.id.tv_submit));
        AccountHandlers.AccountState account = app.server.state.module(AccountHandlers.AccountState.class);
        // Waits until the server accepts the new password, so the withdrawal later on is checked
        // against it.
        waitUntil(() -> account.checkPayPassword(ann.id, "123456"));

        // bind an Alipay account
        click(app.top(PayManagementActivity.class).getFragmentView().findViewById(R.id.siv_alipay_account));
        AlipayAccountActivity accounts = app.top(AlipayAccountActivity.class);
        // The add button sits in the fragment view's parent rather than in the fragment view, and
        // is found there by the tag -2.
        TestApp.click(((View) accounts.getFragmentView().getParent()).findViewWithTag(-2));
        View edit = app.top(EditAlipayAccountActivity.class).getFragmentView();
        type(edit.findViewById(R.id.et_account), "13800000171");
        type(edit.findViewById(R.id.et_name), "Ann Lee");
        click(edit.findViewById(R.id.tv_submit));
        RecyclerView list = app.top(AlipayAccountActivity.class).getFragmentView().findViewById(R.id.base_recycler);
        // One row in the list means the bound account came back from the server.
        waitUntil(() -> list.getChildCount() == 1);
        // Closes both pages by hand to get back to the wallet page.
        accounts.finishFragment();
        app.top(PayManagementActivity.class).finishFragment();

        // withdraw 10.00 to it
        click(app.top(WalletActivity.class).getFragmentView().findViewById(R.id.tv_withdraw));
        View withdraw = app.top(WithdrawActivity.class).getFragmentView();
        TextView to = withdraw.findViewById(R.id.tv_account);
        // The withdrawal page picks the bound account on its own and shows its number in
        // full-width brackets.
        waitUntil(() -> (ResUtil.getS(R.string.Alipay) + "（13800000171）").contentEquals(to.getText()));
        // an amount that is no number (a lone ".") is refused with a hint, not a crash
        type(withdraw.findViewById(R.id.et_amount), ".");
        click(withdraw.findViewById(R.id.tv_withdraw));
        assertEquals(ResUtil.getS(R.string.WithdrawalsCannotBeEmpty), ShadowToast.getTextOfLatestToast());
        type(withdraw.findViewById(R.id.et_amount), "10");
        click(withdraw.findViewById(R.id.tv_withdraw));
        // A wrong password brings up an error dialog and leaves the 3000 cents untouched.
        type(ShadowDialog.getLatestDialog().findViewById(R.id.et_password), "111111");
        TestApp.awaitDialog(ResUtil.getS(R.string.PayPasswordErrorHint));
        assertEquals(3000, WalletHandlers.balance(app.server, ann.id));
        TestApp.clickDialogButton(true);
        // Tapping withdraw again reopens the password dialog, this time for the right password.
        click(withdraw.findViewById(R.id.tv_withdraw));
        type(ShadowDialog.getLatestDialog().findViewById(R.id.et_password), "123456");
        // A successful withdrawal returns to the wallet page; 3000 less 1000 leaves 2000, shown as
        // ¥20.00.
        waitUntil(() -> app.top() instanceof WalletActivity);
        assertEquals(2000, WalletHandlers.balance(app.server, ann.id));
        waitUntil(() -> "¥20.00".contentEquals(balance.getText()));

        // the change details list it; the withdrawal's page shows where it went
        click(app.top(WalletActivity.class).getFragmentView().findViewById(R.id.siv_change_detail));
        RecyclerView changes = app.top(ChangeDetailActivity.class).getFragmentView().findViewById(R.id.base_recycler);
        // Two rows are expected, and the first one is the withdrawal, shown as -10.00.
        waitUntil(() -> changes.getChildCount() == 2);
        TextView first = changes.getChildAt(0).findViewById(R.id.tv_amount);
        assertEquals("-10.00", first.getText().toString());
        click(changes.getChildAt(0));
        TextView amount = app.top(ChangeDetailWithdrawActivity.class).getFragmentView().findViewById(R.id.tv_amount);
        waitUntil(() -> "10.00".contentEquals(amount.getText()));
        // The withdrawal's page names the account paid to; any non-empty text is accepted.
        assertTrue(((TextView) app.top().getFragmentView().findViewById(R.id.tv_withdraw_account)).getText().length() > 0);
        // not paid out yet: no done time
        assertFalse(app.top().getFragmentView().findViewById(R.id.tv_done_time).isShown());
    }

    /**
     * wallet-04's bank cards: with an Alipay account bound, the withdrawal's account sheet → new bank card; submit stays off
     * until the cardholder and the number are in, the number looks the bank up, and the card added
     * comes back as the chosen account.
     */
    @Test
    public void addBankCardFromTheWithdrawSheet() {
        app = TestApp.signUp("13800000177", "Ann");
        TLRPC.User ann = UserConfig.getInstance(0).getCurrentUser();
        // Seeds the password and an Alipay account with id 99 into server state, skipping the
        // setup pages.
        app.server.state.module(AccountHandlers.AccountState.class).payPasswords.put(ann.id, "123456");
        AliPay alipay = new AliPay();
        alipay.id = 99;
        alipay.alipay_account = "13800000177";
        app.server.state.module(WalletHandlers.WalletState.class).alipays.put(ann.id, new ArrayList<>(Collections.singletonList(alipay)));
        WalletActivity wallet = app.present(WalletActivity.instance());
        click(wallet.getFragmentView().findViewById(R.id.tv_withdraw));
        TextView to = app.top(WithdrawActivity.class).getFragmentView().findViewById(R.id.tv_account);
        // Waits until the withdrawal page has chosen the seeded Alipay account before the sheet is
        // opened.
        waitUntil(() -> to.getText().toString().startsWith(ResUtil.getS(R.string.Alipay)));
        click(to);
        // Taps the add-bank-card entry by its text inside the sheet dialog's window.
        Screen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResUtil.getS(R.string.AddBankCard));

        View card = app.top(EditBankCardActivity.class).getFragmentView();
        TextView submit = card.findViewById(R.id.tv_submit);
        type(card.findViewById(R.id.et_cardholder), "Ann Lee");
        // With only the cardholder filled in, submit stays disabled.
        assertFalse(submit.isEnabled());
        type(card.findViewById(R.id.et_card_number), "6228480012345678");
        TextView bank = card.findViewById(R.id.et_bank);
        // The bank name is filled in from the card number rather than typed.
        waitUntil(() -> "Agricultural Bank of China".contentEquals(bank.getText()));
        type(card.findViewById(R.id.et_bank_of_deposit), "Beijing branch");
        // Submit turns on once every field is in.
        assertTrue(submit.isEnabled());
        click(submit);

        // After submit the page is back on the withdrawal with the new card chosen, shown as the
        // bank name and the number's last four digits: 6228480012345678 gives 5678.
        waitUntil(() -> "Agricultural Bank of China（5678）".contentEquals(to.getText()));
        assertTrue(app.top() instanceof WithdrawActivity);
        BankCard added = app.server.state.module(WalletHandlers.WalletState.class).bankCards.get(ann.id).get(0);
        // The server keeps the cardholder, the full number and the branch exactly as typed.
        assertEquals("Ann Lee|6228480012345678|Beijing branch", added.user_name + "|" + added.bank_num + "|" + added.bank_deposit);
    }
}
