/*
 * Walks the USDT wallet home through its features against the test server: a paid deposit shown as
 * the balance, exchange blocked until a pay password exists, adding Alipay and bank-card receiving
 * methods, withdrawing and exchanging through the pay-password popup, and editing and deleting a
 * bank card. Server state is seeded directly and balances are read back in cents. Each sub-page is
 * left with onBackPressed plus idle so the home view handles the next click. PayUsdtPop keeps a
 * static instance, which tearDown clears between tests.
 */
package org.telegram.ui.mvp.walletusdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.idle;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.guoliao.im.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.walletusdt.activity.AddOrEditPayActivity;
import org.telegram.ui.mvp.walletusdt.activity.AddPayListActivity;
import org.telegram.ui.mvp.walletusdt.activity.C2CPayListActivity;
import org.telegram.ui.mvp.walletusdt.activity.ResultUsdtActivity;
import org.telegram.ui.mvp.walletusdt.activity.TRXChangeActivity;
import org.telegram.ui.mvp.walletusdt.activity.TRXChangeSuccessActivity;
import org.telegram.ui.mvp.walletusdt.activity.WalletUsdtActivity;
import org.telegram.ui.mvp.walletusdt.activity.WithdrawUsdtActivity;
import org.telegram.ui.mvp.walletusdt.pop.PayUsdtPop;

import standin.server.AccountHandlers;
import standin.server.Billing;
import standin.server.WalletHandlers;

