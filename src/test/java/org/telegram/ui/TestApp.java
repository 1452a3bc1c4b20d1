/*
 * Drives the app under Robolectric against a loopback test server for UI tests. A static factory
 * (start, signUp or restore) prepares the shared singletons, takes LaunchActivity through its
 * whole startup and idles the main looper. The instance methods then find screens, tap views and
 * wait on conditions, and stop() tears things down. restore() keeps one server and one snapshot of
 * the app's SharedPreferences in static fields, shared by every test in the JVM. start() gives
 * each test a fresh server and first clears the per-account controllers an earlier one left
 * behind. Most actions end with idle(), so posted work runs before the next step reads the views.
 */
package org.telegram.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.base.BaseFragmentAdapter;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.LocationBSController;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.fragment.UserInfoEditActivity;
import org.telegram.ui.mvp.launch.activity.LoginActivity2;
import org.telegram.ui.mvp.launch.activity.LoginTypeActivity;
import org.telegram.ui.mvp.launch.widget.VerificationCodeView;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.walletusdt.activity.PaySetActivity;
import org.telegram.ui.mvp.walletusdt.activity.WalletUsdtActivity;

import com.guoliao.im.R;

import standin.server.StandInServer;
import standin.server.TestServer;

/**
 * The app as a user has it in a test: the server stand-in on loopback and LaunchActivity.
 * <ul>
 * <li>{@link #start()}: no account yet, the sign-in screens;</li>
 * <li>{@link #signUp(String, String)}: a new user signs up through LoginTypeActivity and
 * LoginActivity2 with the code the stand-in sent, and lands on the main screen;</li>
 * <li>{@link #restore()}: quicker — the account of one real sign-up made in this JVM (the first
 * call makes it), put back from the settings the app itself saved then, on the stand-in that
 * knows it.</li>
 * </ul>
 * Call {@link #stop()} at the end.
 */
public final class TestApp {
    /** Calling code the sign-in screen fills in (no SIM: China). */
    public static final String COUNTRY_CODE = "86";

    /**
     * Server shared by every restore() in this JVM. It is started on the first call, and stop()
     * never stops it because it compares its own server against this one.
     */
    private static StandInServer savedServer;
    /**
     * Snapshot of every SharedPreferences file taken after the first restore() signed up, keyed by
     * file name and then by key. It stays null until then, and that null test is what chooses
     * between signing up and putting the settings back.
     */
    private static Map<String, Map<String, ?>> savedSettings;

    public final StandInServer server;
    public final ActivityController<LaunchActivity> controller;
    public final LaunchActivity activity;

