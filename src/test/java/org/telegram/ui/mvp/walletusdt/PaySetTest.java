/*
 * Checks the forgot-password entry of the pay settings for a user who has never set a pay
 * password: it must prompt with a dialog and, once that is confirmed, lead to the
 * verification-code screen.
 */
package org.telegram.ui.mvp.walletusdt;

import static org.telegram.ui.TestApp.click;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.setpassword.activity.RequestVerificationCodeActivity;
import org.telegram.ui.mvp.walletusdt.activity.PaySetActivity;

/**
 * walletusdt-08: without a pay password, "forgot the password" asks to set one first
 * (WalletUtil.showcheckPwd) and leads to the code screen that sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySetTest {

    private TestApp app;

    @After
    public void tearDown() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void forgotWithoutAPasswordLeadsToSettingOne() {
        // A freshly signed-up user has no pay password on the server.
        app = TestApp.signUp("13800000193", "Fay");
        PaySetActivity paySet = app.present(PaySetActivity.instance(false));
        click(paySet.getFragmentView().findViewById(R.id.sivForgetPwd));
        // Waits for the prompt dialog; the next line confirms it.
        TestApp.awaitDialog("您尚未设置支付密码");
        TestApp.clickDialogButton(true);
        // The test ends with the code screen on top.
        app.top(RequestVerificationCodeActivity.class);
    }
}
