/*
 * Robolectric tests of the channel screens, run against the in-process TestServer. Each test
 * drives a screen through the TestApp helpers and then compares what the client shows or caches
 * with the server's records, read through the GroupTestChats helpers (serverChat, serverMember,
 * serverFull). Server replies arrive asynchronously, so waitUntil holds each check until the state
 * it reads has settled, and only then do plain asserts run. The member test first builds the whole
 * channel from OTHER_ACCOUNT, then puts the channel into the client's cache, so that everything
 * exists before the notice screen opens.
 */
package org.telegram.ui.mvp.channeldetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.TLUpdates;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.channeldetail.activity.ChangeChannelNameActivity;
import org.telegram.ui.mvp.channeldetail.activity.ChangeChannelNicknameActivity;
import org.telegram.ui.mvp.channeldetail.activity.ChangeChannelNoticeActivity;
import org.telegram.ui.mvp.channeldetail.activity.ChangeChannelTypeActivity;
import org.telegram.ui.mvp.groupdetail.GroupTestChats;

import com.guoliao.im.R;

import standin.server.TestServer;

/**
 * A channel's info screens: creating one with a contact (channeldetail-03), my nickname in it (04),
 * its private link (05) and its notice as a member who may not edit it (07).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest extends GroupTestChats {
    /** BaseApi's ids of addMembers and editChatAbout (for requests of the other user). */
    private static final int ADD_MEMBERS = 429865580;
    /**
     * Used as the first param of a hand-built BoolResponse or TLUpdates request, so these requests
     * are sent as those methods on behalf of OTHER_ACCOUNT.
     */
    private static final int EDIT_CHAT_ABOUT = -554301545;

    @Test
    public void aNamedChannelWithAContactOpensItsChatWithAnInviteLink() {
        TLRPC.User bob = contact(app, "Bob");
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(bob.id);
        // The screen receives the chosen contacts' ids, and its confirm button leaves a
        // ChatActivity for the new channel on top.
        View view = app.present(ChangeChannelNameActivity.instance(15, ids)).getFragmentView();
        type(view.findViewById(R.id.et_group_name), "Daily news");
        click(view.findViewById(R.id.tv_confirm));

        // The channel is read back from the chat screen that confirm opened, and the server's copy
        // must carry the title and be a broadcast.
        TLRPC.Chat channel = app.top(ChatActivity.class).getCurrentChat();
        TLRPC.Chat onServer = serverChat(channel.id);
        assertEquals("Daily news", onServer.title);
        assertTrue(onServer.broadcast);
        // Adding the contact and exporting the invite finish after the chat screen is already
        // showing, so both are awaited before the links are compared.
        waitUntil(() -> serverMember(channel.id, bob.id) != null);
        waitUntil(() -> controller().getChatFull(channel.id).exported_invite != null);
        // The link cached in the client's full chat must be the same one the server exported.
        assertEquals(serverFull(channel.id).exported_invite.link,
                controller().getChatFull(channel.id).exported_invite.link);
    }

    @Test
    public void myNicknameIsKeptOnMyMemberRecord() {
        TLRPC.Chat channel = create("Radio", 2);
        ChangeChannelNicknameActivity screen = app.present(ChangeChannelNicknameActivity.instance(channel.id, "Host"));
        type(screen.getFragmentView().findViewById(R.id.et_group_nickname), "Night host");
        click(screen.getFragmentView().findViewById(R.id.tv_confirm));
        // Waiting for the screen to close means the save round trip has finished before the
        // server's member record is read.
        awaitClosed(app, screen);
        // The nickname is stored on my own member record in the channel, not on the channel
        // itself.
        assertEquals("Night host", serverMember(channel.id, me().id).nick_name);
    }

    @Test
    public void revokingThePrivateLinkMakesANewOne() {
        TLRPC.Chat channel = create("Private", 2);
        View view = app.present(ChangeChannelTypeActivity.instance(channel.id)).getFragmentView();
        TextView link = view.findViewById(R.id.tv_link);
        // The link view is filled in asynchronously, so the test waits until it shows an https
        // link before keeping the old value.
        waitUntil(() -> link.getText().toString().startsWith("https://"));
        String old = link.getText().toString();

        click(view.findViewById(R.id.fl_revoke_link));
        // A positive answer in the confirm dialog is what actually revokes the link.
        TestApp.clickDialogButton(true);
        // Waiting for the text to change, rather than for a fixed delay, catches the new link
        // whenever the reply arrives.
        waitUntil(() -> !old.equals(link.getText().toString()));
        // The new link must match the server's current export and must differ from the revoked
        // one.
        assertEquals(serverFull(channel.id).exported_invite.link, link.getText().toString());
        assertNotEquals(old, link.getText().toString());
    }

    @Test
    public void aMemberReadsTheNoticeButMayNotEditIt() {
        contact(app, "Bob");
        TLRPC.TL_channels_createChannel create = new TLRPC.TL_channels_createChannel();
        create.title = "Bob's channel";
        create.broadcast = true;
        // The other account creates the channel, so the client's user is never its creator and
        // never gets edit rights.
        TLRPC.Updates created = TestServer.call(OTHER_ACCOUNT, create);
        TLRPC.Chat channel = created.chats.get(0);
        // The same id and access hash feed two input forms: the member add takes the channel, and
        // the about edit takes the peer.
        TLRPC.TL_inputChannel input = new TLRPC.TL_inputChannel();
        input.channel_id = channel.id;
        input.access_hash = channel.access_hash;
        TLRPC.TL_inputPeerChannel peer = new TLRPC.TL_inputPeerChannel();
        peer.channel_id = channel.id;
        peer.access_hash = channel.access_hash;
        // The notice is set while the channel has no other members, so the client can only ever
        // read it.
        TestServer.call(OTHER_ACCOUNT, new BoolResponse().addParam(EDIT_CHAT_ABOUT).addParam(peer).addParam("No ads here"));
        ArrayList<TLRPC.InputUser> me = new ArrayList<>();
        me.add(controller().getInputUser(me()));
        // The other account adds the client's own user, as an InputUser built by the client's
        // controller, to the channel.
        TestServer.call(OTHER_ACCOUNT, new TLUpdates().addParam(ADD_MEMBERS).addParam(input).addParam(me));
        // The client's chat cache is given the server's channel records, so the notice screen can
        // look the channel up by id.
        controller().putChats(serverChats(input), false);
        serverFull(channel.id);

        ChangeChannelNoticeActivity screen = app.present(ChangeChannelNoticeActivity.instance(channel.id));
        View view = screen.getFragmentView();
        // The notice text comes from the server's about field, and the field is disabled because
        // this member may not edit it.
        assertEquals("No ads here", ((TextView) view.findViewById(R.id.et_notice)).getText().toString());
        assertFalse(view.findViewById(R.id.et_notice).isEnabled());
        assertEquals(ResUtil.getS(R.string.EditChannelInfoWarning), ((TextView) view.findViewById(R.id.tv_tip)).getText().toString());
        // The action bar offers no Done item while the screen is read-only.
        assertNull(findText(screen.getActionBar(), ResUtil.getS(R.string.Done)));
        // The editor row appears only after its data loads, and it then names the other account's
        // user as the last editor.
        waitUntil(() -> view.findViewById(R.id.ll_editor).getVisibility() == View.VISIBLE);
        assertEquals("Bob", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aPublicChannelMadePrivateShowsItsInviteLink() {
        TLRPC.Chat channel = create("Open news", 2);
        TLRPC.TL_channels_updateUsername req = new TLRPC.TL_channels_updateUsername();
        // The input channel comes from the controller's cache, which create has already filled.
        req.channel = controller().getInputChannel(channel.id);
        req.username = "opennews";
        // Giving the channel a username makes it public before the type screen opens.
        TestServer.call(account(), req);
        // The client's cache is refreshed with the username, so the type screen starts on the
        // public choice.
        controller().putChats(serverChats(req.channel), false);
        View view = app.present(ChangeChannelTypeActivity.instance(channel.id)).getFragmentView();
        // Switching to private should make the screen fetch or create an invite link and show it.
        click(view.findViewById(R.id.ll_select_private));
        TextView link = view.findViewById(R.id.tv_link);
        waitUntil(() -> link.getText().toString().startsWith("https://"));
        assertEquals(serverFull(channel.id).exported_invite.link, link.getText().toString());
    }
}
