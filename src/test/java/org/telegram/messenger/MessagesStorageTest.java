/*
 * Writes a user, a dialog and three messages into account 0's MessagesStorage and reads them back
 * through the callback getters, then checks message deletion, the sent-file cache and cleanup.
 * Storage work runs on the storage queue and results come back through callbacks, so every write
 * or read is followed by drain() before the captured result is asserted. The one-element arrays
 * let the lambdas hand their result out to the test.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What an account stores is read back as it was put, and cleanup empties the store. */
@RunWith(RobolectricTestRunner.class)
public class MessagesStorageTest {
    private final MessagesStorage storage = MessagesStorage.getInstance(0);

    /**
     * Posts a latch countdown behind the work already queued and waits up to ten seconds for it; a
     * timeout fails the test. Idling the main looper afterwards runs anything handed to the main
     * thread, so callbacks have run before the caller asserts.
     */
    private void drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        storage.getStorageQueue().postRunnable(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TLRPC.Message message(int id, long dialogId, int date, int fromId) {
        TLRPC.TL_message message = new TLRPC.TL_message();
        message.id = id;
        message.dialog_id = dialogId;
        message.date = date;
        message.from_id = fromId;
        message.message = "text " + id;
        return message;
    }

    @Test
    public void usersDialogsAndMessagesRoundTrip() throws Exception {
        TLRPC.TL_user user = new TLRPC.TL_user();
        user.id = 42;
        user.first_name = "Bo";
        TLRPC.messages_Dialogs dialogs = new TLRPC.messages_Dialogs();
        TLRPC.Dialog dialog = new TLRPC.Dialog();
        dialog.id = 42;
        dialog.top_message = 2;
        dialog.last_message_date = 200;
        dialog.unread_count = 1;
        dialogs.dialogs.add(dialog);
        dialogs.messages.add(message(2, 42, 200, 42));
        dialogs.users.add(user);
        storage.putDialogs(dialogs);
        // Message 3 (date 300) is newer than the dialog's top message 2, so after this put the
        // dialog's latest message becomes 3, as the read below expects.
        storage.putMessages(new ArrayList<>(Arrays.asList(message(1, 42, 100, 42), message(3, 42, 300, 7))));
        drain();

        TLRPC.messages_Dialogs[] read = new TLRPC.messages_Dialogs[1];
        storage.getDialogs(0, 10, result -> read[0] = result);
        drain();
        assertEquals(1, read[0].dialogs.size());
        assertEquals(1, read[0].dialogs.get(0).unread_count);
        assertEquals(3, read[0].messages.get(0).id);
        assertEquals("Bo", read[0].users.get(0).first_name);

        List<TLRPC.Message>[] page = new List[1];
        // The page returned for these arguments holds two messages, 2 then 1, newest first;
        // message 3 is not in it.
        storage.getMessages(42, 2, 3, result -> page[0] = result);
        drain();
        assertEquals(2, page[0].size());
        assertEquals(2, page[0].get(0).id);
        assertEquals("text 1", page[0].get(1).message);

        // Deleting message 3 makes the dialog fall back to message 2 as its latest message.
        storage.updateDialogsWithDeletedMessages(new ArrayList<>(Arrays.asList(3)), null, true, 0);
        storage.getDialogs(0, 10, result -> read[0] = result);
        drain();
        assertEquals(2, read[0].messages.get(0).id);

        TLRPC.TL_photo photo = new TLRPC.TL_photo();
        photo.id = 77;
        // The whole string is the key, and the int argument keeps entries apart: the photo stored
        // under 0 is not found under 1.
        storage.putSentFile("/sdcard/a.jpg100_5", photo, 0, null);
        assertEquals(77, ((TLRPC.TL_photo) storage.getSentFile("/sdcard/a.jpg100_5", 0)[0]).id);
        assertEquals(null, storage.getSentFile("/sdcard/a.jpg100_5", 1));

        // cleanup(false) empties the store, so the next read finds no dialogs.
        storage.cleanup(false);
        storage.getDialogs(0, 10, result -> read[0] = result);
        drain();
        assertTrue(read[0].dialogs.isEmpty());
    }
}
