/*
 * Shared base and helpers for the group screen tests. Each test gets a freshly restored, signed-in
 * app before it runs, and the app is stopped afterwards. The static helpers act as the selected
 * account: they create contacts on a second account slot, create chats through the app's
 * MessagesController, and wait until the server lists them. The server* helpers query the test
 * server directly with TL requests, so tests check what was really stored rather than what the app
 * caches. find and findText search view trees depth first for checks and taps.
 */
package org.telegram.ui.mvp.groupdetail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.ChatAvatarContainer;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;

import standin.server.TestServer;

/**
 * Groups and channels for the tests of their screens: the signed-in app (a test class extends this:
 * restored before each test, stopped after), another user made a contact of the signed-in one, a
 * chat made through the app's MessagesController, and what the stand-in holds of a chat.
 */
public abstract class GroupTestChats {
    /** Account slot that signs the other users up (the app uses the selected one). */
    public static final int OTHER_ACCOUNT = 2;
    /**
     * Seeded from the clock so that different runs most likely start at different numbers, then
     * counted up so numbers never repeat within one run. For example, a clock remainder of 1234
     * gives a seed of 123400, and the first contact gets 123401.
     */
    private static final AtomicInteger nextPhone = new AtomicInteger((int) (System.nanoTime() % 9000) * 100);

    protected TestApp app;

    @Before
    public void signIn() {
        // Each test starts from a restored, signed-in app, kept in the field that subclasses use.
        app = TestApp.restore();
    }

    @After
    public void close() {
        app.stop();
    }

    /**
     * Read at call time, so every helper acts as whichever account slot the app has selected.
     */
    public static int account() {
        return UserConfig.selectedAccount;
    }

    public static TLRPC.User me() {
        return UserConfig.getInstance(account()).getCurrentUser();
    }

    public static MessagesController controller() {
        return MessagesController.getInstance(account());
    }

    /** A new user on the stand-in, added to the signed-in user's contacts. */
    public static TLRPC.User contact(TestApp app, String name) {
        // The new user signs up on the OTHER_ACCOUNT slot, so the app's own account stays
        // selected. %07d zero-pads the counter after the fixed prefix, so 123401 becomes 0123401.
        TLRPC.User user = TestServer.signUp(app.server, OTHER_ACCOUNT, "861370" + String.format("%07d", nextPhone.incrementAndGet()), name);
        TLRPC.TL_contacts_addContact req = new TLRPC.TL_contacts_addContact();
        req.id = new TLRPC.TL_inputUser();
        req.id.user_id = user.id;
        req.id.access_hash = user.access_hash;
        req.first_name = name;
        // The add-contact request goes to the server as the app's account. Putting the returned
        // users into the controller lets getUser find the user in the app's cache.
        TLRPC.Updates updates = TestServer.call(account(), req);
        controller().putUsers(updates.users, false);
        return controller().getUser(user.id);
    }

