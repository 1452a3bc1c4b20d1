/*
 * Helpers for the settings tests that drive the app through its main screen and query the test
 * server about an account. Navigation is chained: the main screen, then the Me tab's page, then a
 * row on it, and for settings rows the settings screen first; each step taps a view and then takes
 * the screen now on top from TestApp. Text lookup walks the visible view tree depth-first and
 * returns the first TextView whose whole text matches. signInElsewhere and sessionsOf work on the
 * server state the app also uses, so the session count includes sign-ins made on other account
 * slots in the same process.
 */
package org.telegram.ui.mvp.setting;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.guoliao.im.R;

import org.telegram.base.BaseFragmentAdapter;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.setting.activity.SettingActivity;

import standin.server.ServerState;
import standin.server.TestServer;

/** Shared steps of the settings tests. */
public final class SettingsTestUtil {
    /**
     * Only static helpers, so no instances are made.
     */
    private SettingsTestUtil() {
    }

    /** The main screen's Me tab, shown: its page's view. */
    public static View me(TestApp app) {
        View main = app.top(MainActivity.class).getFragmentView();
        // Tapping the tab first selects the Me page, so the pager's fragment read below is the
        // page on screen.
        TestApp.click(main.findViewById(R.id.tab_my));
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Position 3 of the pager's adapter is taken as the Me page.
        return ((BaseFragmentAdapter) pager.getAdapter()).getByPosition(3).getView();
    }

    /** Taps the Me tab's row and returns the screen it opens. */
    public static <T extends BaseFragment> T fromMe(TestApp app, int rowId, Class<T> screen) {
        TestApp.click(me(app).findViewById(rowId));
        return app.top(screen);
    }

    /** Me, Settings, then the settings menu's row: the screen it opens. */
    public static <T extends BaseFragment> T fromSettings(TestApp app, int rowId, Class<T> screen) {
        // Goes through fromMe first, so the settings screen is on top before rowId is looked up in
        // its view.
        TestApp.click(fromMe(app, R.id.siv_settings, SettingActivity.class).getFragmentView().findViewById(rowId));
        return app.top(screen);
    }

    /** The visible view under root whose text is the text (a row label, a button). */
    public static View withText(View root, CharSequence text) {
        View found = find(root, text.toString());
        assertNotNull("no view says " + text, found);
        return found;
    }

    /**
     * Same search as withText, but reports absence as false instead of failing the test.
     */
    public static boolean has(View root, CharSequence text) {
        return find(root, text.toString()) != null;
    }

    /** Taps the view under root that says the text, or its nearest clickable parent. */
    public static void clickText(View root, CharSequence text) {
        View view = withText(root, text);
        // A label is often a plain TextView inside a clickable row, so this climbs to the nearest
        // clickable ancestor; if there is none, it stops at the topmost view and taps that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        TestApp.click(view);
    }

    private static View find(View view, String text) {
        // A hidden or gone view cuts off its whole subtree, so text in an invisible branch never
        // matches, even where the child itself is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact and covers the whole text: searching for "Privacy" does not find a
        // label reading "Privacy and security".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, depth first, so when several views share a text, the
            // first in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs the app's user in on another account of this JVM, as a second device would. */
    public static void signInElsewhere(TestApp app, int account) {
        // The phone is read from the currently selected account, which must be signed in; the new
        // session is made on the account index that is passed in.
        String phone = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser().phone;
        TLRPC.TL_auth_sendCode send = new TLRPC.TL_auth_sendCode();
        send.phone_number = phone;
        TLRPC.TL_auth_sentCode sent = TestServer.call(account, send);
        TLRPC.TL_auth_signIn signIn = new TLRPC.TL_auth_signIn();
        signIn.phone_number = phone;
        signIn.phone_code_hash = sent.phone_code_hash;
        // The code is read from the server's record of the code it last sent to that phone's
        // digits, so it has to be read after sendCode and before signIn.
        signIn.phone_code = app.server.state.lastCode(ServerState.digits(phone));
        TestServer.call(account, signIn);
    }

    /** The sessions the stand-in holds for the user. */
    public static int sessionsOf(TestApp app, int userId) {
        // Holds the state object's monitor during the loop, so the count does not interleave with
        // other code that locks the same object.
        synchronized (app.server.state) {
            int count = 0;
            for (ServerState.Session s : app.server.state.sessions.values()) {
                if (s.userId == userId) {
                    count++;
                }
            }
            return count;
        }
    }
}
