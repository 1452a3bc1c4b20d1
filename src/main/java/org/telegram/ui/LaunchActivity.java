/*
 * Builds one ActionBarLayout as the window content and keeps its screen stack in step with the
 * accounts. onCreate restores the saved stack or presents the first screen. A mainUserInfoChanged
 * observer on every account slot then swaps the sign-in and main screens as accounts sign in or
 * out, and switchToAccount is the shared way to change the selected account. The lock state lives
 * in SharedConfig: onCreate and onResume raise appLocked, onPause records pausedAt for the
 * timeout, and showPasscode lays a full-window view over the layout until unlock clears it. Back
 * presses, results and permission results go to the layout or its top screen.
 */
package org.telegram.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.entity.response.MomentUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ActivityUtil;
import org.telegram.myUtil.IPNewUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.dialog.UpdateAppDialog;
import org.telegram.ui.mvp.envelope.EnvelopeManager;
import org.telegram.ui.mvp.launch.activity.LoginActivity2;
import org.telegram.ui.mvp.launch.activity.LoginTypeActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.setting.activity.PasscodeLockActivity;

/**
 * The app's only activity. Its content is the {@link ActionBarLayout} that stacks the screens;
 * the first screen is the main one for a signed-in account, else the sign-in screens. It passes
 * back presses, activity results and permission results to the top screen. A set passcode locks
 * the app at its start and on return after being away longer than SharedConfig.autoLockIn.
 */
