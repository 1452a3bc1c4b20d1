package org.telegram.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;

import java.util.ArrayList;

import org.telegram.entity.response.MomentUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ActivityUtil;
import org.telegram.myUtil.IPNewUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.dialog.UpdateAppDialog;
import org.telegram.ui.mvp.launch.activity.LoginActivity2;
import org.telegram.ui.mvp.launch.activity.LoginTypeActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;

/**
 * The app's only activity. Its content is the {@link ActionBarLayout} that stacks the screens;
 * the first screen is the main one for a signed-in account, else the sign-in screens. It passes
 * back presses, activity results and permission results to the top screen.
 */
public class LaunchActivity extends AppCompatActivity implements NotificationCenter.NotificationCenterDelegate {

    private ActionBarLayout actionBarLayout;
    private MomentUpdate momentUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The support fragments of pages are rebuilt by the pages themselves, not restored.
        super.onCreate(null);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            NotificationCenter.getInstance(a).addObserver(this, NotificationCenter.mainUserInfoChanged);
        }
        if (IPNewUtil.CURRENT_IP == null) {
            // The server node (IPNewUtil chooses again when the connection stays down) and the public address.
            ApplicationLoader.setIP();
            IPNewUtil.getPublicIPInit();
        }
        ActivityUtil.restoreInstanceState(actionBarLayout, savedInstanceState);
        if (actionBarLayout.fragmentsStack.isEmpty()) {
            presentFirstFragment();
        } else {
            actionBarLayout.showLastFragment();
        }
        checkAppUpdate2(false);
    }

    /** The main screen when the selected account is signed in, else the sign-in screens. */
    private void presentFirstFragment() {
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
        boolean signingIn = false;
        for (BaseFragment fragment : actionBarLayout.fragmentsStack) {
            signingIn |= isSignInScreen(fragment);
        }
        if (!UserConfig.getInstance(account).isClientActivated()) {
            if (account == UserConfig.selectedAccount && !signingIn) {
                for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
                    if (UserConfig.getInstance(a).isClientActivated()) {
                        switchToAccount(a, true);
                        return;
                    }
                }
                actionBarLayout.removeAllFragments();
                presentFirstFragment();
            }
            return;
        }
        if (!signingIn) {
            return;
        }
        if (account != UserConfig.selectedAccount) {
            switchToAccount(account, true);
            return;
        }
        ArrayList<BaseFragment> signInScreens = new ArrayList<>();
        for (BaseFragment fragment : actionBarLayout.fragmentsStack) {
            if (isSignInScreen(fragment)) {
                signInScreens.add(fragment);
            }
        }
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
        if (account == UserConfig.selectedAccount) {
            return;
        }
        UserConfig.selectedAccount = account;
        UserConfig.getInstance(0).saveConfig(false);
        if (removeAll) {
            actionBarLayout.removeAllFragments();
        } else {
            actionBarLayout.rebuildAllFragmentViews();
        }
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
        if (!force && Math.abs(now - preferences.getLong("appUpdateCheckTime", 0)) < 24 * 60 * 60 * 1000L) {
            return;
        }
        preferences.edit().putLong("appUpdateCheckTime", now).apply();
        TLRPC.TL_help_getAppUpdate req = new TLRPC.TL_help_getAppUpdate();
        req.app_version = AppUtils.getAppVersionName();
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
        if (!actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment fragment = actionBarLayout.getLastFragment();
        if (fragment != null) {
            fragment.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityUtil.saveInstanceState(actionBarLayout, outState);
    }

    @Override
    protected void onDestroy() {
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            NotificationCenter.getInstance(a).removeObserver(this, NotificationCenter.mainUserInfoChanged);
        }
        actionBarLayout.removeAllFragments();
        super.onDestroy();
    }
}