    /** A group (type 0) or channel (type 2) the signed-in user creates with the members (once the stand-in lists them). */
    public static TLRPC.Chat create(String title, int type, TLRPC.User... members) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (TLRPC.User member : members) {
            ids.add(member.id);
        }
        // A one-element array, because a lambda cannot assign to a captured local variable but can
        // write into an array element.
        int[] created = {0};
        // The created chat's id arrives as the notification's first argument.
        NotificationCenter.NotificationCenterDelegate observer = (id, acc, args) -> created[0] = (Integer) args[0];
        // The observer is registered before createChat, so the notification cannot slip past it.
        NotificationCenter.getInstance(account()).addObserver(observer, NotificationCenter.chatDidCreated);
        controller().createChat(title, ids, "", type, null, null, null);
        // Waits for both the id and the full chat info, so the chat handed back is loaded in the
        // app. The observer is removed afterwards so that later creations no longer write into
        // this array.
        TestServer.waitUntil(() -> created[0] != 0 && controller().getChatFull(created[0]) != null);
        NotificationCenter.getInstance(account()).removeObserver(observer, NotificationCenter.chatDidCreated);
        // The chat can be known in the app before every member is listed on the server, so each
        // member is awaited separately.
        for (TLRPC.User member : members) {
            TestServer.waitUntil(() -> serverMember(created[0], member.id) != null);
        }
        return controller().getChat(created[0]);
    }

    /**
     * The chat's screen, with its history shown; a tap into its input, as the user's finger does
     * (the window in touch mode, the input focused), and one on its header.
     */
    protected BaseFragment openProfile(TLRPC.Chat chat, String lastText) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chat.id);
        ChatActivity screen = app.present(new ChatActivity(args));
        // Waiting for the last text makes sure the history has loaded before the header is tapped.
        TestServer.waitUntil(() -> Screen.texts(screen.getFragmentView()).contains(lastText));
        screen.getFragmentView().getViewRootImpl().touchModeChanged(true);
        screen.getFragmentView().findViewById(R.id.chat_input).requestFocus();
        TestApp.click(find(screen.getActionBar(), ChatAvatarContainer.class));
        // The header tap opens the chat's profile on top, and that screen is returned.
        return app.top();
    }

    /** Waits until the screen has closed (the app closes with it when it was the only one). */
    public static void awaitClosed(TestApp app, BaseFragment screen) {
        // The second condition covers a screen that was the only one. Closing it finishes the
        // activity, and the top screen may never change.
        TestServer.waitUntil(() -> app.top() != screen || app.activity.isFinishing());
    }

    /** Taps the action bar's text button (Done, or "Done(n)" with a count) of the screen. */
    public static void submit(BaseFragment screen) {
        // Matched by prefix because the label may carry a count. The match is the label's text
        // view, so the loop climbs to the nearest ancestor with a click listener.
        View button = findText(screen.getActionBar(), ResUtil.getS(R.string.Done), true);
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        TestApp.click(button);
    }

    /** The view showing the text, or null. */
    public static View findText(View view, String text) {
        return findText(view, text, false);
    }

    /**
     * Searches depth first, checking a parent before its children, and returns the first match.
     * When two views show the same text, the one earlier in child order wins.
     */
    private static View findText(View view, String text, boolean prefix) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (prefix ? shown.startsWith(text) : shown.equals(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chat as the stand-in now hands it to the signed-in user. */
    public static TLRPC.Chat serverChat(int chatId) {
        // Asks the server for this one channel and takes the only chat in the answer.
        return serverChats(controller().getInputChannel(chatId)).get(0);
    }

    public static ArrayList<TLRPC.Chat> serverChats(TLRPC.InputChannel channel) {
        TLRPC.TL_channels_getChannels req = new TLRPC.TL_channels_getChannels();
        req.id.add(channel);
        TLRPC.messages_Chats answer = TestServer.call(account(), req);
        return answer.chats;
    }

    /** The chat's full info as the stand-in now holds it (loaded anew into the app). */
    public static TLRPC.ChatFull serverFull(int chatId) {
        TLRPC.ChatFull old = controller().getChatFull(chatId);
        // Forces a reload from the server. The wait ends when the app's stored object is no longer
        // the old one, which also covers the case where there was none before.
        controller().loadFullChat(chatId, 0, true);
        TestServer.waitUntil(() -> controller().getChatFull(chatId) != old);
        return controller().getChatFull(chatId);
    }

    /** The members the stand-in lists for the chat. */
    public static ArrayList<TLRPC.ChannelParticipant> serverMembers(int chatId) {
        return serverParticipants(chatId, new TLRPC.TL_channelParticipantsRecent());
    }

    /** The users the stand-in lists as banned from the chat. */
    public static ArrayList<TLRPC.ChannelParticipant> serverBanned(int chatId) {
        return serverParticipants(chatId, new TLRPC.TL_channelParticipantsKicked());
    }

    /** The members the stand-in lists as restricted (the exceptions of the chat's permissions). */
    public static ArrayList<TLRPC.ChannelParticipant> serverRestricted(int chatId) {
        TLRPC.TL_channelParticipantsBanned filter = new TLRPC.TL_channelParticipantsBanned();
        filter.q = "";
        return serverParticipants(chatId, filter);
    }

    private static ArrayList<TLRPC.ChannelParticipant> serverParticipants(int chatId, TLRPC.ChannelParticipantsFilter filter) {
        TLRPC.TL_channels_getParticipants req = new TLRPC.TL_channels_getParticipants();
        req.channel = controller().getInputChannel(chatId);
        req.filter = filter;
        // Only the first 100 entries come back.
        req.limit = 100;
        TLRPC.channels_ChannelParticipants answer = TestServer.call(account(), req);
        return answer.participants;
    }

    /** The user's member record as the stand-in holds it. */
    public static TLRPC.ChannelParticipant serverMember(int chatId, int userId) {
        // Scans the recent members one by one. It returns null while the user is not yet listed,
        // which the wait in create relies on.
        for (TLRPC.ChannelParticipant p : serverMembers(chatId)) {
            if (p.user_id == userId) {
                return p;
            }
        }
        return null;
    }

    /** Sends a text from the signed-in user to the dialog; waits until the stand-in has it and returns its id. */
    public static int send(long peer, String text) {
        SendMessagesHelper.getInstance(account()).sendMessage(text, peer, null, null, false, null, null, null, true, 0);
        // The message just queued is read back as the dialog's newest message. Its id turning
        // positive is taken as the sign that the server has stored it.
        MessageObject sent = controller().dialogMessage.get(peer);
        TestServer.waitUntil(() -> sent.getId() > 0);
        return sent.getId();
    }

    /** The chat's messages as the stand-in holds them (newest first). */
    public static ArrayList<TLRPC.Message> serverHistory(int chatId) {
        TLRPC.TL_messages_getHistory req = new TLRPC.TL_messages_getHistory();
        // A chat is addressed with its negated id as the peer, as in the app's other calls.
        req.peer = controller().getInputPeer(-chatId);
        req.limit = 100;
        TLRPC.messages_Messages answer = TestServer.call(account(), req);
        return answer.messages;
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Checks the root itself first, then its children depth first in child order, and returns
        // the first instance found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
