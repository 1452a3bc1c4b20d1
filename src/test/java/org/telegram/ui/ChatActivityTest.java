/*
 * Drives the chat screen end to end under Robolectric. Each test signs Ann up through TestApp as
 * account 0 and registers a second user on TestServer as account 1. That account then sends,
 * revokes or reads messages while the test watches the texts of the main screen and the open chat.
 * Every asynchronous change is awaited by polling with TestApp.waitUntil, so each assertion
 * follows a wait rather than a fixed delay. The app field holds the running instance from a test's
 * sign-up until tearDown stops it. Helpers build a ChatActivity from an argument bundle, open a
 * freshly created group, read the pin panel and revoke a message as account 1.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.main.activity.MainActivity;

import standin.server.TestServer;

/**
 * host-06: a signed-in user opens, from the main screen, the chat with a contact who wrote to her
 * twice in one second (shown in that order; the one he deletes leaves the open chat, and a third
 * one he sends and deletes leaves the chats list's row), sends two messages and sees them in the
 * conversation (read once he reads them) and in the chats list, and pins one by a long tap (a
 * second one too: the panel counts them); a blank message is not sent; a user the account does not
 * know opens no chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ChatActivityTest {

    /**
     * Assigned at the start of every test, directly or through openNewGroupWith; tearDown depends
     * on that.
     */
    private TestApp app;

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, so the app a test started is stopped
        // before the next test signs up again.
        app.stop();
    }

    /**
     * The bundle's only key is "user_id", so the fragment knows its peer and nothing else. It is
     * attached to no screen, which lets a test call onFragmentCreate on it directly.
     */
    private static ChatActivity chatWith(int userId) {
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        return new ChatActivity(args);
    }

    /** What the pinned-message panel shows ("" while it is hidden). */
    /** Ann makes the group "Team" with one other user of this name and opens it from the chats tab. */
    private View openNewGroupWith(String member) {
        // The group's maker is account 0. The member uses a different number and is account 1.
        app = TestApp.signUp("13800000001", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        TLRPC.User user = TestServer.signUp(app.server, 1, "8613800000002", member);
        // The member writes to Ann first. The wait below holds createChat back until Ann's
        // controller returns a user object for user.id, because createChat is given that id.
        Screen.send(1, ann, "Hi Ann");
        MessagesController controller = MessagesController.getInstance(0);
        TestApp.waitUntil(() -> controller.getUser(user.id) != null);
        // Title "Team", with a one-element list holding the member's id; the remaining arguments
        // are empty or null. The group is then reached the way a user would reach it: wait for its
        // row on the main screen and tap it.
        controller.createChat("Team", new ArrayList<>(Collections.singletonList(user.id)), "", 0, null, null, null);
        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(main).contains("Team"));
        Screen.tapRow(main, "Team");
        return app.top(ChatActivity.class).getFragmentView();
    }

    /**
     * isShown is true only when the view and all of its ancestors are visible. A panel inside a
     * hidden parent therefore reads as "", and so does a layout without the view.
     */
    private static String pinned(View chat) {
        TextView content = chat.findViewById(R.id.tvPinContent);
        return content != null && content.isShown() ? content.getText().toString() : "";
    }

    /** Bob deletes his message to Ann for both sides. */
    private static void deleteForBoth(int id) {
        // The request runs as account 1. The id is a server message id, which callers take from
        // Screen.history(1, ann).
        TLRPC.TL_messages_deleteMessages delete = new TLRPC.TL_messages_deleteMessages();
        delete.id.add(id);
        delete.revoke = true;
        TestServer.call(1, delete);
    }

    @Test
    public void sendsTwoMessagesThatShowInTheChatAndTheChatsList() {
        app = TestApp.signUp("13800000001", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        // Both messages leave in the same second, so the chat can only show them in send order if
        // the sort does not rely on the date alone.
        Screen.sendAtOnce(1, ann, "Hi Ann", "How are you?");
        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(main).contains("How are you?"));
        // Bob sends one more and deletes it for both: the row shows his message before it again.
        Screen.send(1, ann, "oops wrong chat");
        TestApp.waitUntil(() -> Screen.texts(main).contains("oops wrong chat"));
        // Index 0 of the history is the newest message, as the later assertions on history confirm
        // ("second" at 0, "hello" at 1). Here index 0 is "oops wrong chat".
        deleteForBoth(Screen.history(1, ann).messages.get(0).id);
        // After the revoke, the row must fall back to the previous last message, "How are you?".
        TestApp.waitUntil(() -> Screen.texts(main).contains("How are you?"));
        assertFalse(Screen.texts(main).contains("oops wrong chat"));

        Screen.tapRow(main, "Bob");
        View chat = app.top(ChatActivity.class).getFragmentView();
        // Sent in the same second, they show in the order they were sent.
        TestApp.waitUntil(() -> Screen.texts(chat).contains("Hi Ann|How are you?|"));
        // Bob deletes his first message for both sides: it leaves the open chat.
        deleteForBoth(Screen.history(1, ann).messages.get(1).id);
        // At this point the history holds "How are you?" at index 0 and "Hi Ann" at index 1. The
        // deleted message is therefore the first one, and the wait checks that it leaves the open
        // chat.
        TestApp.waitUntil(() -> !Screen.texts(chat).contains("Hi Ann"));
        // A blank input ("   ") is sent first. Both the expected sequence below and the history
        // count of 3 show that it produced no message.
        TestApp.type(chat.findViewById(R.id.chat_input), "   ");
        TestApp.click(chat.findViewById(R.id.chat_send));
        TestApp.type(chat.findViewById(R.id.chat_input), "hello");
        TestApp.click(chat.findViewById(R.id.chat_send));
        TestApp.type(chat.findViewById(R.id.chat_input), "second");
        TestApp.click(chat.findViewById(R.id.chat_send));
        // The pattern requires each text to be followed directly by its Sent state, with the two
        // messages adjacent and in send order.
        TestApp.waitUntil(() -> Screen.texts(chat).contains("hello|Sent|second|Sent|"));

        TLRPC.messages_Messages history = Screen.history(1, ann);
        // Three messages are left: "How are you?", "hello" and "second". Both "Hi Ann" and "oops
        // wrong chat" were revoked, and the blank input was never sent.
        assertEquals(3, history.messages.size());
        assertEquals("second", history.messages.get(0).message);
        assertEquals("hello", history.messages.get(1).message);

        // Bob reads them: the open chat shows them read.
        TLRPC.TL_messages_readHistory read = new TLRPC.TL_messages_readHistory();
        // The peer is Ann as seen by account 1. max_id is the newest id, so everything up to
        // "second" counts as read.
        read.peer = new TLRPC.TL_inputPeerUser();
        read.peer.user_id = ann;
        read.max_id = history.messages.get(0).id;
        TestServer.call(1, read);
        // Both of Ann's messages must change from Sent to Read in the chat that is already open.
        TestApp.waitUntil(() -> Screen.texts(chat).contains("hello|Read|second|Read|"));

        // A long tap pins the message: the panel above the list shows it, also when the chat opens again.
        Screen.longTapRow(chat, "hello");
        // The long tap opens a menu; the item is picked by its localized PinMessage text.
        Screen.tapInDialog(app.activity.getString(R.string.PinMessage));
        TestApp.waitUntil(() -> pinned(chat).contains("hello"));
        // Back leaves the chat. idle is called before the top screen is checked.
        app.activity.onBackPressed();
        TestApp.idle();
        assertTrue(app.top() instanceof MainActivity);
        // The row now reads "Bob" followed by his chat's last message, "second".
        TestApp.waitUntil(() -> Screen.texts(main).contains("Bob|second|"));
        Screen.tapRow(main, "Bob");
        View again = app.top(ChatActivity.class).getFragmentView();
        // This is a new ChatActivity view, so the pin must come back from stored state and not
        // from the earlier view.
        TestApp.waitUntil(() -> pinned(again).contains("hello"));
        // With a second one pinned, the panel's title counts them.
        Screen.longTapRow(again, "second");
        Screen.tapInDialog(app.activity.getString(R.string.PinMessage));
        TextView title = again.findViewById(R.id.tvPinTitle);
        // The wait fixes only the total, "/2". The assertion then accepts either current index, 1
        // or 2, in the full title.
        TestApp.waitUntil(() -> title.getText().toString().endsWith("/2"));
        assertTrue(title.getText().toString(), title.getText().toString().matches("Pin messages [12]/2"));

        // The id is offset from Bob's and belongs to neither of the two users signed up here.
        // onFragmentCreate returning false means no chat opens.
        ChatActivity stranger = chatWith(bob.id + 1000);
        assertFalse(stranger.onFragmentCreate());
    }

    /** chat-02: a new group shows in the chats tab, its service lines with no send state; "@" in it offers its members (not the user); a picked one is written after it. */
    @Test
    public void mentionsAMemberOfTheGroup() {
        View chat = openNewGroupWith("Bob");
        // The service line of the group's making shows no send state under it.
        TestApp.waitUntil(() -> Screen.texts(chat).contains("created the group"));
        // No text in the chat may be the MessageSent string. Ann has sent nothing in the group, so
        // this checks the creation service line.
        assertFalse(Screen.texts(chat).contains(app.activity.getString(R.string.MessageSent)));
        TestApp.type(chat.findViewById(R.id.chat_input), "@");
        // Typing "@" opens a dialog listing the members. Bob must appear in it; Ann, the current
        // user, must not.
        TestApp.waitUntil(() -> TestApp.dialogText().contains("Bob"));
        assertFalse(TestApp.dialogText().contains("Ann"));
        Screen.tapInDialog("Bob");
        // The pick leaves exactly "@Bob " in the input: one "@", the name, then a trailing space.
        assertEquals("@Bob ", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
    }

    /** chat-02: a search in the mention list shows each found name whole ("Bess" for "s"). */
    @Test
    public void theMentionSearchShowsFoundNamesWhole() {
        View chat = openNewGroupWith("Bess");
        TestApp.type(chat.findViewById(R.id.chat_input), "@");
        TestApp.waitUntil(() -> TestApp.dialogText().contains("Bess"));
        // The search field belongs to the most recent dialog, which Robolectric's ShadowDialog
        // returns.
        TestApp.type(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.etSearch), "s");
        // "\nBess\n" requires the whole name to stand alone on its own line, not split around the
        // matched "s".
        assertTrue(TestApp.dialogText(), TestApp.dialogText().contains("\nBess\n"));
    }
}
