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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.GroupNotice;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNameActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNicknameActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNoticeActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupRemarkActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupTypeActivity;

import com.guoliao.im.R;

/**
 * A group's info screens: creating a group with a contact and renaming it (groupdetail-03), my
 * nickname in it (04), its type (05), its notice and my remark for it (16).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {
    private TestApp app;

    @Before
    public void signIn() {
        app = TestApp.restore();
    }

    @After
    public void close() {
        app.stop();
    }

    @Test
    public void aNamedGroupWithAContactOpensItsChat() {
        TLRPC.User bob = GroupTestChats.contact(app, "Bob");
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(bob.id);
        View view = app.present(ChangeGroupNameActivity.instance(10, ids)).getFragmentView();
        type(view.findViewById(R.id.et_group_name), "Climbers");
        click(view.findViewById(R.id.tv_confirm));

        ChatActivity chat = app.top(ChatActivity.class);
        TLRPC.Chat group = chat.getCurrentChat();
        assertEquals("Climbers", GroupTestChats.serverChat(group.id).title);
        ArrayList<Integer> members = new ArrayList<>();
        for (TLRPC.ChannelParticipant p : GroupTestChats.serverMembers(group.id)) {
            members.add(p.user_id);
        }
        assertTrue(members.contains(bob.id));
    }

    @Test
    public void renamingSendsTheTrimmedNameAndABlankOneCannotBeConfirmed() {
        TLRPC.Chat group = GroupTestChats.create("Old name", 0);
        ChangeGroupNameActivity screen = app.present(ChangeGroupNameActivity.instance(11, group.id));
        View view = screen.getFragmentView();
        type(view.findViewById(R.id.et_group_name), "   ");
        assertFalse(view.findViewById(R.id.tv_confirm).isEnabled());

        type(view.findViewById(R.id.et_group_name), "  New name ");
        click(view.findViewById(R.id.tv_confirm));
        GroupTestChats.awaitClosed(app, screen);
        assertEquals("New name", GroupTestChats.serverChat(group.id).title);
        assertEquals("New name", GroupTestChats.controller().getChat(group.id).title);
    }

    @Test
    public void myNicknameIsKeptOnMyMemberRecord() {
        TLRPC.Chat group = GroupTestChats.create("Nicknames", 0);
        ChangeGroupNicknameActivity screen = app.present(ChangeGroupNicknameActivity.instance(group.id, ""));
        type(screen.getFragmentView().findViewById(R.id.et_group_nickname), " Captain ");
        click(screen.getFragmentView().findViewById(R.id.tv_confirm));
        GroupTestChats.awaitClosed(app, screen);
        assertEquals("Captain", GroupTestChats.serverMember(group.id, GroupTestChats.me().id).nick_name);
    }

    @Test
    public void aPublicLinkIsCheckedBeforeItIsSet() {
        TLRPC.Chat group = GroupTestChats.create("Public", 0);
        ChangeGroupTypeActivity screen = app.present(ChangeGroupTypeActivity.instance(group.id));
        View view = screen.getFragmentView();
        click(view.findViewById(R.id.ll_select_public));
        type(view.findViewById(R.id.et_link), "1club");
        assertEquals(ResUtil.getS(R.string.ChannelLinkInvalidStartNumberMega), ((TextView) view.findViewById(R.id.tv_warning)).getText().toString());
        GroupTestChats.submit(screen);
        assertSame(screen, app.top());

        String name = "club" + System.nanoTime() % 100000000;
        type(view.findViewById(R.id.et_link), name);
        waitUntil(() -> ((TextView) view.findViewById(R.id.tv_warning)).getText().toString().contains(name));
        GroupTestChats.submit(screen);
        GroupTestChats.awaitClosed(app, screen);
        waitUntil(() -> name.equals(GroupTestChats.serverChat(group.id).username));
    }

    @Test
    public void theNoticeIsSavedAndShownWithWhoSetIt() {
        TLRPC.Chat group = GroupTestChats.create("Notices", 0);
        ChangeGroupNoticeActivity screen = app.present(ChangeGroupNoticeActivity.instance(group.id));
        type(screen.getFragmentView().findViewById(R.id.et_notice), "Meet at nine");
        GroupTestChats.submit(screen);
        GroupTestChats.awaitClosed(app, screen);

        GroupNotice notice = ChatObject.getGroupNotice(GroupTestChats.serverFull(group.id));
        assertEquals("Meet at nine", notice.about);
        assertEquals(GroupTestChats.me().id, notice.user_id);
        app.finish();
        app = app.restart();
        View view = app.present(ChangeGroupNoticeActivity.instance(group.id)).getFragmentView();
        assertEquals("Meet at nine", ((TextView) view.findViewById(R.id.et_notice)).getText().toString());
        waitUntil(() -> view.findViewById(R.id.ll_editor).getVisibility() == View.VISIBLE);
        assertEquals(UserObject.getUserName(GroupTestChats.me()), ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void myRemarkNamesTheGroupForMe() {
        TLRPC.Chat group = GroupTestChats.create("Remarks", 0);
        ChangeGroupRemarkActivity screen = app.present(ChangeGroupRemarkActivity.instance(group.id));
        type(screen.getFragmentView().findViewById(R.id.et_group_remark), "Family");
        click(screen.getFragmentView().findViewById(R.id.tv_confirm));
        GroupTestChats.awaitClosed(app, screen);
        assertEquals("Family", GroupTestChats.serverChat(group.id).remark_name);
        assertEquals("Family", GroupTestChats.controller().getChat(group.id).remark_name);
    }
}
