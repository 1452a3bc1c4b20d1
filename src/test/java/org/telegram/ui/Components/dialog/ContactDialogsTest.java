/*
 * Drives two dialogs for a freshly signed-up account against the test server. The friend-request
 * dialog must send the typed message as a request to an existing user, and it must stay open when
 * the request is refused. The contact-card dialog must post a contact message and then the typed
 * text into a chat, and it must close right away. setUp signs up anew and tearDown stops the app,
 * so server-side records such as friend requests start empty for each test.
 */
package org.telegram.ui.Components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;

import com.guoliao.im.R;

import standin.server.MainHandlers;
import standin.server.TestServer;

/** The friend-request dialog and the contact card sent into a chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactDialogsTest {
    private TestApp app;

    @Before
    public void setUp() {
        // A fresh sign-up before every test keeps the server's friend-request list empty, so index
        // 0 read later is the request sent in that test.
        app = TestApp.signUp("13900000501", "Ann");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void friendRequestDialogSendsTheMessageAndStaysOpenWhenRefused() {
        TLRPC.User bob = ContactsTestUsers.stranger(app, "8613900000502", "Bob");
        // A user object with only an id set, 999 past a real user's id, is expected to match no
        // one on the server, so sending to it is refused.
        TLRPC.User gone = new TLRPC.TL_user();
        gone.id = bob.id + 999;
        SendFriendVerifyDialog.showDialog(app.activity, gone);
        TestApp.type(ShadowDialog.getLatestDialog().findViewById(R.id.et_message), "hello");
        TestApp.clickDialogButton(true);
        // After the refusal the dialog is still the latest one and still showing, so the text can
        // be kept and sent again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        SendFriendVerifyDialog.showDialog(app.activity, bob);
        SendFriendVerifyDialog dialog = (SendFriendVerifyDialog) ShadowDialog.getLatestDialog();
        TestApp.type(dialog.findViewById(R.id.et_message), "Hi Bob");
        TestApp.clickDialogButton(true);
        // The request reaches the server asynchronously, so the test waits for one to be recorded
        // before reading index 0.
        MainHandlers.FriendRequests requests = app.server.state.module(MainHandlers.FriendRequests.class);
        TestApp.waitUntil(() -> !requests.requests.isEmpty());
        // The refused request is expected not to be recorded, so the first recorded one is to the
        // real user and carries the typed text as its first message.
        assertEquals(bob.id, requests.requests.get(0).toId);
        assertEquals("Hi Bob", requests.requests.get(0).messages.get(0));
        // The dialog closes only once the send has gone through, so this is a wait rather than a
        // direct check.
        TestApp.waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void aContactCardGoesIntoTheChatWithTheMessageAfterIt() {
        TLRPC.User bob = ContactsTestUsers.contact(app, "8613900000503", "Bob");
        TLRPC.User carol = ContactsTestUsers.contact(app, "8613900000504", "Carol");
        // Shares the second contact's card into the chat with the first contact.
        new ShareContactDialog(bob.id, carol).show();
        ShareContactDialog dialog = (ShareContactDialog) ShadowDialog.getLatestDialog();
        TestApp.type(dialog.findViewById(R.id.et_message), "her card");
        TestApp.clickDialogButton(true);

        TLRPC.TL_messages_getHistory req = new TLRPC.TL_messages_getHistory();
        req.peer = MessagesController.getInstance(UserConfig.selectedAccount).getInputPeer(bob.id);
        req.limit = 10;
        // The history is read straight from the server, and the wait ends at exactly two messages:
        // the card and the typed text, which arrive as separate messages.
        TestApp.waitUntil(() -> ((TLRPC.messages_Messages) TestServer.call(UserConfig.selectedAccount, req)).messages.size() == 2);
        TLRPC.messages_Messages history = TestServer.call(UserConfig.selectedAccount, req);
        // History comes newest first, so index 1 is the card sent first and index 0 the text sent
        // after it.
        TLRPC.Message card = history.messages.get(1);
        assertTrue(card.media instanceof TLRPC.TL_messageMediaContact);
        assertEquals(carol.id, card.media.user_id);
        assertEquals("her card", history.messages.get(0).message);
        // Unlike the friend-request dialog, this one is checked as closed with no wait.
        assertFalse(dialog.isShowing());
    }
}
