/*
 * Checks a group's rights end to end against a server started fresh for each test. setUp signs up
 * three accounts in slots 0, 1 and 2. Account 0 creates a group and adds the other two, and setUp
 * waits until both members' controllers know the group. Each test changes rights from one account,
 * then polls the other accounts' MessagesController until the change has reached them, because
 * updates arrive asynchronously. Requests with no client method are built by hand as TLUpdates and
 * sent through TestServer.call, which throws RpcError when the server refuses them.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.TLUpdates;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

import standin.server.RpcError;
import standin.server.StandInServer;
import standin.server.TestServer;

/**
 * A group's members and rights: who may promote, ban and write, and how a change reaches the
 * member it concerns.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRightsTest {
    /**
     * Sent as the first parameter of a hand-built request, ahead of the channel, the user, the
     * rights and an empty string; editAdmin is the only place that uses it.
     */
    private static final int EDIT_GROUP_ADMIN = -751007486;
    /**
     * Sent as the first parameter of the request that sets the group's default banned rights,
     * ahead of the group peer and the rights.
     */
    private static final int EDIT_DEFAULT_BANNED_RIGHTS = -1517917375;

    private StandInServer server;
    private TLRPC.User bob;
    private TLRPC.User cat;
    /**
     * Filled from the chatDidCreated notification in setUp; every test and helper reaches the
     * group through this id.
     */
    private int chatId;

    @Before
    public void setUp() {
        server = TestServer.start();
        Core2TestAccounts.signUp(server, 0, "8613800000201", "Ann");
        bob = Core2TestAccounts.signUp(server, 1, "8613800000202", "Bob");
        cat = Core2TestAccounts.signUp(server, 2, "8613800000203", "Cat");
        MessagesController ann = MessagesController.getInstance(0);
        // Both users are put into account 0's cache before getInputUser is asked for them below.
        ann.putUser(bob, false);
        ann.putUser(cat, false);
        // A one-element array lets the observer lambda write the id; zero means no chat yet and
        // keeps the wait below going.
        int[] created = {0};
        // args[0] of chatDidCreated carries the new chat's id.
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> created[0] = (Integer) args[0];
        NotificationCenter.getInstance(0).addObserver(observer, NotificationCenter.chatDidCreated);
        // The group is created with an empty member list; the members are added below, once the id
        // is known.
        ann.createChat("Team", new ArrayList<>(), "", 0, null, null, null);
        TestServer.waitUntil(() -> created[0] != 0);
        chatId = created[0];
        ArrayList<TLRPC.InputUser> members = new ArrayList<>();
        members.add(ann.getInputUser(bob));
        members.add(ann.getInputUser(cat));
        ann.addUsersToChannel(chatId, members, null);
        // Both members' own controllers must know the group before a test runs, because the tests
        // read their rights through chatOf.
        TestServer.waitUntil(() -> MessagesController.getInstance(1).getChat(chatId) != null && MessagesController.getInstance(2).getChat(chatId) != null);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each must stop it here.
        server.stop();
    }

    /**
     * Reads the group as the given account's controller holds it right now; the result changes as
     * updates arrive, so the tests poll it rather than read it once.
     */
    private TLRPC.Chat chatOf(int account) {
        return MessagesController.getInstance(account).getChat(chatId);
    }

    /**
     * Promotes user in the group, acting as account, and returns the server's updates; a refused
     * request surfaces as RpcError, as the tests' catch blocks show.
     */
    private TLUpdates editAdmin(int account, TLRPC.User user, TLRPC.TL_chatAdminRights rights) {
        MessagesController controller = MessagesController.getInstance(account);
        TLUpdates req = new TLUpdates();
        // Parameter order is fixed: the constant, the channel, the user, the rights, then an empty
        // string. The input references come from the acting account's controller.
        req.addParam(EDIT_GROUP_ADMIN).addParam(controller.getInputChannel(chatId)).addParam(controller.getInputUser(user)).addParam(rights).addParam("");
        return TestServer.call(account, req);
    }

    @Test
    public void adminRightsReachTheMemberAndLimitWhatTheyMayDo() {
        // As creator, account 0 may add admins; account 1 starts as a plain member with no admin
        // rights.
        assertTrue(ChatObject.canAddAdmins(chatOf(0)));
        assertFalse(ChatObject.hasAdminRights(chatOf(1)));
        assertTrue("members may invite while the defaults allow it", ChatObject.canAddUsers(chatOf(1)));

        // Only ban_users is set and every other right stays false, so the checks below show that
        // exactly this one right was granted.
        TLRPC.TL_chatAdminRights rights = new TLRPC.TL_chatAdminRights();
        rights.ban_users = true;
        editAdmin(0, bob, rights);
        // The new rights reach account 1 through an update, so the test polls until its copy of
        // the group allows blocking.
        TestServer.waitUntil(() -> ChatObject.canBlockUsers(chatOf(1)));
        assertFalse(ChatObject.canAddAdmins(chatOf(1)));
        assertFalse(ChatObject.canEditChat(chatOf(1)));
        // Account 1 lacks add_admins, so the server must refuse its attempt to pass the same
        // rights on to account 2.
        try {
            editAdmin(1, cat, rights);
            fail("an admin without add_admins promoted someone");
        } catch (RpcError e) {
            assertEquals("CHAT_ADMIN_REQUIRED", e.getMessage());
        }

        // Account 2's participant record has to be loaded first; its being non-null is the
        // starting point that the removal below clears.
        MessagesController.getInstance(1).loadChannelParticipant(chatId, cat.id);
        TestServer.waitUntil(() -> MessagesController.getInstance(1).getChannelParticipant(chatId, cat.id) != null);
        // Removing a member needs ban_users, which account 1 now holds.
        MessagesController.getInstance(1).deleteUserFromChat(chatId, cat, null);
        TestServer.waitUntil(() -> MessagesController.getInstance(1).getChannelParticipant(chatId, cat.id) == null);
        // The removal must also reach the removed user: account 2's copy of the group ends up out
        // of the chat and marked kicked.
        TestServer.waitUntil(() -> ChatObject.isNotInChat(chatOf(2)));
        assertTrue(chatOf(2).kicked);
    }

    @Test
    public void defaultBannedRightsHoldMembersButNotAdmins() {
        // Account 1 is made an admin first, so a held member and an admin can be compared under
        // the same defaults.
        TLRPC.TL_chatAdminRights rights = new TLRPC.TL_chatAdminRights();
        rights.ban_users = true;
        editAdmin(0, bob, rights);
        TLRPC.TL_chatBannedRights banned = new TLRPC.TL_chatBannedRights();
        banned.send_messages = true;
        TLUpdates req = new TLUpdates();
        // Groups go to getInputPeer as the negated chat id, so chatId 5 would be passed as -5.
        req.addParam(EDIT_DEFAULT_BANNED_RIGHTS).addParam(MessagesController.getInstance(0).getInputPeer(-chatId)).addParam(banned);
        TestServer.call(0, req);
        // Polls account 2 until the new defaults arrive; default_banned_rights may still be null
        // before then, so the null check comes first.
        TestServer.waitUntil(() -> chatOf(2).default_banned_rights != null && chatOf(2).default_banned_rights.send_messages);
        // Also waits for account 1's admin rights, so the comparison below does not depend on
        // which update arrived first.
        TestServer.waitUntil(() -> ChatObject.canBlockUsers(chatOf(1)));
        // The same default ban holds the plain member but not the admin.
        assertFalse(ChatObject.canSendMessages(chatOf(2)));
        assertTrue(ChatObject.canSendMessages(chatOf(1)));

        // A raw send as account 2 shows that the server refuses on its own, apart from the
        // client-side check above.
        TLRPC.TL_messages_sendMessage send = new TLRPC.TL_messages_sendMessage();
        send.peer = MessagesController.getInstance(2).getInputPeer(-chatId);
        send.message = "may I?";
        send.random_id = 7;
        try {
            TestServer.call(2, send);
            fail("the server let a held member write");
        } catch (RpcError e) {
            assertEquals("CHAT_WRITE_FORBIDDEN", e.getMessage());
        }
        // The same request object is reused; only the peer and the text change, so it goes out as
        // account 1.
        send.peer = MessagesController.getInstance(1).getInputPeer(-chatId);
        send.message = "admins may";
        TestServer.call(1, send);
        // Account 0 sees the admin's message as the group dialog's top message; the dialog key is
        // the negated chat id widened to long.
        TestServer.waitUntil(() -> MessagesController.getInstance(0).dialogMessage.get(-(long) chatId) != null
                && "admins may".equals(MessagesController.getInstance(0).dialogMessage.get(-(long) chatId).messageOwner.message));
    }
}
