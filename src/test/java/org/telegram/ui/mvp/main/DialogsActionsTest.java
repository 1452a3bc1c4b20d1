/*
 * Checks the chats list's selection actions against the server. The app's account signs up, and
 * each other user sends it one message, so every sender gets a chat with one unread message. Chats
 * are then selected with a long tap and acted on through action views found by their tags. After
 * each action the dialogs are reloaded from the server to see what it stored. The second test pins
 * five chats and expects a sixth pin to be refused, with only five left pinned.
 */
package org.telegram.ui.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.main.activity.MainActivity;

import standin.server.TestServer;

/**
 * host-03: the chats tab's actions on the chats selected by a long tap — pin, mute, mark read
 * (unread when all are read, as its label then says), delete — as the list and the stand-in then
 * hold them; pinning past the limit is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DialogsActionsTest {

    /**
     * View tags of the selection bar's actions. READ tags an item in the popup that OTHER opens.
     */
    private static final int PIN = 20;
    private static final int MUTE = 21;
    private static final int DELETE = 22;
    private static final int OTHER = 23;
    private static final int READ = 18;

    private TestApp app;
    private View main;
    private int ann;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Ann, and a chat with each of the names (each wrote to her first), newest last. */
    private ArrayList<Integer> chatsWith(String... names) {
        // Each other user signs up in slot 1, with the list index appended to a fixed prefix, so
        // the index must stay a single digit to keep the numbers the same length.
        app = TestApp.signUp("13800000001", "Ann");
        ann = UserConfig.getInstance(0).getClientUserId();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            TLRPC.User user = TestServer.signUp(app.server, 1, "861380000010" + i, names[i]);
            Screen.send(1, ann, "from " + names[i]);
            ids.add(user.id);
        }
        main = app.top(MainActivity.class).getFragmentView();
        // The list is used only after the last sender's text shows on it.
        TestApp.waitUntil(() -> Screen.texts(main).contains("from " + names[names.length - 1]));
        return ids;
    }

    private void action(int id) {
        TestApp.click(main.findViewWithTag(id));
    }

    /** The chats as the stand-in hands them out again. */
    private ArrayList<TLRPC.Dialog> reload() {
        MessagesController controller = MessagesController.getInstance(0);
        controller.loadDialogs(0, 0, 100, false);
        // loadDialogs runs asynchronously, so the list is read only once loading has finished.
        TestApp.waitUntil(() -> !controller.isLoadingDialogs(0));
        return controller.getDialogs(0);
    }

    private static TLRPC.Dialog dialog(ArrayList<TLRPC.Dialog> dialogs, int userId) {
        for (TLRPC.Dialog dialog : dialogs) {
            // For a chat with a user, the dialog id equals that user's id.
            if (dialog.id == userId) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void pinsMutesMarksReadAndDeletesTheSelectedChats() {
        ArrayList<Integer> ids = chatsWith("Bob", "Carl");
        int bob = ids.get(0);
        int carl = ids.get(1);

        // The long tap starts the selection and the plain tap adds the second chat, so one action
        // covers both.
        Screen.longTapRow(main, "Bob");
        Screen.tapRow(main, "Carl");
        action(PIN);
        ArrayList<TLRPC.Dialog> dialogs = reload();
        assertTrue(dialog(dialogs, bob).pinned && dialog(dialogs, carl).pinned);

        Screen.longTapRow(main, "Bob");
        action(MUTE);
        assertTrue(MessagesController.getInstance(0).isDialogMuted(bob));
        // Only the chat selected for this action is muted; the other keeps its setting.
        assertFalse(MessagesController.getInstance(0).isDialogMuted(carl));

        Screen.longTapRow(main, "Bob");
        action(OTHER);
        TestApp.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(READ));
        assertEquals(0, dialog(reload(), bob).unread_count);
        // Each chat got one message, so the chat left out of this action still has one unread.
        assertEquals(1, dialog(reload(), carl).unread_count);

        // Bob's chat is read now: the same action marks it unread, and its label says so.
        Screen.longTapRow(main, "Bob");
        action(OTHER);
        View unread = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(READ);
        // The same item now carries the mark-unread label, and the text is compared exactly.
        assertEquals(app.activity.getString(R.string.MarkAsUnread) + "|", Screen.texts(unread));
        TestApp.click(unread);
        assertTrue(dialog(reload(), bob).unread_mark);

        Screen.longTapRow(main, "Carl");
        action(DELETE);
        // Deleting asks for confirmation first, and the dialog's submit button confirms it.
        TestApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        TestApp.waitUntil(() -> !Screen.texts(main).contains("Carl"));
        assertEquals(null, dialog(reload(), carl));
        // The other chat must still be on the list after the delete.
        assertTrue(Screen.texts(main).contains("Bob"));
    }

    @Test
    public void pinningMoreThanFiveChatsIsRefused() {
        chatsWith("U0", "U1", "U2", "U3", "U4", "U5");
        // Each chat is selected and pinned on its own, so the first five pins all stay within the
        // limit.
        for (int i = 0; i < 5; i++) {
            Screen.longTapRow(main, "U" + i);
            action(PIN);
        }
        Screen.longTapRow(main, "U5");
        action(PIN);
        // The sixth pin is refused with the limit message.
        assertTrue(TestApp.dialogText().contains(app.activity.getString(R.string.PinFolderLimitReached)));
        int pinned = 0;
        for (TLRPC.Dialog dialog : reload()) {
            pinned += dialog.pinned ? 1 : 0;
        }
        // The server still counts exactly five pinned chats after the refusal.
        assertEquals(5, pinned);
    }
}
