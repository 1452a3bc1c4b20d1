/*
 * Helpers shared by the tests that run several accounts against one server. signUp resets an
 * account slot's controllers before registering, so state left in the same slot by an earlier test
 * cannot carry into the next one. loadDialogs and send block until the asynchronous work they
 * start has finished, so a test can assert right after calling them.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

import standin.server.StandInServer;
import standin.server.TestServer;

/**
 * Signs test users up on the stand-in (one per account slot) with fresh controllers, and waits
 * for what the controllers post.
 */
final class Core2TestAccounts {

    private Core2TestAccounts() {
    }

    /**
     * Returns the user the server created and makes it the slot's current user, so later requests
     * go out as that account.
     */
    static TLRPC.User signUp(StandInServer server, int account, String phone, String name) {
        MessagesController.getInstance(account).cleanup();
        ContactsController.getInstance(account).cleanup();
        MediaDataController.getInstance(account).cleanup();
        TLRPC.User user = TestServer.signUp(server, account, phone, name);
        UserConfig.getInstance(account).setCurrentUser(user);
        return user;
    }

    static void loadDialogs(int account) {
        MessagesController controller = MessagesController.getInstance(account);
        // A boolean array lets the observer lambda record that the notification came.
        boolean[] done = {false};
        NotificationCenter.NotificationCenterDelegate observer = (id, acc, args) -> done[0] = true;
        NotificationCenter.getInstance(account).addObserver(observer, NotificationCenter.dialogsNeedReload);
        controller.loadDialogs(0, 0, 100, false);
        // Both conditions are needed: the notification says the list changed, and isLoadingDialogs
        // turning false says no load is still running.
        TestServer.waitUntil(() -> done[0] && !controller.isLoadingDialogs(0));
        // The observer is removed, so repeated calls do not pile observers onto the account's
        // NotificationCenter.
        NotificationCenter.getInstance(account).removeObserver(observer, NotificationCenter.dialogsNeedReload);
    }

    /**
     * Collects dialog ids in list order, so the tests can compare orders with a plain list.
     */
    static ArrayList<Long> ids(ArrayList<TLRPC.Dialog> dialogs) {
        ArrayList<Long> ids = new ArrayList<>();
        for (TLRPC.Dialog dialog : dialogs) {
            ids.add(dialog.id);
        }
        return ids;
    }

    /** Sends a text from the account and waits until the server confirmed it. */
    static void send(int account, long peer, String text) {
        SendMessagesHelper.getInstance(account).sendMessage(text, peer, null, null, false, null, null, null, true, 0);
        // Read right after sending, this is the local message sendMessage just put on top; its id
        // turns positive once the server confirms it.
        MessageObject top = MessagesController.getInstance(account).dialogMessage.get(peer);
        TestServer.waitUntil(() -> top.getId() > 0);
    }
}
