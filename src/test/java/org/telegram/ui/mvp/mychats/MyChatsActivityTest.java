/*
 * Checks the My groups screen reached from the contacts tab's Groups row. Ann signs up, Bob writes
 * to her so the client knows him, and a group "Team" is made with him; the list must show that
 * group with its count header and member count, must not list Bob's private chat, and a tap on the
 * group must open its ChatActivity. Screen helpers join the visible texts with '|', which the row
 * check "|2 members|Team|" relies on.
 */
package org.telegram.ui.mvp.mychats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.groupdetail.GroupTestChats;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.mychats.activity.MyChatsActivity;

import standin.server.TestServer;

/**
 * mychats-01: the contacts tab's "Groups" row lists the groups the user is in (not the private
 * chats), with their count and each one's members; a group opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MyChatsActivityTest {

    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void listsMyGroupsAndOpensOne() {
        app = TestApp.signUp("13800000001", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        // Bob's message is what brings his user into Ann's client, and the group below is created
        // from that cached User, hence the wait for getUser.
        Screen.send(1, ann, "Hi Ann");
        MessagesController controller = MessagesController.getInstance(0);
        TestApp.waitUntil(() -> controller.getUser(bob.id) != null);
        // made with Bob a member on the server (he is added after the group is made)
        TLRPC.Chat team = GroupTestChats.create("Team", 0, controller.getUser(bob.id));

        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.click(main.findViewById(R.id.tab_contacts));
        TestApp.waitUntil(() -> Screen.texts(main).contains(app.activity.getString(R.string.AccDescrGroup)));
        Screen.tapRow(main, app.activity.getString(R.string.AccDescrGroup));
        View groups = app.top(MyChatsActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(groups).contains("Team"));
        // The count header is FewGroups formatted with "1": one group, even though Ann also has a
        // private chat.
        assertTrue(Screen.texts(groups).contains(app.activity.getString(R.string.FewGroups, "1")));
        assertTrue(Screen.texts(groups).contains("|2 members|Team|"));
        // Bob's private chat must not be listed here, only groups.
        assertFalse(Screen.texts(groups).contains("Bob"));

        Screen.tapRow(groups, "Team");
        // The opened chat is identified by id, the same id the server gave the created group.
        assertTrue(app.top(ChatActivity.class).getCurrentChat().id == team.id);
    }
}
