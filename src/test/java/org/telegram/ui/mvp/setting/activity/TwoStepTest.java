/*
 * Drives two-step verification end to end through the UI and checks the test server's record of
 * the password at each stage. setUp signs up a new user and keeps that user's id in me, because
 * the server's two-step records are keyed by user id. turnOn walks through the intro, the password
 * step (first rejecting a short password), the recovery e-mail and its code, and leaves the
 * password-on screen on top. One test then turns the password off by entering it again; the other
 * signs out, signs back in through the password prompt, and removes the password with the e-mail
 * code. openTwoStep waits for the privacy row to show the expected state, so every caller must
 * pass whether a password is currently set.
 */
package org.telegram.ui.mvp.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.enterCode;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;
import android.widget.EditText;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.launch.activity.LoginActivity2;
import org.telegram.ui.mvp.launch.activity.LoginTypeActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;

import standin.server.AccountHandlers;

/**
 * Two-step verification from the privacy settings: on with a recovery e-mail, asked for at sign-in,
 * off again.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoStepTest {
    /**
     * Recovery address, used both to set the e-mail and to fetch the code the server sends to it.
     */
    private static final String EMAIL = "ann@example.com";
    private TestApp app;
    private int me;

    @Before
    public void setUp() {
        app = TestApp.signUp("13800000031", "Ann");
        // Read from account slot 0 after sign-up; twoStep() looks up the server's record by this
        // id.
        me = UserConfig.getInstance(0).getClientUserId();
    }

    @After
    public void tearDown() {
        // The sign-in test replaces app through restart, so this stops whichever instance the
        // field holds last.
        app.stop();
    }

    /**
     * From the "me" tab: settings, privacy, and its two-step row once it shows whether a password
     * is on (the row opens nothing before the privacy screen has loaded that).
     */
    private void openTwoStep(boolean on) {
        app.openMyTabRow(R.id.siv_settings);
        click(app.top(SettingActivity.class).getFragmentView().findViewById(R.id.siv_privacy_settings));
        View row = app.top(PrivacySettingActivity.class).getFragmentView().findViewById(R.id.siv_two_step_verification);
        String tip = app.activity.getString(on ? R.string.PasswordOn : R.string.PasswordOff);
        // If on does not match the server's state, this wait never succeeds, so callers must pass
        // the current value of hasTwoStepPassword.
        waitUntil(() -> Screen.texts(row).contains(tip));
        click(row);
    }

    /** Back to the main screen. */
    private void backToMain() {
        // Pops one screen per back press, and idles after each press so the fragment stack settles
        // before the next check.
        while (!(app.top() instanceof MainActivity)) {
            app.activity.onBackPressed();
            TestApp.idle();
        }
    }

    private AccountHandlers.TwoStep twoStep() {
        // Null until the server holds a two-step record for this user.
        return app.server.state.module(AccountHandlers.AccountState.class).twoStep.get(me);
    }

    private boolean hasTwoStepPassword() {
        // The null check covers a user who has never started two-step setup.
        return twoStep() != null && twoStep().hasPassword();
    }

    private void turnOn() {
        openTwoStep(false);
        click(app.top(TwoStepIntroActivity.class).getFragmentView().findViewById(R.id.tv_two_step_on));
        View view = app.top(SetTwoStepPasswordActivity.class).getFragmentView();
        type(view.findViewById(R.id.et_first_password), "abc");
        type(view.findViewById(R.id.et_second_password), "abc");
        click(view.findViewById(R.id.tv_next));
        // The "abc" pair is refused with a toast and the screen stays open, so the same fields are
        // typed again below.
        assertEquals(app.activity.getString(R.string.PasswordTooShort), ShadowToast.getTextOfLatestToast());

        type(view.findViewById(R.id.et_first_password), "secret1");
        type(view.findViewById(R.id.et_second_password), "secret1");
        click(view.findViewById(R.id.tv_next));
        click(app.top(TwoStepEmailIntroActivity.class).getFragmentView().findViewById(R.id.tv_set_email));
        View email = app.top(SetTwoStepEmailActivity.class).getFragmentView();
        type(email.findViewById(R.id.etEmail), EMAIL);
        click(email.findViewById(R.id.tvNext));
        View verify = app.top(TwoStepEmailVerificationActivity.class).getFragmentView();
        // The code is read from what the server sent to EMAIL; entering it completes setup.
        enterCode(verify.findViewById(R.id.et_code), app.code(EMAIL));
        app.top(TwoStepPasswordOnActivity.class);
        assertTrue(hasTwoStepPassword());
        assertEquals(EMAIL, twoStep().email);
    }

    @Test
    public void turnOnWithARecoveryEmailThenOffWithThePassword() {
        turnOn();
        backToMain();

        // Passes true because the row must now read PasswordOn.
        openTwoStep(true);
        View verify = app.top(TwoStepVerificationActivity.class).getFragmentView();
        EditText field = verify.findViewById(R.id.et_password);
        type(field, "secret2");
        click(verify.findViewById(R.id.tv_next));
        // A wrong password empties the field, which is the signal waited for here; the assertion
        // below confirms the password is still set.
        waitUntil(() -> field.length() == 0);
        assertTrue(hasTwoStepPassword());

        type(field, "secret1");
        click(verify.findViewById(R.id.tv_next));
        // The right password opens the password-on screen, whose off button asks for confirmation
        // in a dialog.
        click(app.top(TwoStepPasswordOnActivity.class).getFragmentView().findViewById(R.id.tv_two_step_off));
        TestApp.clickDialogButton(true);
        // The server's record is updated asynchronously, so this waits for it rather than
        // asserting at once.
        waitUntil(() -> !hasTwoStepPassword());
    }

    @Test
    public void signInAsksForTheTwoStepPasswordAndTheEmailCodeRemovesAForgottenOne() {
        turnOn();
        // Finishing the app, clearing account 0's config and restarting brings the app back signed
        // out, at the login-type screen.
        app.finish();
        UserConfig.getInstance(0).clearConfig();
        app = app.restart();
        click(app.top(LoginTypeActivity.class).getFragmentView().findViewById(R.id.tv_login_by_code));
        View view = app.top(LoginActivity2.class).getFragmentView();
        type(view.findViewById(R.id.et_phone), "13800000031");
        click(view.findViewById(R.id.tv_next));
        waitUntil(() -> view.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
        enterCode(view.findViewById(R.id.et_code), app.code("8613800000031"));
        // Because the account has a password, the correct SMS code reveals the two-step section
        // instead of signing in.
        waitUntil(() -> view.findViewById(R.id.ll_two_step).getVisibility() == View.VISIBLE);

        type(view.findViewById(R.id.et_two_step_password), "secret2");
        click(view.findViewById(R.id.tv_next));
        TestApp.awaitDialog(app.activity.getString(R.string.SignInWrongPassword));
        // A wrong password shows a dialog and leaves the client signed out.
        assertFalse(UserConfig.getInstance(0).isClientActivated());

        type(view.findViewById(R.id.et_two_step_password), "secret1");
        click(view.findViewById(R.id.tv_next));
        app.awaitSignedIn();
        app.top(MainActivity.class);
        // After restart and sign-in, the client holds the same user id as before.
        assertEquals(me, UserConfig.getInstance(0).getClientUserId());

        // Forgotten: the code sent to the recovery e-mail turns the password off.
        openTwoStep(true);
        // The forgot-password link sends the code to the recovery e-mail and opens the e-mail
        // verification screen.
        click(app.top(TwoStepVerificationActivity.class).getFragmentView().findViewById(R.id.tv_forget_password));
        View recover = app.top(TwoStepEmailVerificationActivity.class).getFragmentView();
        enterCode(recover.findViewById(R.id.et_code), app.code(EMAIL));
        TestApp.awaitDialog(app.activity.getString(R.string.TwoStepOffTip));
        // Once the confirmation dialog appears, the server no longer holds a password for me.
        assertFalse(hasTwoStepPassword());
    }
}
