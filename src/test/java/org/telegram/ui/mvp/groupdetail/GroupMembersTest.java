/*
 * Tests the group member list and the screens reached from it. openMembers creates a group with
 * Bob and Carol, opens the list from the info page's members row and waits for Carol; it also
 * stores the group in a field for the test to use. The owner's hide-members switch is checked by
 * reloading the chat's extended info until the restriction flag is set. A group with nineteen
 * added members gets a 'view all' row leading to a searchable list of everyone, and the action
 * bar's search entry filters the list by name.
 */
package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import com.guoliao.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.MessagesController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupMemberActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupMemberSearchActivity;
import org.telegram.ui.mvp.groupdetail.activity.ParticipantsActivity;

/**
 * The group's member list (groupdetail-08) opened from its info page, with the admins' switch that
 * hides the members from each other, all members of a big group (its 'view all') with their search,
 * and the member search (09) opened from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest extends GroupTestChats {
    /**
     * Filled only by openMembers, so a test must call it before using this field.
     */
    private TLRPC.Chat group;

    /** The list of a group with Bob and Carol, opened from the info page's members row. */
    private GroupMemberActivity openMembers() {
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.User carol = contact(app, "Carol");
        group = create("Choir", 0, bob, carol);
        View detail = app.present(GroupDetailActivity.instance(group.id)).getFragmentView();
        click(detail.findViewById(R.id.siv_group_member));
        GroupMemberActivity members = app.top(GroupMemberActivity.class);
        waitUntil(() -> Screen.texts(members.getFragmentView()).contains("Carol"));
        return members;
    }

    @Test
    public void theListShowsTheMembersAndTheOwnerHidesThemFromEachOther() {
        View list = openMembers().getFragmentView().findViewById(R.id.base_recycler);
        // The restriction must be off before the switch is used: either there is no extended info
        // yet or its flag is false.
        assertFalse(controller().getChatExtend(group.id) != null
                && controller().getChatExtend(group.id).global_restrict_chat);

        // The switch row is found through its label.
        click(Screen.row(list, app.activity.getString(R.string.HideGroupMembers)));
        MessagesController controller = controller();
        waitUntil(() -> {
            // Each round asks for the extended info again and idles the looper to apply the reply,
            // since nothing pushes the change to the client.
            controller.loadChatExtend(group.id);
            TestApp.idle();
            return controller.getChatExtend(group.id) != null && controller.getChatExtend(group.id).global_restrict_chat;
        });
    }

    @Test
    public void aBigGroupsInfoPageLeadsToAllItsMembersWhoCanBeSearched() {
        TLRPC.User[] members = new TLRPC.User[19];
        for (int i = 0; i < members.length; i++) {
            // The two-digit format keeps names such as Singer 01 and Singer 19 distinct as
            // substrings, so the search check below cannot match both.
            members[i] = contact(app, String.format("Singer %02d", i + 1));
        }
        TLRPC.Chat big = create("Big choir", 0, members);
        View detail = app.present(GroupDetailActivity.instance(big.id)).getFragmentView();
        View viewAll = detail.findViewById(R.id.fl_view_all_participants);
        // The 'view all' row appears only after the members have loaded and enough of them are
        // present.
        waitUntil(viewAll::isShown);

        click(viewAll);
        View all = app.top(ParticipantsActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(all).contains("Singer 01") && Screen.texts(all).contains("Singer 19"));
        TestApp.type(all.findViewById(R.id.et_search), "Singer 19");
        // The search runs a moment after the last key on a background looper, whose delay waits
        // for Robolectric's clock: each round moves it on.
        waitUntil(() -> {
            TestApp.idle();
            return Screen.texts(all).contains("Singer 19") && !Screen.texts(all).contains("Singer 01");
        });
    }

    @Test
    public void theSearchKeepsTheMembersWhoseNameHoldsTheText() {
        GroupMemberActivity members = openMembers();
        // The action bar's search item is found by the tag it was given.
        click(members.getActionBar().findViewWithTag(10));
        View search = app.top(GroupMemberSearchActivity.class).getFragmentView();
        View list = search.findViewById(R.id.base_recycler);
        waitUntil(() -> Screen.texts(list).contains("Bob") && Screen.texts(list).contains("Carol"));
        TestApp.type(search.findViewById(R.id.etSearch), "Car");
        // Waiting for Bob to leave the list is enough to know the filter has run; Carol must still
        // be listed after it.
        waitUntil(() -> !Screen.texts(list).contains("Bob"));
        assertTrue(Screen.texts(list).contains("Carol"));
    }
}