/**
 * walletusdt-01/03/06/10: the USDT wallet shows the 50 a deposit brought; without a pay password
 * its exchange asks for one first; Ann adds an Alipay receiving account, withdraws 6 USDT (1 is under
 * the minimum; a wrong pay password offers retry) and exchanges 150 TRX, each with her pay
 * password; a bank card receiving method edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class UsdtWalletHomeTest {

    private TestApp app;

    @After
    public void tearDown() throws Exception {
        // The app keeps one withdrawal pay popup for its one activity; the next test has another.
        Field pop = PayUsdtPop.class.getDeclaredField("instance");
        // The field is private and static, so it is made accessible and set with null as its
        // target.
        pop.setAccessible(true);
        pop.set(null, null);
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void walletHomeWithdrawExchangeAndReceivingAccount() {
        app = TestApp.signUp("13800000175", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        // 5000 cents, credited once marked paid, shows as 50 on the home screen.
        Billing.markPaid(app.server, Billing.deposit(app.server, WalletHandlers.address(app.server, ann), 5000));

        WalletUsdtActivity wallet = app.present(WalletUsdtActivity.instance());
        View home = wallet.getFragmentView();
        TextView balance = home.findViewById(R.id.tvBalance);
        waitUntil(() -> "50".contentEquals(balance.getText()));
        click(home.findViewById(R.id.siv_exchange));
        // With no pay password yet, tapping exchange shows this prompt instead of the exchange
        // page; the negative button declines to set one.
        TestApp.awaitDialog("您尚未设置支付密码，请先设置支付密码");
        TestApp.clickDialogButton(false);
        // The password is then set on the server directly so the later payments can be confirmed.
        app.server.state.module(AccountHandlers.AccountState.class).payPasswords.put(ann, "123456");

        // C2C receiving methods: none yet, so the screen to add one; Alipay needs an account
        click(home.findViewById(R.id.siv_bank_card));
        View add = app.top(AddPayListActivity.class).getFragmentView();
        click(add.findViewById(R.id.llAlipay));
        View alipay = app.top(AddOrEditPayActivity.class).getFragmentView();
        TextView name = alipay.findViewById(R.id.etName);
        // The name field is filled from the account's own name, so waiting for it means the form
        // has loaded.
        waitUntil(() -> "Ann".contentEquals(name.getText()));
        click(alipay.findViewById(R.id.tvAdd));
        // An empty account is refused with a toast.
        assertEquals(ResUtil.getS(R.string.PleaseEnterYourAlipayAccount), ShadowToast.getTextOfLatestToast());
        type(alipay.findViewById(R.id.etAccount), "ann@pay.example");
        click(alipay.findViewById(R.id.tvAdd));
        waitUntil(() -> ResUtil.getS(R.string.BindingSuccessful).equals(ShadowToast.getTextOfLatestToast()));
        // The Alipay option hides once one is stored, which also shows the binding went through.
        waitUntil(() -> add.findViewById(R.id.llAlipay).getVisibility() == View.GONE);
        app.activity.onBackPressed();
        idle();
        // With a method stored, the same tile opens the list of methods instead of the add screen.
        click(home.findViewById(R.id.siv_bank_card));
        View methods = app.top(C2CPayListActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(methods).contains("ann@pay.example"));
        app.activity.onBackPressed();
        idle();

        // Withdraw: 1 is under the minimum, 6 goes out with the pay password
        click(home.findViewById(R.id.siv_withdraw_deposit));
        View withdraw = app.top(WithdrawUsdtActivity.class).getFragmentView();
        TextView available = withdraw.findViewById(R.id.tv_balance);
        // The available amount loads asynchronously; 50 is the 5000 cents deposited.
        waitUntil(() -> available.getText().toString().contains("50"));
        type(withdraw.findViewById(R.id.etAddress), "TXa1b2c3");
        type(withdraw.findViewById(R.id.et_num), "1");
        click(withdraw.findViewById(R.id.tvBtBind));
        TextView numTip = withdraw.findViewById(R.id.tvRedNumTip);
        // The refusal shows as the red tip under the amount becoming visible.
        assertEquals(View.VISIBLE, numTip.getVisibility());
        type(withdraw.findViewById(R.id.et_num), "6");
        click(withdraw.findViewById(R.id.tvBtBind));
        // a wrong pay password offers to retry or reset it; the retry pays once
        type(PayUsdtPop.Companion.getInstance().etPwd, "654321");
        TestApp.awaitDialog(ResUtil.getS(R.string.PaymentPasswordIsIncorrect));
        // The positive button is the retry; the same popup instance then takes the second entry.
        TestApp.clickDialogButton(true);
        idle();
        type(PayUsdtPop.Companion.getInstance().etPwd, "123456");
        app.top(ResultUsdtActivity.class);
        idle();
        // 5000 − 600 = 4400 cents after withdrawing 6 USDT, so only one withdrawal was charged
        // despite the failed try.
        assertEquals(4400, WalletHandlers.balance(app.server, ann));
        app.activity.onBackPressed();
        idle();

        // Exchange 150 TRX at the stand-in's price (6.30 TRX a USDT): 23.81 USDT
        click(home.findViewById(R.id.siv_exchange));
        View exchange = app.top(TRXChangeActivity.class).getFragmentView();
        TextView rate = exchange.findViewById(R.id.tvRate);
        TextView exchangeBalance = exchange.findViewById(R.id.tvBalance);
        // Until the page shows the rate and the balance it loads, its button does nothing.
        waitUntil(() -> rate.getText().toString().startsWith("6.30") && exchangeBalance.getText().toString().startsWith("44"));
        type(exchange.findViewById(R.id.etAddress), "TXd4e5f6");
        type(exchange.findViewById(R.id.etNum), "150");
        click(exchange.findViewById(R.id.tvAdd));
        // The exchange's own pay popup (not the withdrawal's) opens a second after the loading one.
        waitUntil(() -> {
            idle();
            PopupWindow shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown instanceof PayUsdtPop && shown.isShowing()
                    && ResUtil.getS(R.string.FlashTRX).contentEquals(((PayUsdtPop) shown).tvTitle.getText());
        });
        PayUsdtPop pay = (PayUsdtPop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        type(pay.etPwd, "123456");
        app.top(TRXChangeSuccessActivity.class);
        // 150 / 6.30 = 23.8095…, which is 23.81 USDT or 2381 cents, leaving 4400 − 2381 = 2019.
        assertEquals(4400 - 2381, WalletHandlers.balance(app.server, ann));
    }

    /**
     * walletusdt-10's edit and delete: a bank card added (the bank and branch looked up from its
     * number), edited from the list (an emptied branch refused, another number looks up another
     * bank), saved, then deleted: the list is empty and offers to add again.
     */
    @Test
    public void bankCardReceivingMethodEditedAndDeleted() {
        app = TestApp.signUp("13800000178", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        View home = app.present(WalletUsdtActivity.instance()).getFragmentView();
        click(home.findViewById(R.id.siv_bank_card));
        View add = app.top(AddPayListActivity.class).getFragmentView();
        click(add.findViewById(R.id.llBank));
        View card = app.top(AddOrEditPayActivity.class).getFragmentView();
        TextView bank = card.findViewById(R.id.etBankName);
        // The name filled in from the account shows the form is ready.
        waitUntil(() -> "Ann".contentEquals(((TextView) card.findViewById(R.id.etName)).getText()));
        type(card.findViewById(R.id.etAccount), "6228480012345678");
        // Typing the card number triggers a lookup that fills in the bank name; the branch gets
        // the default value checked next.
        waitUntil(() -> "Agricultural Bank of China".contentEquals(bank.getText()));
        assertEquals("支行", ((TextView) card.findViewById(R.id.etBankBranchName)).getText().toString());
        click(card.findViewById(R.id.tvAdd));
        waitUntil(() -> ResUtil.getS(R.string.BindingSuccessful).equals(ShadowToast.getTextOfLatestToast()));
        // The bank option hides once a card is stored.
        waitUntil(() -> add.findViewById(R.id.llBank).getVisibility() == View.GONE);
        app.activity.onBackPressed();
        idle();

        click(home.findViewById(R.id.siv_bank_card));
        C2CPayListActivity list = app.top(C2CPayListActivity.class);
        View methods = list.getFragmentView();
        waitUntil(() -> Screen.texts(methods).contains("6228480012345678"));
        // Screen.row finds the list row holding this number; its edit icon opens the same form in
        // edit mode.
        click(Screen.row(methods, "6228480012345678").findViewById(R.id.ivEdit));
        AddOrEditPayActivity editing = app.top(AddOrEditPayActivity.class);
        // The title marks edit mode rather than adding.
        assertEquals("Edit Bank card", editing.getActionBar().getTitle());
        View edit = editing.getFragmentView();
        TextView branch = edit.findViewById(R.id.etBankBranchName);
        assertEquals("支行", branch.getText().toString());
        type(branch, "");
        click(edit.findViewById(R.id.tvAdd));
        // An emptied branch is refused with the branch field's own hint as the toast text.
        assertEquals(branch.getHint().toString(), ShadowToast.getTextOfLatestToast());
        type(edit.findViewById(R.id.etAccount), "6217000012345678");
        TextView editedBank = edit.findViewById(R.id.etBankName);
        // A different number looks up a different bank, replacing the name filled in earlier.
        waitUntil(() -> "China Construction Bank".contentEquals(editedBank.getText()));
        type(branch, "Chaoyang支行");
        click(edit.findViewById(R.id.tvAdd));
        waitUntil(() -> ResUtil.getS(R.string.EditSuccessfully).equals(ShadowToast.getTextOfLatestToast()));
        // The list shows the number followed by "|", so the new number together with the new bank
        // name means the edit reached the list.
        waitUntil(() -> Screen.texts(methods).contains("6217000012345678|") && Screen.texts(methods).contains("China Construction Bank"));

        click(Screen.row(methods, "6217000012345678").findViewById(R.id.ivEdit));
        AddOrEditPayActivity delete = app.top(AddOrEditPayActivity.class);
        // The delete action is the action-bar item tagged -3.
        click(delete.getActionBar().findViewWithTag(-3));
        TestApp.awaitDialog(ResUtil.getS(R.string.DeleteThisPaymentMethod));
        TestApp.clickDialogButton(true);
        waitUntil(() -> ResUtil.getS(R.string.SuccessfullyDeleted).equals(ShadowToast.getTextOfLatestToast()));
        // With no methods left, the list shows its add button again and no longer holds the card.
        waitUntil(() -> list.tvAdd.getVisibility() == View.VISIBLE && !Screen.texts(methods).contains("6217000012345678"));
        // The server's store for this user must end empty, not only the screen.
        assertTrue(app.server.state.module(WalletHandlers.WalletState.class).receivingMethods.get(ann).isEmpty());
    }
}
