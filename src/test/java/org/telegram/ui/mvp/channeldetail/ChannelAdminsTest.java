/*
 * Has a channel owner make a subscriber an admin through the channel's info page, its management
 * screen and the admins list. It uses app, contact, create, submit, serverMember and findText from
 * GroupTestChats. The owner adds Bob from the participant picker and submits the rights screen.
 * The test then checks that the server now holds Bob as a TL_channelParticipantAdmin with admin
 * rights, and that the still-open admins list shows him.
 */
package org.telegram.ui.mvp.channeldetail;

import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import com.guoliao.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.mvp.channeldetail.activity.ChannelAdminBanActivity;
import org.telegram.ui.mvp.channeldetail.activity.ChannelDetailActivity;
import org.telegram.ui.mvp.channeldetail.activity.ChannelManageActivity;
import org.telegram.ui.mvp.groupdetail.GroupTestChats;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupRightsActivity;
import org.telegram.ui.mvp.groupdetail.activity.SelectParticipantsActivity;

/**
 * The channel's admins (channeldetail-06) reached from its info page's management screen: the
 * owner makes a subscriber an admin and the open list shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdminsTest extends GroupTestChats {
    @Test
    public void theOwnerMakesASubscriberAnAdmin() {
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.Chat channel = create("Bulletin", 2, bob);
        View info = app.present(ChannelDetailActivity.instance(channel.id)).getFragmentView();
        click(info.findViewById(R.id.siv_group_manage));
        click(app.top(ChannelManageActivity.class).getFragmentView().findViewById(R.id.siv_channel_admins));

        View admins = app.top(ChannelAdminBanActivity.class).getFragmentView().findViewById(R.id.base_recycler);
        // The admins list fills in later, and its add row appears only after that load.
        waitUntil(() -> admins.findViewById(R.id.siv_add_admin) != null);
        click(admins.findViewById(R.id.siv_add_admin));
        View members = app.top(SelectParticipantsActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(members).contains("Bob"));
        Screen.tapRow(members, "Bob");
        ChangeGroupRightsActivity rights = app.top(ChangeGroupRightsActivity.class);
        // Waits until the rights screen's action bar shows Done before submitting, so the submit
        // finds its button.
        waitUntil(() -> findText(rights.getActionBar(), app.activity.getString(R.string.Done)) != null);
        submit(rights);
        // The server's change is awaited first, then the list, which must update while it stays
        // open.
        waitUntil(() -> serverMember(channel.id, bob.id) instanceof TLRPC.TL_channelParticipantAdmin);
        waitUntil(() -> findText(admins, "Bob") != null);
        assertTrue(serverMember(channel.id, bob.id).admin_rights != null);
    }
}