public class LaunchActivity extends AppCompatActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * The single screen stack; every screen is presented, removed and told of lifecycle events
     * through it.
     */
    private ActionBarLayout actionBarLayout;
    /**
     * Held here for the screens to share; it is set and cleared through the methods below and
     * never read by this class itself.
     */
    private MomentUpdate momentUpdate;
    /** The passcode asked over every screen while the app is locked (null while it isn't). */
    private View passcodeView;
    /**
     * SystemClock.elapsedRealtime() at the last onPause; it is 0 until the first pause, so the
     * first onResume never counts as a return after a timeout. elapsedRealtime keeps counting
     * during sleep and ignores wall-clock changes.
     */
    private long pausedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The support fragments of pages are rebuilt by the pages themselves, not restored.
        super.onCreate(null);
        // With a transparent status bar and the layout-fullscreen flag, the screens draw under the
        // status bar; LAYOUT_STABLE keeps the insets the same when the system bars hide or show.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
        // Observed on every account slot, not only the selected one, so a sign-in or sign-out on
        // any account reaches didReceivedNotification; onDestroy removes the same observers.
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            NotificationCenter.getInstance(a).addObserver(this, NotificationCenter.mainUserInfoChanged);
        }
        // Chosen only while no address is set, so a recreated activity keeps the node already in
        // use.
        if (IPNewUtil.CURRENT_IP == null) {
            // The server node (IPNewUtil chooses again when the connection stays down) and the public address.
            ApplicationLoader.setIP();
            IPNewUtil.getPublicIPInit();
        }
        // Brings back the stack saved by onSaveInstanceState; on a fresh start it stays empty, and
        // the first screen is then built from the account state.
        ActivityUtil.restoreInstanceState(actionBarLayout, savedInstanceState);
        if (actionBarLayout.fragmentsStack.isEmpty()) {
            presentFirstFragment();
        } else {
            actionBarLayout.showLastFragment();
        }
        // Not forced, so a start within a day of the last check sends nothing.
        checkAppUpdate2(false);
        // A set passcode locks the app at its start.
        SharedConfig.appLocked |= SharedConfig.passcodeHash.length() > 0;
    }

    /** The main screen when the selected account is signed in, else the sign-in screens. */
    private void presentFirstFragment() {
        // isClientActivated decides the screen: an install with no signed-in selected account gets
        // LoginTypeActivity, a signed-in one gets MainActivity. Either is presented without
        // removing the last screen and without animation.
        if (!UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated()) {
            actionBarLayout.presentFragment(LoginTypeActivity.instance(10), false, true);
        } else {
            actionBarLayout.presentFragment(MainActivity.instance(), false, true);
        }
    }

    private boolean isSignInScreen(BaseFragment fragment) {
        return fragment instanceof LoginTypeActivity || fragment instanceof LoginActivity2;
    }

    /**
     * A sign-in ends with mainUserInfoChanged on its account: an added account becomes the selected
     * one; for the selected one the main screen replaces the sign-in screens. A sign-out of the
     * selected account shows another signed-in account's main screen, else the sign-in screens.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id != NotificationCenter.mainUserInfoChanged) {
            return;
        }
        // True when a sign-in screen is anywhere in the stack; an account that becomes signed in
        // while no sign-in is shown is left alone below.
        boolean signingIn = false;
        for (BaseFragment fragment : actionBarLayout.fragmentsStack) {
            signingIn |= isSignInScreen(fragment);
        }
        // Signed out. Only the selected account matters, and only when no sign-in is in progress;
        // the first signed-in slot in index order takes over. For example, with slot 0 signed out
        // and slots 1 and 2 signed in, slot 1 is chosen.
        if (!UserConfig.getInstance(account).isClientActivated()) {
            if (account == UserConfig.selectedAccount && !signingIn) {
                for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
                    if (UserConfig.getInstance(a).isClientActivated()) {
                        switchToAccount(a, true);
                        return;
                    }
                }
                // No account is left signed in, so the stack is emptied and presentFirstFragment
                // shows the sign-in screens.
                actionBarLayout.removeAllFragments();
                presentFirstFragment();
            }
            return;
        }
        // A signed-in account with no sign-in screen on the stack needs no change of screens.
        if (!signingIn) {
            return;
        }
        // removeAll is true, so the old account's screens go and, with the stack empty, the new
        // account's main screen is shown.
        if (account != UserConfig.selectedAccount) {
            switchToAccount(account, true);
            return;
        }
        // The sign-in screens are gathered into a copy so they are removed after the loop, not
        // while fragmentsStack is being iterated.
        ArrayList<BaseFragment> signInScreens = new ArrayList<>();
        for (BaseFragment fragment : actionBarLayout.fragmentsStack) {
            if (isSignInScreen(fragment)) {
                signInScreens.add(fragment);
            }
        }
        // The main screen goes on top before the sign-in screens are removed, so the stack always
        // holds a screen while they go.
        presentFirstFragment();
        for (BaseFragment fragment : signInScreens) {
            fragment.removeSelfFromStack();
        }
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    public void presentFragment(BaseFragment fragment) {
        actionBarLayout.presentFragment(fragment);
    }

    public void presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        actionBarLayout.presentFragment(fragment, removeLast, forceWithoutAnimation);
    }

    /** Makes account the selected one; removeAll: the screens of the previous account are dropped. */
    public void switchToAccount(int account, boolean removeAll) {
        // Selecting the account already selected does nothing, so no screens are rebuilt or
        // dropped.
        if (account == UserConfig.selectedAccount) {
            return;
        }
        UserConfig.selectedAccount = account;
        // Saved through the config of account slot 0, whichever account is chosen.
        UserConfig.getInstance(0).saveConfig(false);
        EnvelopeManager.load();
        // removeAll drops every screen; otherwise the screens stay and only their views are
        // rebuilt.
        if (removeAll) {
            actionBarLayout.removeAllFragments();
        } else {
            actionBarLayout.rebuildAllFragmentViews();
        }
        // Only an emptied stack gets a fresh first screen, chosen by the new account's sign-in
        // state.
        if (actionBarLayout.fragmentsStack.isEmpty()) {
            presentFirstFragment();
        }
    }

    /**
     * Asks the server whether an app newer than this one is published, and shows it in
     * UpdateAppDialog. force: now (the user asked); otherwise at most once a day.
     */
    public void checkAppUpdate2(boolean force) {
        SharedPreferences preferences = MessagesController.getGlobalMainSettings();
        long now = System.currentTimeMillis();
        // A day is 86,400,000 ms. Math.abs also lets a clock that was set back by more than a day
        // run a check: a saved time 2 days ahead of now gives 172,800,000, which passes.
        if (!force && Math.abs(now - preferences.getLong("appUpdateCheckTime", 0)) < 24 * 60 * 60 * 1000L) {
            return;
        }
        // Stored before the request goes out, so a request that fails or brings no update still
        // counts as the day's check.
        preferences.edit().putLong("appUpdateCheckTime", now).apply();
        TLRPC.TL_help_getAppUpdate req = new TLRPC.TL_help_getAppUpdate();
        req.app_version = AppUtils.getAppVersionName();
        // The reply is handed to the UI thread before anything is shown. An error or any other
        // reply type shows nothing, and a finishing activity gets no dialog.
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof TLRPC.TL_help_appUpdate && !isFinishing()) {
                new UpdateAppDialog(this, (TLRPC.TL_help_appUpdate) response).show();
            }
        }), ConnectionsManager.RequestFlagWithoutLogin);
    }

    public MomentUpdate getMomentUpdate() {
        return momentUpdate;
    }

    public void setMomentUpdate(MomentUpdate update) {
        momentUpdate = update;
    }

    public void resetMomentUpdate() {
        momentUpdate = null;
    }

    @Override
    public void onBackPressed() {
        // While the passcode is shown, the screens never see back and the activity's default
        // handling runs. The default also runs when the layout returns false because the top
        // screen did not take the press.
        if (passcodeView != null || !actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach only the top screen of the stack; a screen lower down never gets them.
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment fragment = actionBarLayout.getLastFragment();
        if (fragment != null) {
            fragment.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For example, the storage permission asked by PhotoViewer.saveGallery with request code 5
        // returns to whichever screen is on top.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragment fragment = actionBarLayout.getLastFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBarLayout.onResume();
        // Locks only with a passcode set, a nonzero autoLockIn and a recorded pause. autoLockIn is
        // in seconds: with 60, a pause longer than 60,000 ms locks, while 59 seconds away does
        // not.
        if (SharedConfig.passcodeHash.length() > 0 && SharedConfig.autoLockIn != 0 && pausedAt != 0 && SystemClock.elapsedRealtime() - pausedAt > SharedConfig.autoLockIn * 1000L) {
            SharedConfig.appLocked = true;
        }
        // appLocked may already be true from onCreate; the passcode check keeps a lock without a
        // passcode from showing the view.
        if (SharedConfig.appLocked && SharedConfig.passcodeHash.length() > 0) {
            showPasscode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
        // Taken on every pause, including one while locked, so the timeout always counts from the
        // latest pause.
        pausedAt = SystemClock.elapsedRealtime();
    }

    /** Asks the passcode over every screen, and the fingerprint when it may unlock too. */
    private void showPasscode() {
        // A resume while already locked would otherwise stack a second view.
        if (passcodeView != null) {
            return;
        }
        // The config is saved with appLocked true; unlock saves it again after clearing it.
        SharedConfig.saveConfig();
        passcodeView = getLayoutInflater().inflate(R.layout.activity_set_passcode_lock, null);
        // Being clickable, the full-window view takes the touches that would otherwise reach the
        // screens under it.
        passcodeView.setClickable(true);
        TextView tip = passcodeView.findViewById(R.id.tv_tip);
        tip.setText(R.string.EnterCurrentPasscode);
        EditText field = passcodeView.findViewById(R.id.et_passcode);
        field.setSingleLine();
        // Single line with the Done action, so the keyboard's Done key fires the editor listener
        // below, which is the only way to submit.
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        field.setOnEditorActionListener((v, actionId, event) -> {
            // Refused while the wait after the last bad tries lasts, as SetPasscodeLockActivity does.
            if (SystemClock.elapsedRealtime() - SharedConfig.lastUptimeMillis <= SharedConfig.passcodeRetryInMs) {
                // A refused attempt is neither checked nor counted. The wait shows in whole
                // seconds, rounded up and at least 1: 2500 ms reads as 3 seconds.
                MyToastUtil.showShort(LocaleController.formatString("TooManyTries", R.string.TooManyTries, LocaleController.formatPluralString("Seconds", Math.max(1, (int) Math.ceil(SharedConfig.passcodeRetryInMs / 1000.0)))));
            } else if (SharedConfig.checkPasscode(field.getText().toString())) {
                // A right passcode resets the bad-try count, and the early return skips the
                // clearing and the shake.
                SharedConfig.badPasscodeTries = 0;
                unlock();
                return true;
            } else {
                SharedConfig.increaseBadPasscodeTries();
            }
            // A refused entry and a wrong one both clear the field and shake the tip.
            field.setText("");
            AndroidUtilities.shakeView(tip, 2, 0);
            return true;
        });
        // Added to the window's content over the ActionBarLayout and filling it, so nothing
        // beneath shows.
        addContentView(passcodeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // The fingerprint dialog is offered only when the user turned it on, the service exists,
        // the sensor is present and a finger is enrolled; that route ends in unlock too.
        if (SharedConfig.useFingerprint && manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) {
            PasscodeLockActivity.fingerprintDialog(this, manager, this::unlock).show();
        }
    }

    private void unlock() {
        // Cleared and saved before the view goes, so a later onResume locks again only after the
        // timeout passes.
        SharedConfig.appLocked = false;
        SharedConfig.saveConfig();
        // The keyboard opened for the field is hidden before the view leaves.
        AndroidUtilities.hideKeyboard(passcodeView);
        ((ViewGroup) passcodeView.getParent()).removeView(passcodeView);
        // Nulled so showPasscode can build a new view next time and onBackPressed reaches the
        // screens again.
        passcodeView = null;
        // Posted on the global NotificationCenter, not a per-account one, so any listener learns
        // the app is unlocked.
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.didSetPasscode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with ActivityUtil.restoreInstanceState in onCreate.
        ActivityUtil.saveInstanceState(actionBarLayout, outState);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate, so the destroyed activity gets no further
        // notifications.
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            NotificationCenter.getInstance(a).removeObserver(this, NotificationCenter.mainUserInfoChanged);
        }
        // The screens are removed before the activity itself is torn down.
        actionBarLayout.removeAllFragments();
        super.onDestroy();
    }
}
