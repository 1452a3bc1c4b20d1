/*
 * Base for the app's screens: it holds a screen's root view, action bar, arguments, visible dialog
 * and window-bar settings. It forwards navigation requests to the hosting layout, and while it has
 * no layout these do nothing or return false or null. Each instance gets a unique classGuid from a
 * static counter, and onFragmentDestroy uses it to cancel the screen's network requests. The
 * isFinished flag set there then blocks any further closing and dialogs. The account is fixed at
 * construction, and every controller getter looks up the per-account singleton for it.
 */
package org.telegram.ui.ActionBar;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocationBSController;
import org.telegram.messenger.LocationController;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.NotificationsController;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;

/**
 * A screen of the app. It lives in an {@link ActionBarLayout}'s stack: the layout calls
 * onFragmentCreate when it is pushed, createView when it is first shown, onResume/onPause as it
 * becomes or stops being the top screen, and onFragmentDestroy when it leaves the stack.
 */
public abstract class BaseFragment {

    /**
     * Shared by all screens and incremented in the constructor, so the first screen created gets 1
     * and each later one gets the next integer.
     */
    private static int lastClassGuid;

    protected View fragmentView;
    protected ActionBarLayout parentLayout;
    protected ActionBar actionBar;
    protected Bundle arguments;
    /**
     * Captured once when the screen is constructed; switching the selected account later does not
     * move existing screens to the new account.
     */
    protected int currentAccount = UserConfig.selectedAccount;
    protected int classGuid;
    /**
     * At most one dialog per screen is tracked: showDialog replaces it, and destroy or pause
     * closes it.
     */
    protected Dialog visibleDialog;
    /**
     * Set only in onFragmentDestroy. Once it is true, finishFragment, removeSelfFromStack and
     * showDialog do nothing.
     */
    protected boolean isFinished;
    private BaseFragment parentFragment;

    /** The frame the layout shows this screen in (fragmentView plus, usually, actionBar). */
    ActionBarLayout.PageContainer pageContainer;

    /**
     * Bar settings are stored per screen and pushed to the window only while this is the top
     * screen. The defaults are a transparent status bar with dark icons over a white navigation
     * bar.
     */
    private int statusBarColor = Color.TRANSPARENT;
    private int navBarColor = Color.WHITE;
    private boolean statusMode = true;
    private boolean statusBarVisible = true;

    public BaseFragment() {
        classGuid = ++lastClassGuid;
    }

    public BaseFragment(Bundle args) {
        // Chains to the no-argument constructor so an id is assigned before the arguments are
        // stored.
        this();
        arguments = args;
    }

    /**
     * Screens override this to return their root view; the base returns null.
     */
    public View createView(Context context) {
        return null;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public ActionBarLayout getParentLayout() {
        return parentLayout;
    }

    /**
     * Joins (or, with null, leaves) a layout; the action bar is made for the layout's context on
     * joining. A screen shown inside another one (a tab page of the main screen) joins that one's
     * layout without being in its stack.
     */
    public void setParentLayout(ActionBarLayout layout) {
        // Joining the same layout again does nothing. Leaving with null keeps the existing action
        // bar, so a later join reuses it.
        if (parentLayout == layout) {
            return;
        }
        parentLayout = layout;
        if (layout != null && actionBar == null) {
            actionBar = createActionBar(layout.getContext());
        }
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    protected ActionBar createActionBar(Context context) {
        return new ActionBar(context);
    }

    /** Forgets the views, so the next show builds them again (after a language or account change). */
    protected void clearViews() {
        // Detaches the old views from whatever container holds them, so that container can take
        // the rebuilt ones.
        if (fragmentView != null && fragmentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }
        fragmentView = null;
        if (actionBar != null && actionBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) actionBar.getParent()).removeView(actionBar);
        }
        // While in a layout a fresh action bar is made at once, so getActionBar() stays non-null.
        // Outside a layout it becomes null until setParentLayout makes a new one.
        actionBar = parentLayout != null ? createActionBar(parentLayout.getContext()) : null;
        // The frame is dropped too, since it still wraps the removed views.
        pageContainer = null;
    }

    public Activity getParentActivity() {
        return parentLayout != null ? parentLayout.parentActivity : null;
    }

    public BaseFragment getParentFragment() {
        return parentFragment;
    }

    public void setParentFragment(BaseFragment fragment) {
        parentFragment = fragment;
    }

    // ---- navigation ----

