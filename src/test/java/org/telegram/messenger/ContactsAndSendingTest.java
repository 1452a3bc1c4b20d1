/*
 * Runs two accounts against a fresh server per test. Account 0 manages contacts and blocking
 * through ContactsController and MessagesController, while account 1 sends or receives so the
 * effect can be seen from the other side. Every change is followed by a poll on a controller,
 * because results arrive through updates and callbacks rather than on return. The second test
 * builds media messages locally and checks that the receiving controller holds the same media and
 * counts each one as unread.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

import standin.server.StandInServer;
import standin.server.TestServer;

/**
 * Contacts in their letter sections, blocking (a blocked user's messages don't arrive) and messages
 * the app builds itself reaching the other side as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndSendingTest {
    private StandInServer server;
    private TLRPC.User ann;
    private TLRPC.User bob;

    @Before
    public void setUp() {
        server = TestServer.start();
        ann = Core2TestAccounts.signUp(server, 0, "8613800000401", "Ann");
        bob = Core2TestAccounts.signUp(server, 1, "8613800000402", "Bob");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void contactsAreSectionedByLetterAndBlockingStopsDelivery() {
        ContactsController contacts = ContactsController.getInstance(0);
        // Once added, the contact is sorted under the section named by its first letter, here B.
        contacts.addContact(bob, false);
        TestServer.waitUntil(() -> contacts.hasContact(bob.id));
        assertEquals(bob.id, contacts.usersSectionsDict.get("B").get(0).user_id);
        assertTrue(contacts.sortedUsersSectionsArray.contains("B"));
        // cleanup empties the contacts held in memory, so loadContacts(true) must bring them back
        // from the server.
        contacts.cleanup();
        contacts.loadContacts(true);
        TestServer.waitUntil(() -> contacts.hasContact(bob.id));

        MessagesController controller = MessagesController.getInstance(0);
        controller.blockUser(bob.id);
        // The blocked list is fetched again, so totalBlockedCount reflects the server's state,
        // which the wait below checks.
        controller.getBlockedUsers(true);
        TestServer.waitUntil(() -> controller.totalBlockedCount == 1);
        // send waits for the server's confirmation, so the message has been handled before account
        // 0 loads its dialogs.
        Core2TestAccounts.send(1, ann.id, "can you read me?");
        Core2TestAccounts.loadDialogs(0);
        assertNull("a blocked user's message does not arrive", controller.dialogs_dict.get(bob.id));

        controller.unblockUser(bob.id);
        controller.getBlockedUsers(true);
        TestServer.waitUntil(() -> controller.totalBlockedCount == 0);
        ArrayList<TLRPC.User> gone = new ArrayList<>();
        gone.add(bob);
        // With the only B contact deleted, the B section disappears from the sorted section list.
        contacts.deleteContact(gone);
        TestServer.waitUntil(() -> !contacts.hasContact(bob.id));
        assertFalse(contacts.sortedUsersSectionsArray.contains("B"));
    }

    @Test
    public void aRedPacketAndAContactCardArriveAsBuilt() {
        SendMessagesHelper sender = SendMessagesHelper.getInstance(0);
        TLRPC.TL_messageMediaSendRedPacket packet = new TLRPC.TL_messageMediaSendRedPacket();
        // The data is treated as an opaque JSON string; the test only checks that the receiver
        // gets the same string back.
        packet.data = "{\"order_id\":\"R1\",\"amount\":8.8,\"packet_type\":0}";
        sender.sendMessage(packet, bob.id, null, null, null, true, 0);
        // sendMessage creates the local message at once, so the dialog's top message can be read
        // right after the call while it is still sending.
        MessageObject local = MessagesController.getInstance(0).dialogMessage.get(bob.id);
        assertTrue(local.isSending());
        // A positive id marks the server's confirmation; the same local object is updated, which
        // is why it can be polled.
        TestServer.waitUntil(() -> local.isSent() && local.getId() > 0);

        MessagesController bobs = MessagesController.getInstance(1);
        TestServer.waitUntil(() -> bobs.dialogMessage.get(ann.id) != null);
        MessageObject received = bobs.dialogMessage.get(ann.id);
        assertTrue(received.messageOwner.media instanceof TLRPC.TL_messageMediaSendRedPacket);
        assertEquals(packet.data, ((TLRPC.TL_messageMediaSendRedPacket) received.messageOwner.media).data);
        // On the receiving side the message is incoming, and it raises the dialog's unread count
        // to one.
        assertFalse(received.isOut());
        assertEquals(1, bobs.dialogs_dict.get(ann.id).unread_count);

        // Passing a user sends a contact card for that user; here the card shows the recipient
        // itself.
        sender.sendMessage(bob, bob.id, null, null, null, true, 0);
        TestServer.waitUntil(() -> bobs.dialogMessage.get(ann.id).type == MessageObject.TYPE_CONTACT);
        assertEquals(bob.id, bobs.dialogMessage.get(ann.id).messageOwner.media.user_id);
        // The second incoming message raises the unread count from one to two.
        assertEquals(2, bobs.dialogs_dict.get(ann.id).unread_count);
    }
}
