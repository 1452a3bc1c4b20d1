/*
 * Drives the group's permission screens end to end against the test server. A group with one
 * contact is created, given a ban on pinning by a direct server call, and opened on its management
 * screen. The test then bans media for everyone and checks that the server keeps the older ban
 * beside the new one. Last, it adds the contact as an exception with stickers banned and checks
 * the server's restricted list.
 */
package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import com.guoliao.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.TLUpdates;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupRightsActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupManageActivity;
import org.telegram.ui.mvp.groupdetail.activity.SelectParticipantsActivity;

import standin.server.TestServer;

/**
 * The group's member permissions and their exceptions (groupdetail-06, intents 11 and 12), reached
 * from the management screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPermissionsTest extends GroupTestChats {
    private static final int EDIT_DEFAULT_BANNED_RIGHTS = -1517917375;

    @Test
    public void membersLoseMediaAndOneMemberAlsoLosesStickers() {
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.Chat group = create("Quiet room", 0, bob);
        // A ban the group already has stays when another permission is changed.
        TLRPC.TL_chatBannedRights banned = new TLRPC.TL_chatBannedRights();
        banned.pin_messages = true;
        // The pinning ban is set on the server directly, not through the app. The later edit has
        // to keep a value that the app learns only by reloading the chat.
        TestServer.call(account(), new TLUpdates().addParam(EDIT_DEFAULT_BANNED_RIGHTS).addParam(controller().getInputPeer(-group.id)).addParam(banned));
        // Replaces the app's cached chat with the server's copy, so the app knows of the pinning
        // ban before any screen opens.
        controller().putChat(serverChat(group.id), false);
        GroupManageActivity manage = app.present(GroupManageActivity.instance(group.id));

        click(manage.getFragmentView().findViewById(R.id.siv_group_permissions));
        ChangeGroupRightsActivity rights = app.top(ChangeGroupRightsActivity.class);
        click(rights.getFragmentView().findViewById(R.id.siv_send_media));
        submit(rights);
        awaitClosed(app, rights);
        // These checks read the server, not the app. The toggled media ban is set, the pinning ban
        // from before remains, and sending messages, which was never touched, stays allowed.
        TLRPC.TL_chatBannedRights everyone = serverChat(group.id).default_banned_rights;
        assertTrue(everyone.send_media);
        assertTrue(everyone.pin_messages);
        assertFalse(everyone.send_messages);

        click(manage.getFragmentView().findViewById(R.id.siv_group_permissions));
        ChangeGroupRightsActivity defaults = app.top(ChangeGroupRightsActivity.class);
        // Kept so the exceptions list on the defaults screen can still be searched after the
        // per-member screen on top of it has closed.
        View exceptions = defaults.getFragmentView();
        click(exceptions.findViewById(R.id.siv_add_exception));
        View members = app.top(SelectParticipantsActivity.class).getFragmentView();
        // The member list fills in asynchronously, so the row is tapped only once the contact's
        // name is shown.
        waitUntil(() -> Screen.texts(members).contains("Bob"));
        Screen.tapRow(members, "Bob");
        ChangeGroupRightsActivity bobs = app.top(ChangeGroupRightsActivity.class);
        click(bobs.getFragmentView().findViewById(R.id.siv_send_stickers));
        submit(bobs);
        awaitClosed(app, bobs);
        // Waits until the contact's name shows in the exceptions list. Only one exception was
        // made, so the first restricted entry the server lists is the one checked.
        waitUntil(() -> findText(exceptions, "Bob") != null);
        TLRPC.ChannelParticipant restricted = serverRestricted(group.id).get(0);
        assertEquals(bob.id, restricted.user_id);
        assertTrue(restricted.banned_rights.send_stickers);
    }
}
