/*
 * Drives the signed-in main screen under Robolectric against the test server and checks its
 * four-tab pager. It covers which page each tab shows, the badges and Discover point that friend
 * requests, moment news and unread messages raise, how the fragment stack survives an activity
 * rebuild, and how the chats title reacts to a lost connection. Each test signs a fresh user up
 * through TestApp, reaches MainActivity with app.top, and polls with TestApp.waitUntil because
 * server answers arrive asynchronously. The private helpers fetch a page's view through the
 * pager's BaseFragmentAdapter and flatten every visible TextView under it into one newline-joined
 * string, so assertions are substring checks on that text.
 */
package org.telegram.ui.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.base.BaseFragmentAdapter;
import org.telegram.messenger.UserConfig;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.setting.activity.SettingActivity;

import standin.server.MainHandlers;
import standin.server.TestServer;

/**
 * The main screen after sign-in: its four tabs and the badges the stand-in's state drives.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Set by each test and stopped by tearDown; the first test replaces it with the restarted
     * instance, so tearDown stops the app that is still running.
     */
    private TestApp app;

    @After
    public void tearDown() {
        // The null check covers a test that fails before signUp returns, so tearDown does not
        // throw on top of the real failure.
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void aSignedInStartShowsTheTabsWithTheirBadges() {
        app = TestApp.signUp("13800000601", "Mia");
        app.top(MainActivity.class);
        TLRPC.User me = UserConfig.getInstance(0).getCurrentUser();
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613800000602", "Bob");
        // Bob's friend request to Mia is written straight into the server's state rather than sent
        // by a client, so only the fresh load after the restart can bring it to the screen.
        app.server.state.module(MainHandlers.FriendRequests.class).add(app.server.state, bob.id, me.id, "hello");
        app.server.state.module(MainHandlers.MomentNews.class).add(me.id, 1, 2, 1, bob.id);
        TLRPC.TL_messages_sendMessage send = new TLRPC.TL_messages_sendMessage();
        send.peer = new TLRPC.TL_inputPeerUser();
        send.peer.user_id = me.id;
        send.message = "hi Mia";
        send.random_id = 42;
        // Sent under index 1, the same index Bob signed up with, so Mia ends up with one unread
        // message from him.
        TestServer.call(1, send);

        // Finishing and restarting makes the main screen pick up the seeded state at start-up
        // rather than through live updates; from here on, app is the new instance.
        app.finish();
        app = app.restart();
        MainActivity main = app.top(MainActivity.class);
        View view = main.getFragmentView();
        // text() returns "" while a badge is hidden, so "1" matches only once the badge is both
        // shown and holding that count.
        TestApp.waitUntil(() -> "1".equals(text(view, R.id.tv_contacts_count)));
        TestApp.waitUntil(() -> view.findViewById(R.id.view_discovery_point).getVisibility() == View.VISIBLE);
        TestApp.waitUntil(() -> "1".equals(text(view, R.id.tv_dialogs_count)));
        // Page 0 is the chats list; finding the message text shows the dialog itself was loaded,
        // not only counted.
        TestApp.waitUntil(() -> texts(page(view, 0)).contains("hi Mia"));
    }

    @Test
    public void aFriendRequestOrAGreetingThatComesWhileTheAppRunsShowsAtOnce() {
        app = TestApp.signUp("13800000641", "Ria");
        View view = app.top(MainActivity.class).getFragmentView();
        // Opening the contacts tab and waiting for its New Friend row makes sure that page is
        // built before the live request arrives.
        TestApp.click(view.findViewById(R.id.tab_contacts));
        TestApp.waitUntil(() -> texts(page(view, 1)).contains(view.getContext().getString(R.string.NewFriend)));

        int me = UserConfig.getInstance(0).getClientUserId();
        TestServer.signUp(app.server, ContactsTestUsers.OTHER_ACCOUNT, "8613800000642", "Bob");
        // Sent by the other account while Ria's app runs, so the badge can only come from a live
        // update; with last argument 1 the test expects the contacts badge to rise.
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().addNewUser(me, "hello Ria", "", 1));
        TestApp.waitUntil(() -> "1".equals(text(view, R.id.tv_contacts_count)));
        TestApp.waitUntil(() -> texts(page(view, 1)).contains("hello Ria"));
        // A greeting from people nearby shows the Discover tab's point.
        assertEquals(View.GONE, view.findViewById(R.id.view_discovery_point).getVisibility());
        // The same call with last argument 3; this time the test expects the Discover point, which
        // was checked GONE just before, to become visible.
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().addNewUser(me, "hi neighbour", "", 3));
        TestApp.waitUntil(() -> view.findViewById(R.id.view_discovery_point).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachTabShowsItsPageOnATap() {
        app = TestApp.signUp("13800000611", "Nia");
        View view = app.top(MainActivity.class).getFragmentView();
        // The pager starts on page 0, whose visible texts include the search field's label.
        assertEquals(0, pager(view).getCurrentItem());
        assertTrue(texts(page(view, 0)).contains(view.getContext().getString(R.string.Search)));

        TestApp.click(view.findViewById(R.id.tab_contacts));
        assertEquals(1, pager(view).getCurrentItem());
        assertTrue(view.findViewById(R.id.tab_contacts).isSelected());
        // The contacts page fills in after the tap, hence the wait, while the Discover page's
        // fixed row is checked at once.
        TestApp.waitUntil(() -> texts(page(view, 1)).contains(view.getContext().getString(R.string.NewFriend)));

        TestApp.click(view.findViewById(R.id.tab_discovery));
        assertEquals(2, pager(view).getCurrentItem());
        assertTrue(texts(page(view, 2)).contains(view.getContext().getString(R.string.DiscoveryNearPeople)));

        TestApp.click(view.findViewById(R.id.tab_my));
        assertEquals(3, pager(view).getCurrentItem());
        // Page 3 shows the user's own name only once the profile is bound, hence the wait.
        TestApp.waitUntil(() -> texts(page(view, 3)).contains("Nia"));

        // A page's rows open their screens over the main screen; back returns to the same tab.
        TestApp.click(page(view, 3).findViewById(R.id.siv_settings));
        app.top(SettingActivity.class);
        // Back pops SettingActivity; the main screen must come back as the very same View object,
        // still on page 3.
        app.activity.onBackPressed();
        TestApp.idle();
        assertEquals(view, app.top(MainActivity.class).getFragmentView());
        assertEquals(3, pager(view).getCurrentItem());
    }

    @Test
    public void theStackComesBackWhenTheActivityIsRebuilt() {
        app = TestApp.signUp("13800000621", "Ola");
        View view = app.top(MainActivity.class).getFragmentView();
        TestApp.click(view.findViewById(R.id.tab_my));
        TestApp.click(page(view, 3).findViewById(R.id.siv_settings));
        app.top(SettingActivity.class);

        // recreate tears down and rebuilds the Android activity, so the fragment stack must be
        // restored from saved state with both fragments in order.
        app.controller.recreate();
        TestApp.idle();
        // The list object is held on to, so the later size check sees the pop done by
        // onBackPressed on the rebuilt activity.
        ArrayList<BaseFragment> stack = app.controller.get().getActionBarLayout().fragmentsStack;
        try {
            assertEquals(2, stack.size());
            assertTrue(stack.get(0) instanceof MainActivity);
            assertTrue(stack.get(1) instanceof SettingActivity);
            app.controller.get().onBackPressed();
            TestApp.idle();
            assertEquals(1, stack.size());
            assertTrue(((MainActivity) stack.get(0)).getFragmentView().isShown());
        } finally {
            // Runs even when an assertion fails, so the recreated controller is always closed
            // before tearDown stops the app.
            app.controller.pause().stop().destroy();
        }
    }

    /** myUtil-01: the chats title tells, once the connection to the server is lost, that the app connects again. */
    @Test
    public void theChatsTitleTellsThatTheConnectionIsLost() {
        app = TestApp.signUp("13800000631", "Pia");
        View view = app.top(MainActivity.class).getFragmentView();
        // Waits for the normal title first, so the later change can only come from stopping the
        // server.
        TestApp.waitUntil(() -> texts(page(view, 0)).contains(view.getContext().getString(R.string.HomeChats)));

        // Stopping the server cuts the link; either of the two connection titles passes.
        app.server.stop();
        TestApp.waitUntil(() -> texts(page(view, 0)).contains(view.getContext().getString(R.string.Connecting))
                || texts(page(view, 0)).contains(view.getContext().getString(R.string.WaitingForNetwork)));
    }

    private static ViewPager pager(View root) {
        return root.findViewById(R.id.view_pager);
    }

    /** The view of the tab page at the position. */
    private static View page(View root, int position) {
        // Finds a page through the adapter by its position rather than by the pager's child order.
        return ((BaseFragmentAdapter) pager(root).getAdapter()).getByPosition(position).getView();
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A hidden badge reads as "", so a count left in a GONE view never matches.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Every shown text of the views under root that are on screen (the pager's current page). */
    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A non-visible view cuts off its whole subtree, so texts inside hidden parts are never
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text is followed by a newline, so rows "hi Mia" and "Bob" give "hi Mia\nBob\n";
            // a contains() check can still match across that boundary.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
