/*
 * Tests the group's shared-items screen, reached from the info page's files row. openLinks opens
 * it, checks that the third tab is the links tab, selects that tab and waits for LINK to be
 * listed. The tests then long-press rows to enter selection mode and use the bottom actions to
 * show a link in its chat, delete it or forward it, checking both the screen and the server's
 * history. A separate test writes a real file, sends it as a document and deletes the local copy,
 * then checks that its row on the files tab shows a load icon.
 */
package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.guoliao.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupFilesActivity;
import org.telegram.ui.mvp.main.activity.ForwardActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * A group's shared items (groupdetail-14) opened from its info page: the links tab lists a sent
 * link; a long press selects it and "show in chat" opens the group's chat; deleted, it leaves
 * the list and the server; forwarded, it reaches the chat picked.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesTest extends GroupTestChats {
    /**
     * Every test that uses openLinks must send a message containing this text, because openLinks
     * waits until it is listed.
     */
    private static final String LINK = "https://example.org/books";

    @Test
    public void theLinksTabListsASentLinkThatOpensItsChat() {
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.Chat group = create("Library", 0, bob);
        send(-group.id, "Catalogue at " + LINK);
        View files = openLinks(group);
        View pages = files.findViewById(R.id.vp_container);

        Screen.longTapRow(pages, LINK);
        // The long press enters selection mode with the pressed link counted as one.
        assertEquals("1", ((TextView) files.findViewById(R.id.tvSelectNum)).getText().toString());
        // The watch action opens the chat the selected link came from.
        click(files.findViewById(R.id.ivWatch));
        assertEquals(group.id, app.top(ChatActivity.class).getCurrentChat().id);
    }

    @Test
    public void aSelectedLinkIsDeletedAndAnotherForwardedToAnotherChat() {
        TLRPC.Chat group = create("Library", 0);
        TLRPC.Chat club = create("Club", 0);
        // The message id is kept so the deletion can later be checked against the server's
        // history.
        int old = send(-group.id, "Moved from https://example.org/old");
        send(-group.id, "Catalogue at " + LINK);
        View files = openLinks(group);
        View pages = files.findViewById(R.id.vp_container);

        Screen.longTapRow(pages, "https://example.org/old");
        click(files.findViewById(R.id.ivDelete));
        // Confirms the delete dialog through Robolectric's latest dialog, which must be a platform
        // AlertDialog for the cast to succeed.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The row goes from the list at once, while the server's history is polled below because
        // it changes asynchronously.
        assertFalse(Screen.texts(pages).contains("https://example.org/old"));
        waitUntil(() -> serverHistory(group.id).stream().noneMatch(m -> m.id == old));

        // The second long press starts a new selection after the deletion.
        Screen.longTapRow(pages, LINK);
        click(files.findViewById(R.id.ivShare));
        View picker = app.top(ForwardActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(picker).contains("Club"));
        Screen.tapRow(picker, "Club");
        // Tapping a chat in the forward picker opens that chat straight away.
        assertEquals(club.id, app.top(ChatActivity.class).getCurrentChat().id);
        waitUntil(() -> serverHistory(club.id).stream().anyMatch(m -> m.message.contains(LINK)));
    }

    /** A file sent to the group and no longer on the device: its row on the files tab shows the load icon. */
    @Test
    public void aFileNotOnTheDeviceShowsItsLoadIcon() throws Exception {
        TLRPC.Chat group = create("Library", 0);
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), "catalogue.pdf");
        // Writes 4096 zero bytes so the sender has a real file to upload.
        Files.write(file.toPath(), new byte[4096]);
        TLRPC.TL_document document = new TLRPC.TL_document();
        document.mime_type = "application/pdf";
        TLRPC.TL_documentAttributeFilename name = new TLRPC.TL_documentAttributeFilename();
        name.file_name = file.getName();
        document.attributes.add(name);
        // The local path is passed with the document so the upload reads from the cache file
        // written above.
        SendMessagesHelper.getInstance(account()).sendMessage(document, null, file.getPath(), -group.id, null, null, null, null, null, true, 0, 0, null);
        waitUntil(() -> serverHistory(group.id).stream().anyMatch(m -> m.media instanceof TLRPC.TL_messageMediaDocument));
        // Deleting the file only after the server holds the message leaves a document that is
        // known remotely but missing on the device.
        file.delete();

        View detail = app.present(GroupDetailActivity.instance(group.id)).getFragmentView();
        click(detail.findViewById(R.id.siv_group_file));
        View files = app.top(GroupFilesActivity.class).getFragmentView();
        ((TabLayout) files.findViewById(R.id.tab)).getTabAt(1).select();
        TestApp.idle();
        View pages = files.findViewById(R.id.vp_container);
        waitUntil(() -> Screen.texts(pages).contains(file.getName()));
        ImageView load = Screen.row(pages, file.getName()).findViewById(R.id.iv_load_status);
        // The load icon must be both shown and given a drawable, since a visible ImageView with no
        // image would pass the first check alone.
        assertTrue(load.isShown());
        assertNotNull(load.getDrawable());
    }

    /** The group's info page → its shared items, on the links tab once it lists something. */
    private View openLinks(TLRPC.Chat group) {
        View detail = app.present(GroupDetailActivity.instance(group.id)).getFragmentView();
        click(detail.findViewById(R.id.siv_group_file));
        View files = app.top(GroupFilesActivity.class).getFragmentView();
        TabLayout tabs = files.findViewById(R.id.tab);
        // The label is asserted before the tab is selected, so a change in tab order fails here
        // and not later on a missing link.
        assertEquals(ResUtil.getS(R.string.SharedLinksTab2), tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        TestApp.idle();
        View pages = files.findViewById(R.id.vp_container);
        waitUntil(() -> Screen.texts(pages).contains(LINK));
        return files;
    }
}