    private TestApp(StandInServer server) {
        this.server = server;
        // What the app read from an earlier test's gallery (the album screens reuse it).
        MediaController.allMediaAlbums = new ArrayList<>();
        // setup() takes LaunchActivity through create, start, resume and visible. The idle() that
        // follows runs what that startup posted to the main looper.
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** A new stand-in and LaunchActivity without an account. */
    public static TestApp start() {
        // Clears what an earlier test's server left in the controllers, before a new server and
        // activity are made.
        forgetStandIn();
        return new TestApp(TestServer.start());
    }

    /** What the accounts of a test's own stand-in left in the controllers belongs to no later test. */
    private static void forgetStandIn() {
        // Pending requests go first, so none is still waiting when the controllers are cleaned up.
        forgetRequests();
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            MessagesController.getInstance(a).cleanup();
            ContactsController.getInstance(a).cleanup();
            MediaDataController.getInstance(a).cleanup();
        }
        // Nor the live locations: LocationBSController keeps who it shares with and when it last sent
        // (by the clock, which starts anew in each test), and has no cleanup of its own.
        try {
            // Reflection on the static array field named Instance. A missing field or denied
            // access becomes an IllegalStateException, not a silently skipped reset.
            Field instances = LocationBSController.class.getDeclaredField("Instance");
            instances.setAccessible(true);
            // Sets every slot of the array to null, dropping the per-account instances it held.
            Arrays.fill((Object[]) instances.get(null), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Nor do the requests it left waiting for their answers: a new connection would send them
     * again, to the next test's stand-in, and their answers reach screens of no test.
     */
    private static void forgetRequests() {
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            // Clears the map in place, so the requests are dropped and never answered.
            pending(a).clear();
        }
    }

    /** Waits until no account's request waits for its answer, and runs what the answers posted. */
    public static void awaitAnswers() {
        // Polls until every account's pending map is empty; a single non-empty map makes the
        // condition false.
        waitUntil(() -> {
            for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
                if (!pending(a).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        // The answers may have posted work to the main looper, which idle() then runs.
        idle();
    }

    private static Map<?, ?> pending(int account) {
        try {
            // The private field is looked up again on every call. Field.get returns the object the
            // field refers to, so clearing the result changes the manager's own map.
            Field pending = ConnectionsManager.class.getDeclaredField("pending");
            pending.setAccessible(true);
            return (Map<?, ?>) pending.get(ConnectionsManager.getInstance(account));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** start(), then a new user (number without the calling code) signs up through the screens. */
    public static TestApp signUp(String number, String name) {
        TestApp app = start();
        app.signUpThroughScreens(number, name);
        return app;
    }

    /**
     * The saved account on the stand-in that knows it, LaunchActivity on its main screen. The first
     * call in a JVM signs the account up through the screens and keeps what the app saved.
     */
    public static TestApp restore() {
        // Nor do the contacts' privacy loads an earlier test left (their answers may have been
        // dropped with its main looper, leaving them loading).
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            ContactsController.getInstance(a).cleanup();
        }
        // Started once per JVM, so later calls reuse the server on which the saved account exists.
        if (savedServer == null) {
            savedServer = TestServer.start();
        }
        // Set before the reconnects below, so they happen after the shared server's port is in
        // place.
        System.setProperty("tgnet.port", String.valueOf(savedServer.getPort()));
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            ConnectionsManager.getInstance(a).reconnect();
        }
        // First call: a real sign-up through the screens with a fixed number, then a snapshot of
        // every settings file the app wrote, then this app is returned as it stands.
        if (savedSettings == null) {
            TestApp app = new TestApp(savedServer);
            app.signUpThroughScreens("13900000000", "Saved");
            savedSettings = new HashMap<>();
            for (String name : settingsFiles()) {
                // The getAll() result is copied into a new HashMap, and only that copy is kept.
                savedSettings.put(name, new HashMap<>(prefs(name).getAll()));
            }
            return app;
        }
        // The app's start saves every account's settings on the stage queue (push registration):
        // let that run first, so that it doesn't overwrite the settings put back here.
        CountDownLatch started = new CountDownLatch(1);
        // Queues a countdown behind whatever is already on the stage queue. await blocks until it
        // runs or 10 s pass, and its result is not checked.
        Utilities.stageQueue.postRunnable(started::countDown);
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, Map<String, ?>> file : savedSettings.entrySet()) {
            // clear() comes first, so keys the app added since the snapshot are removed rather
            // than merged with the saved ones.
            SharedPreferences.Editor editor = prefs(file.getKey()).edit().clear();
            for (Map.Entry<String, ?> e : file.getValue().entrySet()) {
                Object v = e.getValue();
                // Each value goes back through the putter of its runtime type; a Set is taken as a
                // string set, and anything else is cast to String. For example, a saved Long 42L
                // goes through putLong and a Set {"a"} through putStringSet.
                if (v instanceof Integer) {
                    editor.putInt(e.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    editor.putLong(e.getKey(), (Long) v);
                } else if (v instanceof Boolean) {
                    editor.putBoolean(e.getKey(), (Boolean) v);
                } else if (v instanceof Float) {
                    editor.putFloat(e.getKey(), (Float) v);
                } else if (v instanceof Set) {
                    editor.putStringSet(e.getKey(), (Set<String>) v);
                } else {
                    editor.putString(e.getKey(), (String) v);
                }
            }
            // commit() writes synchronously, so every file holds the snapshot before the configs
            // are loaded again below.
            editor.commit();
        }
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            // Each account's UserConfig loads again, after the settings are back.
            UserConfig.getInstance(a).loadConfig();
        }
        // LaunchActivity is built only now, after the configs have been loaded again.
        return new TestApp(savedServer);
    }

    /** Closes LaunchActivity and stops the stand-in (the shared one of restore() keeps running). */
    public void stop() {
        // Gallery reads are joined before the activity closes, so what they post is run by this
        // test's own finish().
        awaitGalleryReads();
        finish();
        Gallery.clear();
        // Only a server from start() is stopped and its state forgotten. The shared server of
        // restore(), and the controllers tied to it, stay for the next restore().
        if (server != savedServer) {
            server.stop();
            forgetStandIn();
        }
    }

    /**
     * The app reads the gallery on threads of its own (MediaController.loadGalleryPhotosAlbums):
     * what they post belongs to this test, not to the next one's albums.
     */
    private static void awaitGalleryReads() {
        // Scans a snapshot of the live threads, so a thread started after it is not seen. A thread
        // is joined for at most 10 s if any frame of its stack is in a method whose name contains
        // loadGalleryPhotosAlbums, and the break makes sure each thread is joined once.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getMethodName().contains("loadGalleryPhotosAlbums")) {
                    try {
                        thread.getKey().join(10000);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Closes LaunchActivity only. Runs what is still queued first: ButterKnife's click listeners
     * take clicks again only once their posted "enable" has run, and Robolectric drops the queue
     * between tests (then no later test could click a bound view).
     */
    public void finish() {
        idle();
        // Guard for finish() followed by stop(), which calls finish() again: the lifecycle of an
        // already destroyed activity is not driven a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** LaunchActivity anew, on the same stand-in (after finish()). */
    public TestApp restart() {
        // A fresh activity on this server; of the shared statics, only allMediaAlbums is reset, as
        // in every construction.
        return new TestApp(server);
    }

    private void signUpThroughScreens(String number, String name) {
        // Sign-in flow: choose sign-in by code, enter the number, wait for the code step, enter
        // the code the server recorded, wait for the sign-up step, give the name and submit.
        click(top(LoginTypeActivity.class).getFragmentView().findViewById(R.id.tv_login_by_code));
        LoginActivity2 login = top(LoginActivity2.class);
        View view = login.getFragmentView();
        type(view.findViewById(R.id.et_phone), number);
        click(view.findViewById(R.id.tv_next));
        // The code field appears only after the server has answered the number; typing any earlier
        // would go into a hidden view.
        waitUntil(() -> view.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
        // Codes are looked up by the full number: the number 13900000000 asks for the code sent to
        // 8613900000000.
        enterCode(view.findViewById(R.id.et_code), code(COUNTRY_CODE + number));
        waitUntil(() -> view.findViewById(R.id.ll_sign_up).getVisibility() == View.VISIBLE);
        type(view.findViewById(R.id.et_name), name);
        click(view.findViewById(R.id.tv_next));
        awaitSignedIn();
    }

    /** Waits until the selected account is signed in and no sign-in screen is left. */
    public void awaitSignedIn() {
        waitUntil(() -> {
            // Any login screen left on the stack means sign-in is not over, even if the account is
            // already activated.
            for (BaseFragment fragment : activity.getActionBarLayout().fragmentsStack) {
                if (fragment instanceof LoginActivity2 || fragment instanceof LoginTypeActivity) {
                    return false;
                }
            }
            // Checked last, and for whichever account is selected at the time of each poll.
            return UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated();
        });
    }

    // ---- looking and acting ----

    /** The screen on top. */
    public BaseFragment top() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** Waits until the screen on top is of the type, and returns it. */
    public <T extends BaseFragment> T top(Class<T> type) {
        // Also waits for the fragment's view, because callers look up views in it at once.
        waitUntil(() -> type.isInstance(top()) && top().getFragmentView() != null);
        return type.cast(top());
    }

    /** Opens the screen on top of the others, as the app's presentFragment does. */
    public <T extends BaseFragment> T present(T fragment) {
        activity.presentFragment(fragment, false, true);
        // Lets the presentation finish before the caller reads the fragment.
        idle();
        return fragment;
    }

    /** The main screen's "me" tab with one of its rows tapped (R.id.rl_user_info: the profile editor). */
    public void openMyTabRow(int rowId) {
        View main = top(MainActivity.class).getFragmentView();
        // Tapping the tab first makes the "me" tab the pager's current item. Its page fragment is
        // then looked up through the adapter by that position.
        click(main.findViewById(R.id.tab_my));
        ViewPager pager = main.findViewById(R.id.view_pager);
        click(((BaseFragmentAdapter) pager.getAdapter()).getByPosition(pager.getCurrentItem()).getView().findViewById(rowId));
    }

    /** The profile editor (the "me" tab's header opens it) with one of its rows tapped. */
    public void openProfileEditorRow(int rowId) {
        // Skipped when the editor is already on top, for example when a test presented it itself.
        if (!(top() instanceof UserInfoEditActivity)) {
            openMyTabRow(R.id.rl_user_info);
        }
        click(top(UserInfoEditActivity.class).getFragmentView().findViewById(rowId));
    }

    /** The USDT wallet's "pay settings" row, tapped once the wallet has loaded (before, it opens nothing). */
    public PaySetActivity openPaySettings() {
        View row = present(WalletUsdtActivity.instance()).getFragmentView().findViewById(R.id.siv_pay_set);
        // The row is clicked again on every poll until PaySetActivity is on top.
        waitUntil(() -> {
            row.performClick();
            return top() instanceof PaySetActivity;
        });
        return top(PaySetActivity.class);
    }

    /** The code the stand-in last sent to the phone number (digits) or address. */
    public String code(String to) {
        // Polls until the server has recorded a code for the address, then reads it once more.
        waitUntil(() -> server.state.lastCode(to) != null);
        return server.state.lastCode(to);
    }

    public static void click(View view) {
        // idle() after each action, so the handlers' posted work runs before the next step.
        view.performClick();
        idle();
    }

    public static void type(View editText, String text) {
        ((EditText) editText).setText(text);
        idle();
    }

    /** Types the code into the boxes (as pasted into the first). */
    public static void enterCode(View codeView, String code) {
        ((EditText) ((VerificationCodeView) codeView).getChildAt(0)).setText(code);
        idle();
    }

    /** The texts of the dialog shown last, joined by "\n" ("" when none is showing). */
    public static String dialogText() {
        // Idles first, so a dialog posted by the last action is already showing.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Walks every visible TextView under the decor view, depth first, and ends each text with
        // a newline: texts A and B give A, newline, B, newline.
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /** Waits until the dialog shown last says the text (the answer may still be on its way). */
    public static void awaitDialog(String text) {
        waitUntil(() -> dialogText().contains(text));
    }

    /** Taps the right (confirm) or the left (cancel) button of the dialog shown last. */
    public static void clickDialogButton(boolean right) {
        idle();
        // Expects some dialog to have been shown; the button id is looked up in the latest one.
        click(ShadowDialog.getLatestDialog().findViewById(right ? R.id.tv_submit : R.id.tv_cancel));
    }

    private static void collectText(View view, StringBuilder text) {
        // Only the view's own visibility is tested here.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        TestServer.waitUntil(condition);
    }

    /** Runs what is due on the main looper (answers, posted work, 0.5 s of animations). */
    public static void idle() {
        // idleFor advances the looper's clock by 500 ms and runs every task due by then, including
        // delayed posts and animation frames within that window.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static SharedPreferences prefs(String name) {
        return ApplicationLoader.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String[] settingsFiles() {
        File dir = new File(ApplicationLoader.applicationContext.getApplicationInfo().dataDir, "shared_prefs");
        // list() gives null when the directory does not exist; that yields no files and an empty
        // snapshot.
        String[] files = dir.list();
        if (files == null) {
            return new String[0];
        }
        for (int i = 0; i < files.length; i++) {
            // Strips the extension to get the name that getSharedPreferences takes: settings.xml
            // becomes settings.
            files[i] = files[i].replace(".xml", "");
        }
        return files;
    }
}
