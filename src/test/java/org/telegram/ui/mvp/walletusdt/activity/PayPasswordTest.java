/*
 * Checks the pay-password flows reached from the pay settings page. Setting one needs the SMS
 * code, and entries that don't match restart the form. Changing one needs the old password before
 * a new pair, and a forgotten one is reset after the SMS code. Each test ends by asking
 * AccountHandlers.AccountState on the test server whether the stored password matches, not by
 * reading the screen.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.enterCode;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.setpassword.activity.RequestVerificationCodeActivity;
import org.telegram.ui.mvp.setpassword.activity.SendVerificationCodeActivity;

import standin.server.AccountHandlers;

/**
 * The wallet's pay password from its pay settings (the USDT wallet's row): set with the SMS code, the
 * two entries must match; changed only with the old one; a forgotten one reset with the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void setThePayPasswordWithTheSmsCode() {
        app = TestApp.signUp("13800000051", "Ann");
        int me = UserConfig.getInstance(0).getClientUserId();
        click(app.openPaySettings().getFragmentView().findViewById(R.id.siv_set_pay_password));
        click(app.top(RequestVerificationCodeActivity.class).getFragmentView().findViewById(R.id.ll_phone));
        View codeScreen = app.top(SendVerificationCodeActivity.class).getFragmentView();
        // The SMS code is read from the test server for the full international number, and its six
        // digits fill the six-cell code field.
        String code = app.code("8613800000051");
        assertEquals(6, code.length());
        enterCode(codeScreen.findViewById(R.id.et_code_six), code);

        View first = app.top(PayUsdtPasswordActivity.class).getFragmentView();
        type(first.findViewById(R.id.et_first), "123456");
        type(first.findViewById(R.id.et_second), "123457");
        // A different second entry starts again, showing the error.
        View again = app.top(PayUsdtPasswordActivity.class).getFragmentView();
        // A fresh screen instance replaces the first one, so later typing must target the new
        // view.
        assertTrue(again != first);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_error).getVisibility());

        type(again.findViewById(R.id.et_first), "123456");
        type(again.findViewById(R.id.et_second), "123456");
        click(again.findViewById(R.id.tv_submit));
        AccountHandlers.AccountState state = app.server.state.module(AccountHandlers.AccountState.class);
        // Submission is asynchronous, so the server state is polled until it holds a password.
        waitUntil(() -> state.hasPayPassword(me));
        assertTrue(state.checkPayPassword(me, "123456"));
    }

    @Test
    public void changeThePayPasswordOnlyWithTheOldOne() {
        app = TestApp.restore();
        int me = UserConfig.getInstance(0).getClientUserId();
        AccountHandlers.AccountState state = app.server.state.module(AccountHandlers.AccountState.class);
        // An existing password is seeded so the settings row opens the old-password step.
        state.payPasswords.put(me, "123456");
        click(app.openPaySettings().getFragmentView().findViewById(R.id.siv_set_pay_password));

        // The first screen asks for the old password; 111111 is wrong, yet the flow moves on to
        // the new-password screen and the check comes only on submit.
        type(app.top(PayUsdtPasswordActivity.class).getFragmentView().findViewById(R.id.et_first), "111111");
        View newPassword = app.top(PayUsdtPasswordActivity.class).getFragmentView();
        type(newPassword.findViewById(R.id.et_first), "654321");
        type(newPassword.findViewById(R.id.et_second), "654321");
        click(newPassword.findViewById(R.id.tv_submit));
        // The wrong old password is reported in a dialog, and the stored one stays 123456.
        TestApp.awaitDialog("旧密码错误");
        assertTrue(state.checkPayPassword(me, "123456"));

        // The positive button goes back to the old-password entry for another try.
        TestApp.clickDialogButton(true);
        type(app.top(PayUsdtPasswordActivity.class).getFragmentView().findViewById(R.id.et_first), "123456");
        View again = app.top(PayUsdtPasswordActivity.class).getFragmentView();
        type(again.findViewById(R.id.et_first), "654321");
        type(again.findViewById(R.id.et_second), "654321");
        click(again.findViewById(R.id.tv_submit));
        // Only after the right old password does the server hold the new one.
        waitUntil(() -> state.checkPayPassword(me, "654321"));
    }

    @Test
    public void resetAForgottenPayPasswordWithTheSmsCode() {
        app = TestApp.signUp("13800000052", "Ann");
        int me = UserConfig.getInstance(0).getClientUserId();
        AccountHandlers.AccountState state = app.server.state.module(AccountHandlers.AccountState.class);
        // A password already exists; the forget row replaces it without asking for the old one.
        state.payPasswords.put(me, "123456");
        click(app.openPaySettings().getFragmentView().findViewById(R.id.sivForgetPwd));
        click(app.top(RequestVerificationCodeActivity.class).getFragmentView().findViewById(R.id.ll_phone));
        View codeScreen = app.top(SendVerificationCodeActivity.class).getFragmentView();
        enterCode(codeScreen.findViewById(R.id.et_code_six), app.code("8613800000052"));

        View reset = app.top(PayUsdtPasswordActivity.class).getFragmentView();
        type(reset.findViewById(R.id.et_first), "246810");
        type(reset.findViewById(R.id.et_second), "246810");
        click(app.top(PayUsdtPasswordActivity.class).getFragmentView().findViewById(R.id.tv_submit));
        // The server now matches the new password.
        waitUntil(() -> state.checkPayPassword(me, "246810"));
    }
}
