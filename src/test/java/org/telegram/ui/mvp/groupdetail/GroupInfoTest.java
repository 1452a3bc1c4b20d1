/*
 * Covers the group info sub-screens one at a time, mostly presented directly through their
 * instance factories, with each edit checked on the server and often in the local
 * MessagesController too. Covered are creating a named group with a contact, renaming it (trimmed,
 * and blank names blocked), my nickname, switching the type to public with an availability check,
 * switching back to private, the notice with its author, and my remark. Name inputs are typed with
 * padding spaces where the test checks that the saved value is trimmed. Public usernames get a
 * time-based suffix so that repeated runs against the same server do not collide.
 */
package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
import org.telegram.entity.response.GroupNotice;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNameActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNicknameActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNoticeActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupRemarkActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupTypeActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;

import com.guoliao.im.R;

import standin.server.TestServer;

/**
 * A group's info screens: creating a group with a contact and renaming it (groupdetail-03), my
 * nickname in it (04), its type, set from the info page (05), its notice and my remark for it (16).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest extends GroupTestChats {
    @Test
    public void aNamedGroupWithAContactOpensItsChat() {
        TLRPC.User bob = contact(app, "Bob");
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(bob.id);
        // Confirming this screen creates the group from the given ids and goes straight to its
        // chat.
        View view = app.present(ChangeGroupNameActivity.instance(10, ids)).getFragmentView();
        type(view.findViewById(R.id.et_group_name), "Climbers");
        click(view.findViewById(R.id.tv_confirm));

        ChatActivity chat = app.top(ChatActivity.class);
        TLRPC.Chat group = chat.getCurrentChat();
        assertEquals("Climbers", serverChat(group.id).title);
        ArrayList<Integer> members = new ArrayList<>();
        // The server's participant records are reduced to user ids so Bob's membership can be
        // checked with contains.
        for (TLRPC.ChannelParticipant p : serverMembers(group.id)) {
            members.add(p.user_id);
        }
        assertTrue(members.contains(bob.id));
    }

    @Test
    public void renamingSendsTheTrimmedNameAndABlankOneCannotBeConfirmed() {
        TLRPC.Chat group = create("Old name", 0);
        ChangeGroupNameActivity screen = app.present(ChangeGroupNameActivity.instance(11, group.id));
        View view = screen.getFragmentView();
        type(view.findViewById(R.id.et_group_name), "   ");
        // Confirm stays disabled while the name is only spaces.
        assertFalse(view.findViewById(R.id.tv_confirm).isEnabled());

        type(view.findViewById(R.id.et_group_name), "  New name ");
        click(view.findViewById(R.id.tv_confirm));
        awaitClosed(app, screen);
        assertEquals("New name", serverChat(group.id).title);
        // Both the server and the local controller hold the trimmed name, so the local cache is
        // checked as well.
        assertEquals("New name", controller().getChat(group.id).title);
    }

    @Test
    public void myNicknameIsKeptOnMyMemberRecord() {
        TLRPC.Chat group = create("Nicknames", 0);
        // The screen starts with an empty current nickname.
        ChangeGroupNicknameActivity screen = app.present(ChangeGroupNicknameActivity.instance(group.id, ""));
        type(screen.getFragmentView().findViewById(R.id.et_group_nickname), " Captain ");
        click(screen.getFragmentView().findViewById(R.id.tv_confirm));
        awaitClosed(app, screen);
        // The nickname is stored on my own member record, trimmed of the spaces typed around it.
        assertEquals("Captain", serverMember(group.id, me().id).nick_name);
    }

    @Test
    public void aPublicLinkIsCheckedBeforeItIsSetAndTheInfoPageShowsIt() {
        TLRPC.Chat group = create("Public", 0);
        send(-group.id, "Going public");
        click(openProfile(group, "Going public").getFragmentView().findViewById(R.id.ivMore));
        View info = app.top(GroupDetailActivity.class).getFragmentView();
        // A newly created group starts private.
        assertTrue(Screen.texts(info.findViewById(R.id.siv_group_type)).contains(ResUtil.getS(R.string.TypePrivate)));
        click(info.findViewById(R.id.siv_group_type));
        ChangeGroupTypeActivity screen = app.top(ChangeGroupTypeActivity.class);
        View view = screen.getFragmentView();
        click(view.findViewById(R.id.ll_select_public));
        type(view.findViewById(R.id.et_link), "1club");
        // A link starting with a digit shows the warning synchronously, with no server round trip.
        assertEquals(ResUtil.getS(R.string.ChannelLinkInvalidStartNumberMega), ((TextView) view.findViewById(R.id.tv_warning)).getText().toString());
        submit(screen);
        // With the invalid link the submit is refused and the screen stays on top.
        assertSame(screen, app.top());

        // The suffix from the clock keeps the public username different from run to run.
        String name = "club" + System.nanoTime() % 100000000;
        type(view.findViewById(R.id.et_link), name);
        // A valid name is checked with the server asynchronously, and the warning line echoes the
        // name once the check returns.
        waitUntil(() -> ((TextView) view.findViewById(R.id.tv_warning)).getText().toString().contains(name));
        submit(screen);
        awaitClosed(app, screen);
        waitUntil(() -> name.equals(serverChat(group.id).username));
        // The info page left underneath refreshes its type row after the screen closes.
        waitUntil(() -> Screen.texts(info.findViewById(R.id.siv_group_type)).contains(ResUtil.getS(R.string.TypePublic)));
    }

    @Test
    public void aPublicGroupMadePrivateShowsANewInviteLink() {
        TLRPC.Chat group = create("Open house", 0);
        TLRPC.TL_channels_updateUsername req = new TLRPC.TL_channels_updateUsername();
        req.channel = controller().getInputChannel(group.id);
        req.username = "house" + System.nanoTime() % 100000000;
        // The group is made public directly on the server, and the result is then copied into the
        // local controller so the type screen starts from the public state.
        TestServer.call(account(), req);
        controller().putChat(serverChat(group.id), false);
        View view = app.present(ChangeGroupTypeActivity.instance(group.id)).getFragmentView();
        click(view.findViewById(R.id.ll_select_private));
        // Choosing private makes the client fetch a fresh invite link into the chat's full info.
        waitUntil(() -> controller().getChatFull(group.id).exported_invite != null);
        // The link shown on screen must equal the one stored in the full info.
        assertEquals(controller().getChatFull(group.id).exported_invite.link, ((TextView) view.findViewById(R.id.tv_link)).getText().toString());
    }

    @Test
    public void theNoticeIsSavedAndShownWithWhoSetIt() {
        TLRPC.Chat group = create("Notices", 0);
        ChangeGroupNoticeActivity screen = app.present(ChangeGroupNoticeActivity.instance(group.id));
        type(screen.getFragmentView().findViewById(R.id.et_notice), "Meet at nine");
        submit(screen);
        awaitClosed(app, screen);

        GroupNotice notice = ChatObject.getGroupNotice(serverFull(group.id));
        assertEquals("Meet at nine", notice.about);
        // The server records who set the notice along with its text.
        assertEquals(me().id, notice.user_id);
        app.finish();
        // After a restart nothing is left in memory from before, so the notice screen must load
        // both the text and the editor from the server.
        app = app.restart();
        View view = app.present(ChangeGroupNoticeActivity.instance(group.id)).getFragmentView();
        assertEquals("Meet at nine", ((TextView) view.findViewById(R.id.et_notice)).getText().toString());
        // The editor row appears only after its author has been loaded.
        waitUntil(() -> view.findViewById(R.id.ll_editor).getVisibility() == View.VISIBLE);
        assertEquals(UserObject.getUserName(me()), ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void myRemarkNamesTheGroupForMe() {
        TLRPC.Chat group = create("Remarks", 0);
        ChangeGroupRemarkActivity screen = app.present(ChangeGroupRemarkActivity.instance(group.id));
        type(screen.getFragmentView().findViewById(R.id.et_group_remark), "Family");
        click(screen.getFragmentView().findViewById(R.id.tv_confirm));
        awaitClosed(app, screen);
        // The remark is stored on the chat itself, both on the server and locally.
        assertEquals("Family", serverChat(group.id).remark_name);
        assertEquals("Family", controller().getChat(group.id).remark_name);
    }
}
