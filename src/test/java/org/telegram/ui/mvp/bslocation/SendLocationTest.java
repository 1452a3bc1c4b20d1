/*
 * Drives the chat's send-place screen end to end under Robolectric and checks what lands in the
 * server's history for that chat. Each test signs Ann up with a device fix, and with the name,
 * address and city of the place at that fix, all given as system properties. A second account then
 * writes to her so that its chat row appears, and the test opens attach → location from that chat.
 * openPlaceScreen must run first; openSendLocation also waits for the place list. sendRow taps a
 * row, sends it and waits for a venue message whose title is the property's place name.
 */
package org.telegram.ui.mvp.bslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.base.BaseAdapter;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.bslocation.activity.SendBSLocationActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;

import standin.server.TestServer;

/** bslocation-01: in her chat with Bob, Ann chooses a place (near her, or one she searched for) and sends it. */
@RunWith(RobolectricTestRunner.class)
public class SendLocationTest {
    /**
     * The running app for the current test, stopped in tearDown.
     */
    private TestApp app;
    /**
     * Ann's user id on account 0, used as the peer when account 1 sends to her or reads its
     * history with her.
     */
    private int ann;

    @Before
    public void setUp() {
        // The fix is given as "lat,long"; aSearchCancelledBeforeAnyFixKeepsTheScreen clears only
        // this one to start without a fix.
        System.setProperty("standin.location", "31.2304,121.4737");
        System.setProperty("standin.location.name", "People's Square");
        System.setProperty("standin.location.address", "120 Renmin Avenue");
        System.setProperty("standin.location.city", "Shanghai");
        app = TestApp.signUp("13700000021", "Ann");
        // Read after signUp, so account 0 already holds Ann's session.
        ann = UserConfig.getInstance(0).getClientUserId();
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so each is cleared here; otherwise a later
        // test in the same run would inherit the fix.
        System.clearProperty("standin.location");
        System.clearProperty("standin.location.name");
        System.clearProperty("standin.location.address");
        System.clearProperty("standin.location.city");
        app.stop();
    }

    /** The chat with Bob (who wrote first) opened from the chats tab, attach → location. */
    private SendBSLocationActivity openPlaceScreen() {
        // Bob becomes account 1 on the same test server; his message below creates the chat row
        // that tapRow looks for.
        TestServer.signUp(app.server, 1, "8613700000022", "Bob");
        Screen.send(1, ann, "Where are you?");
        View main = app.top(MainActivity.class).getFragmentView();
        // The wait is needed before tapRow, which finds Bob's row by its shown text and would miss
        // it before the message arrives.
        waitUntil(() -> Screen.texts(main).contains("Where are you?"));
        Screen.tapRow(main, "Bob");
        click(app.top(ChatActivity.class).getFragmentView().findViewById(R.id.chat_attach));
        // The attach dialog entry is matched by its localized string, not by an id.
        Screen.tapInDialog(app.activity.getString(R.string.ChatLocation));
        return app.top(SendBSLocationActivity.class);
    }

    /** The place screen, once it lists the places near Ann. */
    private SendBSLocationActivity openSendLocation() {
        SendBSLocationActivity send = openPlaceScreen();
        RecyclerView places = send.getFragmentView().findViewById(R.id.recycler_view);
        // More than one row is required because theChosenPlaceGoesToTheChat reads row 1, so a list
        // holding only row 0 is not yet ready.
        waitUntil(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 1);
        return send;
    }

    /** Taps the row of the place list and sends it: Bob's chat gets that place. */
    private void sendRow(SendBSLocationActivity send, int position) {
        RecyclerView places = send.getFragmentView().findViewById(R.id.recycler_view);
        // Robolectric runs no layout pass here, so the list is measured and laid out into a
        // 1080×2000 box; without this, findViewHolderForAdapterPosition finds no holder and
        // returns null.
        places.measure(0, 0);
        places.layout(0, 0, 1080, 2000);
        click(places.findViewHolderForAdapterPosition(position).itemView);
        click(send.getFragmentView().findViewById(R.id.tv_send));
        // A one-element array lets the lambda keep the media it last read, since captured locals
        // must be effectively final.
        TLRPC.MessageMedia[] got = {null};
        // Polls account 1's history with Ann until the newest message is a venue; the assignment
        // inside the condition keeps that media for the title check.
        waitUntil(() -> (got[0] = Screen.history(1, ann).messages.get(0).media) instanceof TLRPC.TL_messageMediaVenue);
        // Both callers send a row titled with the property's place name, so one check serves both
        // the tapped and the searched place.
        assertEquals("People's Square", got[0].title);
    }

    /** The place under the pin is chosen at first; a tapped place replaces it and is what the chat gets. */
    @Test
    public void theChosenPlaceGoesToTheChat() {
        SendBSLocationActivity send = openSendLocation();
        // Unchecked cast: the list's adapter is taken to hold venues, as the title read below
        // needs.
        BaseAdapter<TLRPC.TL_messageMediaVenue> list = (BaseAdapter<TLRPC.TL_messageMediaVenue>) ((RecyclerView) send.getFragmentView().findViewById(R.id.recycler_view)).getAdapter();
        // The place under the pin is at row 1, not row 0, and must match the name set in setUp.
        assertEquals("People's Square", list.getData().get(1).title);
        sendRow(send, 1);
    }

    /** A typed place lists what the search finds; the found place is what the chat gets. */
    @Test
    public void aSearchedPlaceGoesToTheChat() {
        SendBSLocationActivity send = openSendLocation();
        click(send.getFragmentView().findViewById(R.id.ll_search));
        TestApp.type(send.getFragmentView().findViewById(R.id.et_search), "Square");
        RecyclerView places = send.getFragmentView().findViewById(R.id.recycler_view);
        // Exactly one row once the search for "Square" has finished, so row 0 is then the found
        // place.
        waitUntil(() -> places.getAdapter().getItemCount() == 1);
        sendRow(send, 0);
    }

    /** With no fix yet, a search begun and cancelled leaves the place list open. */
    @Test
    public void aSearchCancelledBeforeAnyFixKeepsTheScreen() {
        // Cleared before the screen opens so it starts with no fix; the name, address and city
        // properties stay set.
        System.clearProperty("standin.location");
        SendBSLocationActivity send = openPlaceScreen();
        click(send.getFragmentView().findViewById(R.id.ll_search));
        click(send.getFragmentView().findViewById(R.id.tv_cancel_search));
        // Same instance on top means cancelling the search did not close or replace the place
        // screen.
        assertSame(send, app.top());
    }
}
