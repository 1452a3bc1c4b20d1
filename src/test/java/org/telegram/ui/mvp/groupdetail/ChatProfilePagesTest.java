package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.google.android.material.tabs.TabLayout;
import com.guoliao.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.myUtil.ResUtil;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.channeldetail.activity.ChangeChannelNameActivity;
import org.telegram.ui.mvp.channeldetail.activity.ChannelDetailActivity;
import org.telegram.ui.mvp.channeldetail.activity.ChannelTGDetailActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupSearchActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupTGDetailActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;

/**
 * The profile pages a chat's header opens (groupdetail-01, channeldetail-01): the header, the
 * member tab and the tabs of what was shared, the member search once the header is scrolled away (groupdetail-12); their '…' opens the info page (channeldetail-02), where the channel is renamed and dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatProfilePagesTest extends GroupTestChats {
    @Test
    public void aGroupsProfileListsItsMembersAndItsLinks() {
        TLRPC.User carol = contact(app, "Carol");
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.Chat group = create("Readers", 0, bob);
        send(-group.id, "Read https://example.org/book");
        // Bob adds Carol after the app has loaded the group's info (two members)
        ArrayList<TLRPC.InputUser> added = new ArrayList<>();
        added.add(controller().getInputUser(carol.id));
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().addMembers(controller().getInputChannel(group.id), added));

        BaseFragment profile = openProfile(group, "Read https://example.org/book");
        assertTrue(profile instanceof GroupTGDetailActivity);
        View view = profile.getFragmentView();
        assertTrue(Screen.texts(view.findViewById(R.id.llHead)).contains("Readers"));
        // the info the page loads itself reaches its header
        waitUntil(() -> ResUtil.getS(R.string.HasFewMembers, 3).contentEquals(((TextView) view.findViewById(R.id.tvGroupNum)).getText()));
        View pages = view.findViewById(R.id.vp_container);
        waitUntil(() -> Screen.texts(pages).contains("Bob"));

        TabLayout tabs = view.findViewById(R.id.tab);
        String links = ResUtil.getS(R.string.SharedLinksTab2);
        waitUntil(() -> tabs.getTabCount() == 2 && links.contentEquals(tabs.getTabAt(1).getText()));
        tabs.getTabAt(1).select();
        TestApp.idle();
        waitUntil(() -> Screen.texts(pages).contains("https://example.org/book"));

        click(view.findViewById(R.id.ivMore));
        app.top(GroupDetailActivity.class);
    }

    @Test
    public void withTheHeaderScrolledAwayTheProfileSearchesTheMembers() {
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.User carol = contact(app, "Carol");
        TLRPC.Chat group = create("Singers", 0, bob, carol);
        send(-group.id, "Rehearsal at six");

        View view = openProfile(group, "Rehearsal at six").getFragmentView();
        View pages = view.findViewById(R.id.vp_container);
        waitUntil(() -> Screen.texts(pages).contains("Carol"));
        view.findViewById(R.id.nested_parent1).scrollTo(0, view.findViewById(R.id.llHead).getHeight());
        TestApp.idle();
        click(view.findViewById(R.id.ivMore));
        View search = app.top(GroupSearchActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(search).contains("Carol") && Screen.texts(search).contains("Bob"));
        // The first list is in before the search starts: a search that began before it came in
        // would keep the rows it adds.
        TestApp.type(search.findViewById(R.id.et_search), "Car");
        // The search runs a moment after the last key on a background looper, whose delay waits
        // for Robolectric's clock: each round moves it on.
        waitUntil(() -> {
            TestApp.idle();
            return Screen.texts(search).contains("Carol") && !Screen.texts(search).contains("Bob");
        });
    }

    @Test
    public void aChannelsProfileListsItsSubscribersAndItsInfoPageRenamesAndDismissesIt() {
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.Chat channel = create("Daily news", 2, bob);
        send(-channel.id, "First issue");

        BaseFragment profile = openProfile(channel, "First issue");
        assertTrue(profile instanceof ChannelTGDetailActivity);
        View view = profile.getFragmentView();
        waitUntil(() -> Screen.texts(view.findViewById(R.id.vp_container)).contains("Bob"));

        click(view.findViewById(R.id.ivMore));
        View info = app.top(ChannelDetailActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(info.findViewById(R.id.base_recycler)).contains("Bob"));
        click(info.findViewById(R.id.siv_group_name));
        View rename = app.top(ChangeChannelNameActivity.class).getFragmentView();
        TestApp.type(rename.findViewById(R.id.et_group_name), "Weekly news");
        click(rename.findViewById(R.id.tv_confirm));
        waitUntil(() -> Screen.texts(info.findViewById(R.id.siv_group_name)).contains("Weekly news"));
        assertEquals("Weekly news", serverChat(channel.id).title);
        // Dismissing it there closes the chat and its profile: the main screen shows.
        click(info.findViewById(R.id.tv_delete_group));
        TestApp.clickDialogButton(true);
        waitUntil(() -> app.top() instanceof MainActivity);
    }
}
