/*
 * Checks the friend-request screen in both directions against the test server. setUp signs Ann up
 * fresh and makes Bob a stranger known to her app. The first test fills in and sends a request,
 * reads it from the server's FriendRequests module, then has Bob accept through the API as the
 * other account and waits for the contact to reach Ann's controller. The second plants a request
 * from Bob and ages it, so accepting leaves it unanswered and the screen open. It then dates the
 * request now and accepts, after which both the controller and the server list Bob, under the
 * remark as his name.
 */
package org.telegram.ui.mvp.addcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.activity.ApplyAddFriendActivity;

import com.guoliao.im.R;

import standin.server.MainHandlers;
import standin.server.TestServer;

/** Sending a friend request with a message, a remark and permissions, and accepting one. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {
    private TestApp app;
    private TLRPC.User bob;
    private int me;

    @Before
    public void setUp() {
        app = TestApp.signUp("13900000201", "Ann");
        // The signed-in user's id, compared with the request's sender and passed when Bob accepts.
        me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        bob = ContactsTestUsers.stranger(app, "8613900000202", "Bob");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aRequestGoesOutWithItsMessageAndOnlyChatPermission() {
        ApplyAddFriendActivity apply = app.present(ApplyAddFriendActivity.instance(bob.id, ApplyAddFriendActivity.TYPE_APPLY, 1, 0));
        TestApp.type(apply.getFragmentView().findViewById(R.id.et_message), "Hi Bob, Ann here");
        TestApp.type(apply.getFragmentView().findViewById(R.id.et_remark), "Bobby");
        TestApp.click(apply.getFragmentView().findViewById(R.id.siv_only_chat));
        // Switching only-chat is written to the server right away. Waiting until Bob's mutual
        // state reads 1 makes sure the permission is stored before the request is submitted.
        TestApp.waitUntil(() -> UserUtil.getUserExtend(ContactsTestUsers.asSeenByMe(bob.id)).me_user_mutual_state == 1);

        ContactsTestUsers.submit(apply);
        // The module is the server's live object, so its request list fills once the server
        // handles the submit.
        MainHandlers.FriendRequests requests = app.server.state.module(MainHandlers.FriendRequests.class);
        TestApp.waitUntil(() -> !requests.requests.isEmpty());
        MainHandlers.Request sent = requests.requests.get(0);
        assertEquals(me, sent.fromId);
        assertEquals(bob.id, sent.toId);
        assertEquals("Hi Bob, Ann here", sent.messages.get(0));
        ContactsTestUsers.awaitClosed(app, apply);

        // Bob accepts: both are contacts, and my app learns it from the stand-in's update
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().handleNewUser(sent.id, me, "Ann"));
        TestApp.waitUntil(() -> ContactsController.getInstance(UserConfig.selectedAccount).contactsDict.containsKey(bob.id));
        assertTrue(ContactsTestUsers.serverContacts().contains(bob.id));
    }

    @Test
    public void acceptingMakesUsContactsButAnExpiredRequestKeepsTheScreen() {
        MainHandlers.Request request = app.server.state.module(MainHandlers.FriendRequests.class)
                .add(app.server.state, bob.id, me, "hello Ann");
        // 8 × 86400 moves the request's date back 691200 seconds, eight days.
        request.date -= 8 * 86400;
        ApplyAddFriendActivity accept = app.present(ApplyAddFriendActivity.instance(bob.id, ApplyAddFriendActivity.TYPE_ACCEPT, 0, request.id));
        TestApp.type(accept.getFragmentView().findViewById(R.id.et_remark), "Bobby");
        ContactsTestUsers.submit(accept);
        TestApp.idle();
        // The aged request keeps state 0 and the accept screen stays on top, so nothing was
        // accepted.
        assertEquals(0, request.state);
        assertTrue(app.top() == accept);

        // Dates the request now in epoch seconds, the unit the date field was shifted in above, so
        // the second submit is accepted and its state becomes 1.
        request.date = (int) (System.currentTimeMillis() / 1000);
        ContactsTestUsers.submit(accept);
        TestApp.waitUntil(() -> request.state == 1);
        TestApp.waitUntil(() -> ContactsController.getInstance(UserConfig.selectedAccount).contactsDict.containsKey(bob.id));
        assertTrue(ContactsTestUsers.serverContacts().contains(bob.id));
        // The remark typed on the accept screen is what the server now gives Ann as Bob's first
        // name.
        assertEquals("Bobby", ContactsTestUsers.asSeenByMe(bob.id).first_name);
        ContactsTestUsers.awaitClosed(app, accept);
    }
}
