/*
 * Runs the sign-in screen through its flows against the test server. It covers signing up a new
 * number with the texted code, and refusing a wrong code, a wrong invite code and a wrong login
 * password before accepting the right ones. It also checks that the gender chosen at sign-up is
 * saved. Each test starts the app, or reuses one already started to sign up another user first,
 * and opens the sign-in screen from the login type screen. It then checks both what the screen
 * shows and what the server's state holds, and tearDown stops the app after every test.
 */
package org.telegram.ui.mvp.launch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.enterCode;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import com.guoliao.im.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.PasswordUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.main.activity.MainActivity;

import standin.server.AccountHandlers;
import standin.server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {
    /**
     * Set either by a test that needs the server before the screen opens, or else by openSignIn.
     * tearDown stops whichever app was made.
     */
    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** From LoginTypeActivity, "sign in with a code": the phone number step. */
    private View openSignIn(int button) {
        // Reuses an app a test already started, so the screen talks to the server state that test
        // set up, such as another user.
        app = app == null ? TestApp.start() : app;
        click(app.top(LoginTypeActivity.class).getFragmentView().findViewById(button));
        return app.top(LoginActivity2.class).getFragmentView();
    }

    private void sendCode(View view, String number) {
        type(view.findViewById(R.id.et_phone), number);
        click(view.findViewById(R.id.tv_next));
        // The code row appears only once the code has been sent, so its visibility marks this step
        // as done.
        waitUntil(() -> view.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
    }

    @Test
    public void newUserSignsUpWithTheCodeAndStaysSignedInAfterARestart() {
        View view = openSignIn(R.id.tv_login_by_code);
        sendCode(view, "13800000001");
        // The code is looked up on the server by the full number, with the prefix added to what
        // was typed.
        String code = app.code("8613800000001");

        // Picks a code sure to differ from the real one: 11111 if the real code is 00000,
        // otherwise 00000.
        enterCode(view.findViewById(R.id.et_code), code.equals("00000") ? "11111" : "00000");
        TestApp.awaitDialog(app.activity.getString(R.string.InvalidCode));
        // A refused code keeps the user on the code step.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_code).getVisibility());

        enterCode(view.findViewById(R.id.et_code), code);
        // A number with no account moves on to the sign-up step once the right code is entered.
        waitUntil(() -> view.findViewById(R.id.ll_sign_up).getVisibility() == View.VISIBLE);
        type(view.findViewById(R.id.et_name), "Ann");
        click(view.findViewById(R.id.tv_next));
        app.awaitSignedIn();
        app.top(MainActivity.class);

        TLRPC.User user = app.server.state.userByPhone("8613800000001");
        assertEquals("Ann", user.first_name);
        assertEquals(user.id, UserConfig.getInstance(0).getClientUserId());

        // A restart reads the account the app saved.
        app.finish();
        // Reloads the saved config into the UserConfig instance, as a fresh start would, before
        // the app restarts on it.
        UserConfig.getInstance(0).loadConfig();
        app = app.restart();
        app.top(MainActivity.class);
        assertEquals(user.id, UserConfig.getInstance(0).getCurrentUser().id);
    }

    @Test
    public void aWrongInviteCodeIsRefusedAndARightOneSignsUp() {
        app = TestApp.start();
        // Slot 1 signs up the inviter on this app's server before the screen opens, which is why
        // openSignIn reuses the app.
        TLRPC.User inviter = TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        View view = openSignIn(R.id.tv_login_by_code);
        sendCode(view, "13800000003");
        enterCode(view.findViewById(R.id.et_code), app.code("8613800000003"));
        waitUntil(() -> view.findViewById(R.id.ll_sign_up).getVisibility() == View.VISIBLE);
        type(view.findViewById(R.id.et_name), "Cat");

        type(view.findViewById(R.id.et_invite_code), "NOPE1");
        click(view.findViewById(R.id.tv_next));
        TestApp.awaitDialog(app.activity.getString(R.string.SignInInvalidInviteCode));
        // A refused invite code must leave no account behind for the number.
        assertEquals(null, app.server.state.userByPhone("8613800000003"));

        // The invite code is the inviter's id written in base 36; for example, an id of 1000
        // becomes rs.
        type(view.findViewById(R.id.et_invite_code), Integer.toString(inviter.id, 36).toLowerCase(Locale.US));
        click(view.findViewById(R.id.tv_next));
        app.awaitSignedIn();
        assertNotNull(app.server.state.userByPhone("8613800000003"));
    }

    @Test
    public void theGenderChosenAtSignUpIsSaved() {
        View view = openSignIn(R.id.tv_login_by_code);
        sendCode(view, "13800000004");
        enterCode(view.findViewById(R.id.et_code), app.code("8613800000004"));
        waitUntil(() -> view.findViewById(R.id.ll_sign_up).getVisibility() == View.VISIBLE);

        // Done without a choice leaves the gender unset.
        click(view.findViewById(R.id.tv_gender));
        app.top(SetGenderActivity2.class);
        clickDone(app);
        app.top(LoginActivity2.class);
        // Only the end of the label is compared, since the label can carry text before the gender.
        assertTrue(((android.widget.TextView) view.findViewById(R.id.tv_gender)).getText().toString()
                .endsWith(app.activity.getString(R.string.SignInGenderNotSet)));

        click(view.findViewById(R.id.tv_gender));
        click(app.top(SetGenderActivity2.class).getFragmentView().findViewById(R.id.fl_female));
        clickDone(app);
        app.top(LoginActivity2.class);
        assertTrue(((android.widget.TextView) view.findViewById(R.id.tv_gender)).getText().toString()
                .endsWith(app.activity.getString(R.string.Female)));

        type(view.findViewById(R.id.et_name), "Dee");
        click(view.findViewById(R.id.tv_next));
        app.awaitSignedIn();
        // The female choice is checked as 2 on the server. It may be saved after sign-in
        // completes, hence the wait.
        waitUntil(() -> app.server.state.userByPhone("8613800000004").sex == 2);
    }

    /** The action bar's "done" of the screen on top. */
    private static void clickDone(TestApp app) {
        click((View) app.top().getActionBar().createMenu().getItem(-2));
    }

    @Test
    public void signInWithTheLoginPasswordRefusesAWrongOne() {
        app = TestApp.start();
        TLRPC.User user = TestServer.signUp(app.server, 1, "8613800000005", "Eve");
        // Stores the login password on the server in PasswordUtil's encrypted form, for the user
        // just signed up.
        app.server.state.module(AccountHandlers.AccountState.class).loginPasswords.put(user.id, PasswordUtil.encrypt("secret123"));
        View view = openSignIn(R.id.tv_login_by_pwd);
        type(view.findViewById(R.id.et_phone), "13800000005");

        // Differs from the stored password only in its last character, so the password is the only
        // thing wrong.
        type(view.findViewById(R.id.et_password), "secret124");
        click(view.findViewById(R.id.tv_next));
        TestApp.awaitDialog(app.activity.getString(R.string.SignInWrongPassword));

        type(view.findViewById(R.id.et_password), "secret123");
        click(view.findViewById(R.id.tv_next));
        app.awaitSignedIn();
        assertEquals(user.id, UserConfig.getInstance(0).getClientUserId());
    }
}
