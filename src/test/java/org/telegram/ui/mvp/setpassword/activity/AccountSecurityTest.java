/*
 * Drives the account-security screens of a freshly signed-up user through the UI, then checks both
 * the test server's stored state and the client's own cached user. setUp signs up a new account
 * before every test and tearDown stops the app, so the only thing the tests share is the PHONE
 * constant. The password and e-mail tests both pass the phone check first (request screen, then
 * code screen), then feed the form bad input and expect a refusal dialog before giving valid
 * input. The username test checks the live availability hint against a second account registered
 * on the same server.
 */
package org.telegram.ui.mvp.setpassword.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.enterCode;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;
import android.widget.TextView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.PasswordUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChangeUsernameActivity;
import org.telegram.ui.TestApp;

import standin.server.AccountHandlers;
import standin.server.TestServer;

/**
 * The account jobs of the profile editor (UserInfoEditActivity's rows open these screens): login
 * password, binding an e-mail, the username.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    private static final String PHONE = "8613800000011";
    private TestApp app;
    private TLRPC.User me;

    @Before
    public void setUp() {
        // signUp is given the number without its first two characters, while app.code later looks
        // up the full PHONE, so both forms have to name the same account.
        app = TestApp.signUp(PHONE.substring(2), "Ann");
        // me.id is the key into the server's per-user maps that the asserts read.
        me = UserConfig.getInstance(0).getCurrentUser();
    }

    @After
    public void tearDown() {
        app.stop();
    }


    @Test
    public void setTheLoginPasswordWithTheCodeSentToThePhone() {
        // The profile editor's "set password" row, with a phone bound.
        app.openProfileEditorRow(R.id.siv_set_password);
        View view = app.top(RequestVerificationCodeActivity.class).getFragmentView();
        click(view.findViewById(R.id.ll_phone));
        // The code is read only after the phone row is clicked, because that click is what makes
        // the server issue it.
        String code = app.code(PHONE);
        View codeScreen = app.top(SendVerificationCodeActivity.class).getFragmentView();
        enterCode(codeScreen.findViewById(R.id.et_code), code);
        View setScreen = app.top(SetPasswordActivity.class).getFragmentView();

        // "short" has five characters and must be refused with the PasswordTooShort dialog. The
        // screen stays open, which is why setScreen is reused for the second attempt.
        type(setScreen.findViewById(R.id.et_password), "short");
        type(setScreen.findViewById(R.id.et_second_password), "short");
        click(setScreen.findViewById(R.id.ll_next));
        TestApp.awaitDialog(app.activity.getString(R.string.PasswordTooShort));

        type(setScreen.findViewById(R.id.et_password), "secret123");
        type(setScreen.findViewById(R.id.et_second_password), "secret123");
        click(setScreen.findViewById(R.id.ll_next));
        View result = app.top(SetPasswordResultActivity.class).getFragmentView();
        assertEquals(app.activity.getString(R.string.SetPasswordSuccess), ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        // The server stores the output of PasswordUtil.encrypt rather than the typed text, so the
        // expected value is computed the same way.
        assertEquals(PasswordUtil.encrypt("secret123"), app.server.state.module(AccountHandlers.AccountState.class).loginPasswords.get(me.id));
        // Besides the server, the client's user extension must also mark the password as set.
        assertTrue(UserUtil.getUserExtend(UserConfig.getInstance(0).getCurrentUser()).is_set_password);
    }

    @Test
    public void bindAnEmailWithTheCodesOfThePhoneAndOfTheEmail() {
        // The profile editor's "bind email" row, with a phone bound.
        app.openProfileEditorRow(R.id.siv_bind_email);
        View view = app.top(RequestVerificationCodeActivity.class).getFragmentView();
        click(view.findViewById(R.id.ll_phone));
        // This is the same phone check as in the password test; it has to pass before the bind
        // form appears.
        enterCode(app.top(SendVerificationCodeActivity.class).getFragmentView().findViewById(R.id.et_code), app.code(PHONE));
        View bind = app.top(BindAccountActivity.class).getFragmentView();

        type(bind.findViewById(R.id.et_account), "not-an-email");
        click(bind.findViewById(R.id.tv_next));
        TestApp.awaitDialog(app.activity.getString(R.string.BindAccountEmailInvalid));

        type(bind.findViewById(R.id.et_account), "ann@example.com");
        click(bind.findViewById(R.id.tv_next));
        // A valid address leads to a second code screen, this time for a code sent to the e-mail
        // address itself.
        View codeScreen = app.top(SendVerificationCodeWithAccountActivity.class).getFragmentView();
        enterCode(codeScreen.findViewById(R.id.et_code), app.code("ann@example.com"));
        View result = app.top(BindResultNewActivity.class).getFragmentView();
        assertEquals("ann@example.com", ((TextView) result.findViewById(R.id.tv_account)).getText().toString());
        click(result.findViewById(R.id.ll_done));
        // Both the server's e-mail map and the client's user extension must hold the address once
        // done is pressed.
        assertEquals("ann@example.com", app.server.state.emails.get(me.id));
        assertEquals("ann@example.com", UserUtil.getUserExtend(UserConfig.getInstance(0).getCurrentUser()).email);
    }

    @Test
    public void changeTheUsernameAfterTheCheckRefusesATakenOne() {
        app.openProfileEditorRow(R.id.siv_username);
        // The first username page only shows the current name; its done button opens the editing
        // screen.
        click(app.top(ChangeUserNameNewActivity.class).getFragmentView().findViewById(R.id.ll_done));
        View view = app.top(ChangeUsernameActivity.class).getFragmentView();
        TextView check = view.findViewById(R.id.tv_check);

        type(view.findViewById(R.id.et_username), "ab1");
        // "ab1" is refused at once without a server answer, which is why this assert needs no
        // waitUntil.
        assertEquals(app.activity.getString(R.string.UsernameInvalidShort), check.getText().toString());

        TLRPC.TL_account_updateUsername bobs = new TLRPC.TL_account_updateUsername();
        bobs.username = "bob2024";
        // Account slot 1 on the same server signs up Bob and takes the name with a direct call, so
        // it is already taken when Ann types it.
        TestServer.signUp(app.server, 1, "8613800000012", "Bob");
        TestServer.call(1, bobs);
        type(view.findViewById(R.id.et_username), "bob2024");
        // Whether a name is taken needs a server answer, so the hint is polled instead of asserted
        // at once.
        waitUntil(() -> check.getText().toString().equals(app.activity.getString(R.string.UsernameInUse)));

        type(view.findViewById(R.id.et_username), "ann2024");
        waitUntil(() -> check.getText().toString().equals(app.activity.getString(R.string.UsernameAvailable, "ann2024")));
        // The view tagged -2 in the fragment view's parent confirms the name. The client's user
        // updates asynchronously, hence the wait before checking the server.
        click(((View) view.getParent()).findViewWithTag(-2));
        waitUntil(() -> "ann2024".equals(UserConfig.getInstance(0).getCurrentUser().username));
        assertEquals("ann2024", app.server.state.users.get(me.id).username);
    }

    @Test
    public void usernamePageShowsNoNullWithoutAUsername() {
        app.openProfileEditorRow(R.id.siv_username);
        View page = app.top(ChangeUserNameNewActivity.class).getFragmentView();
        // With no username set, the page shows only the label and the full-width colon, and never
        // the text "null".
        assertEquals(app.activity.getString(R.string.Username) + "：", ((TextView) page.findViewById(R.id.tv_account)).getText().toString());
    }
}
