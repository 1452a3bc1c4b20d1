/*
 * Runs three accounts against one fresh server. In setUp, account 1 writes one message to account
 * 0 and account 2 writes two, then account 0's dialogs are loaded, so every test starts from two
 * unread dialogs. The tests pin, archive, mute and read on account 0 and check the controller's
 * lists and counters at once. Then they clean the controller and reload from the server to show
 * the server kept the same state.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.StandInServer;
import standin.server.TestServer;

/**
 * The dialog list as the server and the controller keep it: order with pins and the archive,
 * unread counts, the mute state and the badge, reading.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsRulesTest {
    private StandInServer server;
    private TLRPC.User ann;
    private TLRPC.User bob;
    private TLRPC.User cat;

    @Before
    public void setUp() {
        server = TestServer.start();
        ann = Core2TestAccounts.signUp(server, 0, "8613800000101", "Ann");
        bob = Core2TestAccounts.signUp(server, 1, "8613800000102", "Bob");
        cat = Core2TestAccounts.signUp(server, 2, "8613800000103", "Cat");
        // Account 2 writes last, so its dialog is the newest and lists first; the unread counts
        // start at one and two.
        Core2TestAccounts.send(1, ann.id, "hi from bob");
        Core2TestAccounts.send(2, ann.id, "hi from cat");
        Core2TestAccounts.send(2, ann.id, "still there?");
        Core2TestAccounts.loadDialogs(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pinsComeFirstAndTheArchiveTakesDialogsOutOfTheMainList() {
        MessagesController controller = MessagesController.getInstance(0);
        // Without pins the list is ordered by latest message: account 2's dialog, then account
        // 1's.
        assertEquals(Arrays.asList((long) cat.id, (long) bob.id), Core2TestAccounts.ids(controller.getDialogs(0)));

        // Pinning takes effect locally at once, so the order can be checked without waiting.
        controller.pinDialog(bob.id, true, null, 0);
        assertEquals(Arrays.asList((long) bob.id, (long) cat.id), Core2TestAccounts.ids(controller.getDialogs(0)));
        controller.pinDialog(cat.id, true, null, 0);
        assertEquals("the latest pinned goes on top", (long) cat.id, controller.getDialogs(0).get(0).id);

        ArrayList<Long> archive = new ArrayList<>();
        archive.add((long) cat.id);
        // Folder 1 is the archive here, as hasArchive confirms; moving account 2's dialog there
        // leaves account 1's alone in folder 0.
        controller.addDialogToFolder(archive, 1, -1, null, 0);
        assertEquals(Arrays.asList((long) bob.id), Core2TestAccounts.ids(controller.getDialogs(0)));
        assertEquals(Arrays.asList((long) cat.id), Core2TestAccounts.ids(controller.getDialogs(1)));
        assertFalse("archiving unpins", controller.getDialogs(1).get(0).pinned);
        assertTrue(controller.hasArchive());

        Core2TestAccounts.send(1, ann.id, "newer from bob");
        // cleanup drops account 0's dialogs held in memory, so the lists after the reload come
        // from the server.
        MessagesController.getInstance(0).cleanup();
        Core2TestAccounts.loadDialogs(0);
        assertEquals("the server keeps pins and folders", Arrays.asList((long) bob.id), Core2TestAccounts.ids(controller.getDialogs(0)));
        assertTrue(controller.getDialogs(0).get(0).pinned);
        assertEquals(Arrays.asList((long) cat.id), Core2TestAccounts.ids(controller.getDialogs(1)));
    }

    @Test
    public void unreadCountsFollowMutingAndReading() {
        MessagesController controller = MessagesController.getInstance(0);
        NotificationsController notifications = NotificationsController.getInstance(0);
        TLRPC.Dialog catDialog = controller.dialogs_dict.get(cat.id);
        // Account 2 sent two messages and account 1 one, so the badge starts at 3.
        assertEquals(2, catDialog.unread_count);
        assertEquals(3, notifications.getTotalUnreadCount());

        // Muting account 1's dialog takes its one unread message out of the badge, 3 - 1 = 2,
        // unless showBadgeMuted counts muted dialogs again.
        notifications.setDialogNotificationsSettings(bob.id, NotificationsController.SETTING_MUTE_FOREVER);
        assertTrue(controller.isDialogMuted(bob.id));
        assertEquals("muted dialogs leave the badge", 2, notifications.getTotalUnreadCount());
        notifications.showBadgeMuted = true;
        assertEquals(3, notifications.getTotalUnreadCount());
        // Reset, so the flag does not change the counts below.
        notifications.showBadgeMuted = false;

        // Reading account 2's dialog up to its top message removes its 2, and account 1's is still
        // muted, so the badge drops to 0.
        controller.markDialogAsRead(cat.id, catDialog.top_message, catDialog.top_message, catDialog.last_message_date, false, 0, true, 0);
        assertEquals(0, notifications.getTotalUnreadCount());
        // The unread mark counts as one even when the dialog has no unread messages.
        controller.markDialogAsUnread(cat.id, null, 0);
        assertEquals("a dialog marked unread counts one", 1, notifications.getTotalUnreadCount());

        MessageObject sentByCat = MessagesController.getInstance(2).dialogMessage.get(ann.id);
        // The read reaches the sender too: account 2's own message stops being unread.
        TestServer.waitUntil(() -> !sentByCat.isUnread());

        controller.cleanup();
        Core2TestAccounts.loadDialogs(0);
        TLRPC.Dialog reloaded = controller.dialogs_dict.get(cat.id);
        // After the reload the server's copy shows no unread messages but keeps the mark, and
        // account 1's mute is stored as forever, mute_until Integer.MAX_VALUE.
        assertEquals("the server keeps the read state", 0, reloaded.unread_count);
        assertTrue(reloaded.unread_mark);
        assertEquals(Integer.MAX_VALUE, controller.dialogs_dict.get(bob.id).notify_settings.mute_until);
    }
}