    public boolean presentFragment(BaseFragment fragment) {
        // Returns false without a layout, so callers can tell that the screen was not pushed.
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        // Only removeLast varies here (and forceWithoutAnimation in the next overload); the other
        // flags are fixed.
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast, false, true, false, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast, forceWithoutAnimation, true, false, false);
    }

    public void finishFragment() {
        finishFragment(true);
    }

    /** Closes this screen: with a transition when it is the top one, else it just leaves the stack. */
    public void finishFragment(boolean animated) {
        // This guard makes repeated calls harmless: a screen that is already destroyed, or was
        // never in a layout, is not closed twice.
        if (isFinished || parentLayout == null) {
            return;
        }
        if (parentLayout.getLastFragment() == this) {
            parentLayout.closeLastFragment(animated);
        } else {
            removeSelfFromStack();
        }
    }

    public void removeSelfFromStack() {
        if (isFinished || parentLayout == null) {
            return;
        }
        parentLayout.removeFragmentFromStack(this);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Without a host activity the request is dropped and no error is raised.
        Activity activity = getParentActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    // ---- life cycle ----

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        // Order matters: requests tagged with this classGuid are cancelled first. Then isFinished
        // blocks new dialogs before the current one is closed, and the subclass hook runs last. A
        // subclass that overrides this must call super, or none of these steps happens.
        getConnectionsManager().cancelRequestsForGuid(classGuid);
        isFinished = true;
        dismissCurrentDialig();
        onDestroy();
    }

    /** Last call before the screen is dropped (from onFragmentDestroy). */
    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onPause() {
        // A subclass can keep a dialog open across pauses by returning false from
        // dismissDialogOnPause for it.
        if (visibleDialog != null && visibleDialog.isShowing() && dismissDialogOnPause(visibleDialog)) {
            dismissCurrentDialig();
        }
    }

    public boolean onBackPressed() {
        return true;
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void saveSelfArgs(Bundle args) {
    }

    public void restoreSelfArgs(Bundle args) {
    }

    // ---- transitions ----

    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    }

    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    /** After the opening transition ended and the screen is fully shown. */
    protected void onBecomeFullyVisible() {
    }

    /**
     * A screen's own transition: return a started AnimatorSet and run callback when it ends, or
     * null for the layout's slide.
     */
    protected AnimatorSet onCustomTransitionAnimation(boolean isOpen, Runnable callback) {
        return null;
    }

    /** true: when presented with a delayed open, the slide waits for resumeDelayedFragmentAnimation(). */
    public boolean needDelayOpenAnimation() {
        return false;
    }

    public void resumeDelayedFragmentAnimation() {
        if (parentLayout != null) {
            parentLayout.resumeDelayedFragmentAnimation(this);
        }
    }

    public boolean canBeginSlide() {
        return true;
    }

    public void onBeginSlide() {
    }

    public boolean isSwipeBackEnabled(MotionEvent event) {
        return true;
    }

    // ---- dialogs ----

    /** Shows the dialog as this screen's visible dialog (closing the previous one); null when the screen is gone. */
    public Dialog showDialog(Dialog dialog) {
        // A null result means nothing was shown: no dialog was given, there is no layout, the
        // screen is destroyed, or the activity is gone or finishing.
        if (dialog == null || parentLayout == null || isFinished) {
            return null;
        }
        Activity activity = getParentActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Showing the dialog that is already current does not dismiss it first; any other current
        // dialog is closed.
        if (visibleDialog != null && visibleDialog != dialog) {
            dismissCurrentDialig();
        }
        try {
            // Recorded before show() so the catch can clear it. A failed show leaves no visible
            // dialog and returns null.
            visibleDialog = dialog;
            dialog.show();
        } catch (Exception e) {
            FileLog.e(e);
            visibleDialog = null;
            return null;
        }
        return dialog;
    }

    public Dialog getVisibleDialog() {
        return visibleDialog;
    }

    public void dismissCurrentDialig() {
        if (visibleDialog == null) {
            return;
        }
        try {
            // A dismiss that throws is only logged. The reference is cleared either way, so no
            // stale dialog is kept.
            visibleDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(e);
        }
        visibleDialog = null;
    }

    /** Whether the visible dialog is closed when the screen pauses. */
    public boolean dismissDialogOnPause(Dialog dialog) {
        return true;
    }

    // ---- status and navigation bars (applied while this is the top screen) ----

    public void setStatusBarColor(int color) {
        // Each bar setter stores its value first, so a screen that is not on top keeps it for a
        // later applyWindowBars call.
        statusBarColor = color;
        applyWindowBars();
    }

    public void setNavBarColor(int color) {
        navBarColor = color;
        applyWindowBars();
    }

    /** true: dark status bar icons (for light bars), false: light icons. */
    public void setStatusMode(boolean dark) {
        statusMode = dark;
        applyWindowBars();
    }

    public void setStatusBarVisible(boolean visible) {
        statusBarVisible = visible;
        applyWindowBars();
    }

    void applyWindowBars() {
        Activity activity = getParentActivity();
        // A non-null activity means parentLayout is non-null, because getParentActivity returns
        // null without a layout. Screens below the top leave the window untouched.
        if (activity == null || parentLayout.getLastFragment() != this) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navBarColor);
        // setSystemUiVisibility replaces all flags, so the full set is rebuilt on every call, with
        // content laid out behind the status bar. For example, statusMode true and
        // statusBarVisible false give LAYOUT_FULLSCREEN, LAYOUT_STABLE, LIGHT_STATUS_BAR and
        // FULLSCREEN together.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (statusMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (!statusBarVisible) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    // ---- the account's controllers ----

    public AccountInstance getAccountInstance() {
        // Each getter looks up the singleton for currentAccount on every call instead of caching
        // it.
        return AccountInstance.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public MessagesStorage getMessagesStorage() {
        return MessagesStorage.getInstance(currentAccount);
    }

    public FileLoader getFileLoader() {
        return FileLoader.getInstance(currentAccount);
    }

    public MessagesController getMessagesController() {
        return MessagesController.getInstance(currentAccount);
    }

    public ContactsController getContactsController() {
        return ContactsController.getInstance(currentAccount);
    }

    public MediaDataController getMediaDataController() {
        return MediaDataController.getInstance(currentAccount);
    }

    public NotificationsController getNotificationsController() {
        return NotificationsController.getInstance(currentAccount);
    }

    public SendMessagesHelper getSendMessagesHelper() {
        return SendMessagesHelper.getInstance(currentAccount);
    }

    public LocationController getLocationController() {
        return LocationController.getInstance(currentAccount);
    }

    public LocationBSController getLocationBSController() {
        return LocationBSController.getInstance(currentAccount);
    }

    /**
     * Notification preferences are read per account the same way, through a static
     * MessagesController method.
     */
    public SharedPreferences getNotificationsSettings() {
        return MessagesController.getNotificationsSettings(currentAccount);
    }
}
