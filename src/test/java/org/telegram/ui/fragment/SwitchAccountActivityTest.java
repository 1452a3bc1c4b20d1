/*
 * Tests the switch-account screen, which is reached from the profile editor. A first user signs
 * up, the screen shows only the first slot, a second account is added through the same sign-in
 * screens, and the test switches back to the first. Each test builds its own app with signUp, so
 * its accounts live on a server of their own, and tearDown stops that app.
 */
package org.telegram.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.telegram.ui.mvp.launch.activity.LoginActivity2;
import org.telegram.ui.mvp.launch.activity.LoginTypeActivity;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountActivityTest {
    private TestApp app;

    @After
    public void tearDown() {
        // app is assigned inside each test, so every test must create one before tearDown runs.
        app.stop();
    }

    private View openSwitchAccount() {
        // Goes through the profile editor's row, then waits until the switch-account screen is on
        // top with its view.
        app.openProfileEditorRow(R.id.fl_switch_account);
        return app.top(SwitchAccountActivity.class).getFragmentView();
    }

    @Test
    public void addASecondAccountThenSwitchBack() {
        app = TestApp.signUp("13800000041", "Ann");
        // Slot 0's user id, compared at the end to show that the switch back landed on the same
        // user.
        int first = UserConfig.getInstance(0).getClientUserId();
        View view = openSwitchAccount();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_account).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_account1).getVisibility());
        // Each slot's views sit in its row: the unused slot's avatar goes with it, the number is under the name.
        assertFalse(view.findViewById(R.id.iv_head1).isShown());
        assertEquals(view.findViewById(R.id.rl_account), view.findViewById(R.id.tv_phone_number).getParent());

        // The account in use: the screen just closes.
        click(view.findViewById(R.id.rl_account));
        app.top(UserInfoEditActivity.class);
        assertEquals(0, UserConfig.selectedAccount);

        // Adding an account opens the sign-in screens again, on top of the stack.
        click(openSwitchAccount().findViewById(R.id.rl_account_add));
        click(app.top(LoginTypeActivity.class).getFragmentView().findViewById(R.id.tv_login_by_code));
        View login = app.top(LoginActivity2.class).getFragmentView();
        type(login.findViewById(R.id.et_phone), "13800000042");
        click(login.findViewById(R.id.tv_next));
        waitUntil(() -> login.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
        // The code is looked up by the full number: calling code 86 in front of 13800000042.
        enterCode(login.findViewById(R.id.et_code), app.code("8613800000042"));
        waitUntil(() -> login.findViewById(R.id.ll_sign_up).getVisibility() == View.VISIBLE);
        type(login.findViewById(R.id.et_name), "Bob");
        click(login.findViewById(R.id.tv_next));
        // The new account takes slot 1 and becomes the selected one.
        waitUntil(() -> UserConfig.selectedAccount == 1);
        app.awaitSignedIn();
        assertEquals("8613800000042", UserConfig.getInstance(1).getCurrentUser().phone);

        View both = openSwitchAccount();
        assertEquals(View.VISIBLE, both.findViewById(R.id.rl_account1).getVisibility());
        // rl_account is slot 0's row; with account 1 in use, tapping it switches back.
        click(both.findViewById(R.id.rl_account));
        waitUntil(() -> UserConfig.selectedAccount == 0);
        app.awaitSignedIn();
        assertEquals(first, UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }
}
