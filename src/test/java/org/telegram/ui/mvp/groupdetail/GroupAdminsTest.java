/*
 * Follows the owner from the management screen to the admins list, the member picker and the
 * rights screen, then bans Bob on the blacklist and unbans him there. Every step is checked
 * against the server's member record or banned list. Two small helpers get a screen's shared
 * recycler and climb from a text to its row, so clicks land on the row and not on the inner label.
 */
package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupRightsActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupAdminBanActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupManageActivity;
import org.telegram.ui.mvp.groupdetail.activity.SelectParticipantsActivity;

import com.guoliao.im.R;

/**
 * The group's admins and blacklist (groupdetail-07) reached from its management screen (16), with
 * the member picker (10) and the admin rights screen (06).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminsTest extends GroupTestChats {
    @Test
    public void theOwnerMakesAMemberAnAdminThenBansAndUnbansThem() {
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.Chat group = create("Admins", 0, bob);

        GroupManageActivity manage = app.present(GroupManageActivity.instance(group.id));
        click(manage.getFragmentView().findViewById(R.id.siv_group_admins));
        RecyclerView admins = list(app.top(GroupAdminBanActivity.class));
        String addAdmin = ResUtil.getS(R.string.ChannelAddAdmin);
        // The add row shows only once the list has loaded, and row() needs the text to be present,
        // so it is polled for first.
        waitUntil(() -> findText(admins, addAdmin) != null);
        click(row(admins, addAdmin));
        RecyclerView members = list(app.top(SelectParticipantsActivity.class));
        waitUntil(() -> findText(members, "Bob") != null);
        click(row(members, "Bob"));
        ChangeGroupRightsActivity rights = app.top(ChangeGroupRightsActivity.class);
        // The Done action in the bar marks the rights screen as ready to submit.
        waitUntil(() -> findText(rights.getActionBar(), ResUtil.getS(R.string.Done)) != null);
        submit(rights);
        // After the rights are saved, Bob's member record on the server becomes the admin type.
        waitUntil(() -> serverMember(group.id, bob.id) instanceof TLRPC.TL_channelParticipantAdmin);

        // The blacklist is presented on its own here, not reached from the management screen.
        GroupAdminBanActivity blacklist = app.present(GroupAdminBanActivity.instance(group.id, 11));
        RecyclerView banned = list(blacklist);
        String addBanned = ResUtil.getS(R.string.AddBannedParticipants);
        waitUntil(() -> findText(banned, addBanned) != null);
        click(row(banned, addBanned));
        SelectParticipantsActivity pick = app.top(SelectParticipantsActivity.class);
        waitUntil(() -> findText(list(pick), "Bob") != null);
        click(row(list(pick), "Bob"));
        submit(pick);
        // Submitting the pick raises a dialog, and confirming it carries out the ban.
        TestApp.clickDialogButton(true);
        waitUntil(() -> !serverBanned(group.id).isEmpty());
        // A banned user no longer has a member record.
        assertNull(serverMember(group.id, bob.id));
        // Bob is listed only after the picker has closed and the blacklist is on top again.
        waitUntil(() -> app.top() == blacklist && findText(banned, "Bob") != null);
        // The delete icon sits inside the row, so the row is found first and the icon is looked up
        // within it.
        click(row(banned, "Bob").findViewById(R.id.iv_delete));
        waitUntil(() -> findText(banned, "Bob") == null);
        // Removing the row unbans Bob, leaving the server's banned list empty.
        assertTrue(serverBanned(group.id).isEmpty());
    }

    private static RecyclerView list(org.telegram.ui.ActionBar.BaseFragment screen) {
        return screen.getFragmentView().findViewById(R.id.base_recycler);
    }

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Starts at the view showing the text and walks up one parent at a time until it reaches
        // the list's direct child, which is the row; callers wait for the text first, because a
        // missing text gives a null view here.
        View view = findText(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
