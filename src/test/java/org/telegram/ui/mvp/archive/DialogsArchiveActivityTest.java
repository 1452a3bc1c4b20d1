/*
 * Runs the archive flow on a fixed small screen, with Ann signed in on account 0 and other users
 * messaging her from slots 1 and 2. Chats are moved through the action mode's "other" button and
 * the popup's archive item, which share tags in both lists. The first test checks Bob's chat
 * moving to folder 1 and its archive row, opens the archive, then unarchives it and reloads the
 * dialogs from the server to confirm folder 0. The second test sends a message from an archived
 * chat and checks that the archive list shows it after going back.
 */
package org.telegram.ui.mvp.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.archive.activity.DialogsArchiveActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;

import standin.server.TestServer;

/**
 * archive-01: a chat archived from the chats tab leaves its list for the archive row, which opens
 * the archived chats; taking one out of the archive moves it back to the main list, on the
 * stand-in too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DialogsArchiveActivityTest {

    /**
     * Tag of the action mode's "other" button, found by tag in both the chats tab and the archive.
     */
    private static final int OTHER = 23;
    /** One action in the chats tab and in the archive: into the archive there, out of it here. */
    private static final int ARCHIVE = 24;

    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Scans account 0's dialog list for the folder and returns null when the id is absent. The
     * tests use folder 1 for archived chats and folder 0 for the main list.
     */
    private static TLRPC.Dialog dialog(int folderId, long id) {
        for (TLRPC.Dialog dialog : MessagesController.getInstance(0).getDialogs(folderId)) {
            if (dialog.id == id) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void showsTheArchivedChatsAndUnarchivesTheLastOne() {
        app = TestApp.signUp("13800000001", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        TLRPC.User carl = TestServer.signUp(app.server, 2, "8613800000003", "Carl");
        Screen.send(1, ann, "from Bob");
        Screen.send(2, ann, "from Carl");
        MessagesController controller = MessagesController.getInstance(0);
        View main = app.top(MainActivity.class).getFragmentView();
        // Carl's message is sent last, so once it shows, both rows are in the list.
        TestApp.waitUntil(() -> Screen.texts(main).contains("from Carl"));
        // The chats tab archives Bob's chat (action mode, "other", "archive"); its archive row opens the archive.
        Screen.longTapRow(main, "Bob");
        TestApp.click(main.findViewWithTag(OTHER));
        TestApp.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(ARCHIVE));
        // Idling inside the condition pumps the UI on every poll. The controller must have Bob in
        // folder 1 and the list must show the archive row.
        TestApp.waitUntil(() -> {
            TestApp.idle();
            return dialog(1, bob.id) != null && Screen.texts(main).contains(app.activity.getString(R.string.ArchivedChats));
        });
        // Bob's row is gone; the archive row shows his last message.
        assertNull(Screen.text(main, "Bob"));
        Screen.tapRow(main, app.activity.getString(R.string.ArchivedChats));

        DialogsArchiveActivity archive = app.top(DialogsArchiveActivity.class);
        View view = archive.getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(view).contains("Bob"));
        // Only Bob was archived, so Carl never appears here.
        assertFalse(Screen.texts(view).contains("Carl"));

        Screen.longTapRow(view, "Bob");
        // The archive's action mode bar is not inside its fragment view, so the button is looked
        // up from the root view.
        TestApp.click(view.getRootView().findViewWithTag(OTHER));
        TestApp.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(ARCHIVE));
        TestApp.waitUntil(() -> !Screen.texts(view).contains("Bob"));
        // The stand-in's answer to the archiving may come after this and put Bob back for a moment.
        TestApp.waitUntil(() -> dialog(0, bob.id) != null);

        // Reloads up to 100 dialogs of folder 0 from the server, so the folder_id checked
        // afterwards is the server's.
        controller.loadDialogs(0, 0, 100, false);
        TestApp.waitUntil(() -> !controller.isLoadingDialogs(0) && dialog(0, bob.id) != null);
        assertEquals(0, dialog(0, bob.id).folder_id);
    }

    @Test
    public void myMessageInAnArchivedChatShowsInItsRowOnTheWayBack() {
        app = TestApp.signUp("13800000001", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        Screen.send(1, ann, "from Bob");
        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(main).contains("from Bob"));
        Screen.longTapRow(main, "Bob");
        TestApp.click(main.findViewWithTag(OTHER));
        TestApp.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(ARCHIVE));
        TestApp.waitUntil(() -> {
            TestApp.idle();
            return Screen.texts(main).contains(app.activity.getString(R.string.ArchivedChats));
        });
        Screen.tapRow(main, app.activity.getString(R.string.ArchivedChats));
        View archive = app.top(DialogsArchiveActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(archive).contains("from Bob"));

        Screen.tapRow(archive, "Bob");
        View chat = app.top(ChatActivity.class).getFragmentView();
        TestApp.type(chat.findViewById(R.id.chat_input), "on my way");
        TestApp.click(chat.findViewById(R.id.chat_send));
        // Waits until the sent bubble's text is followed by its Sent status.
        TestApp.waitUntil(() -> Screen.texts(chat).contains("on my way|Sent|"));
        app.activity.onBackPressed();
        TestApp.waitUntil(() -> app.top() instanceof DialogsArchiveActivity);
        // The archive view is reused when it comes back on top, and the idle lets its row refresh
        // before the check.
        TestApp.idle();
        assertTrue(Screen.texts(archive), Screen.texts(archive).contains("on my way"));
    }
}
