/*
 * Exercises the group info page: it fills the member count and the members grid, and it reflects a
 * rename and a notice made on the screens it opens. Its add tile leads to the contact picker.
 * Disbanding the group from it, when the page was reached through the chat, clears everything back
 * to the main screen. Checks wait on visible text or on the top screen, because the page and its
 * sub-screens load and save asynchronously.
 */
package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertNotNull;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.item.GroupDetailUserBean;
import org.telegram.messenger.ContactsController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.ChatAvatarContainer;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNameActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNoticeActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupTGDetailActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;

import com.guoliao.im.R;

/** The group's info page (groupdetail-02): its member count and members grid, the name and notice changed from it, and disbanding from it. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest extends GroupTestChats {
    @Test
    public void theInfoPageShowsTheMembersAndTheNewNameAndNotice() {
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.Chat group = create("Hikers", 0, bob);
        GroupDetailActivity detail = app.present(GroupDetailActivity.instance(group.id));
        View view = detail.getFragmentView();
        waitUntil(() -> findText(view.findViewById(R.id.siv_group_member), "2") != null);
        waitUntil(() -> findText(view.findViewById(R.id.base_recycler), "Bob") != null);

        click(view.findViewById(R.id.siv_group_name));
        View rename = app.top(ChangeGroupNameActivity.class).getFragmentView();
        type(rename.findViewById(R.id.et_group_name), "Hill walkers");
        click(rename.findViewById(R.id.tv_confirm));
        // Both conditions are polled together: the rename screen must have closed and the name row
        // must have refreshed, in whichever order these happen.
        waitUntil(() -> app.top() == detail && findText(view.findViewById(R.id.siv_group_name), "Hill walkers") != null);

        click(view.findViewById(R.id.clGroupNotice));
        ChangeGroupNoticeActivity notice = app.top(ChangeGroupNoticeActivity.class);
        type(notice.getFragmentView().findViewById(R.id.et_notice), "Boots on");
        // The notice screen saves through the shared submit helper rather than through a confirm
        // view.
        submit(notice);
        waitUntil(() -> app.top() == detail);
        // Once the page is on top again the notice is already shown, so a plain assertion is
        // enough here.
        assertNotNull(findText(view, "Boots on"));
    }

    /** The add tile asks the server which contacts are members, then opens the contact picker. */
    @Test
    public void theAddTileOpensTheContactPicker() {
        TLRPC.User bob = contact(app, "Bob");
        // The contact list is loaded and waited for before the group exists, so the add tile has
        // contacts to check against the server.
        ContactsController.getInstance(account()).loadContacts(true);
        waitUntil(() -> !ContactsController.getInstance(account()).contacts.isEmpty());
        TLRPC.Chat group = create("Rowers", 0, bob);
        GroupDetailActivity detail = app.present(GroupDetailActivity.instance(group.id));
        RecyclerView grid = detail.getFragmentView().findViewById(R.id.base_recycler);
        waitUntil(() -> findText(grid, "Bob") != null);
        int add = 0;
        // Scans the adapter's items from the start until it finds the add tile's type, giving that
        // tile's item index.
        while (detail.mAdapter.getItem(add).type != GroupDetailUserBean.TYPE_ADD_USER) {
            add++;
        }
        // View holder positions count the adapter's header views as well, so the header count is
        // added to the item index; the click goes to the tile's avatar image.
        click(grid.findViewHolderForAdapterPosition(add + detail.mAdapter.getHeaderLayoutCount()).itemView.findViewById(R.id.iv_avatar));
        waitUntil(() -> app.top() instanceof SelectContactsActivity);
    }

    /** Disbanding the group from its info page, reached from its chat, closes the chat too. */
    @Test
    public void aDisbandedGroupsChatCloses() {
        TLRPC.User bob = contact(app, "Bob");
        create("Campers", 0, bob);
        View main = app.top(MainActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(main).contains("Campers"));
        // Opening the group from the main list puts its chat underneath the profile and the info
        // page.
        Screen.tapRow(main, "Campers");
        // The avatar container in the chat's action bar opens the group's profile.
        click(find(app.top(ChatActivity.class).getActionBar(), ChatAvatarContainer.class));
        click(app.top(GroupTGDetailActivity.class).getFragmentView().findViewById(R.id.ivMore));
        click(app.top(GroupDetailActivity.class).getFragmentView().findViewById(R.id.tv_delete_group));
        TestApp.clickDialogButton(true);
        // Reaching the main screen shows that the chat was closed along with the info page and the
        // profile.
        waitUntil(() -> app.top() instanceof MainActivity);
    }
}
