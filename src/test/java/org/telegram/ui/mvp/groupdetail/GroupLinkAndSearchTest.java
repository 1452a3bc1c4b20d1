/*
 * Tests two group tools. The first is the invite link sheet, given the chat's full info with an
 * empty link: it must fetch a link from the server, show it and copy it to the clipboard. The
 * second is the history search screen, which is fed two messages; typing a word must list only the
 * matching one, and tapping it must open the group's chat positioned on that message.
 */
package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.mvp.groupdetail.activity.SearchChatRecordActivity;
import org.telegram.ui.mvp.groupdetail.fragment.InviteLinkBottom;

import com.guoliao.im.R;

/** The invite link sheet of a group (groupdetail-15) and the search of its history (13). */
@RunWith(RobolectricTestRunner.class)
public class GroupLinkAndSearchTest extends GroupTestChats {
    @Test
    public void theSheetMakesALinkWhenTheKnownOneIsEmptyAndCopiesIt() {
        TLRPC.Chat group = create("Invites", 0);
        Bundle args = new Bundle();
        args.putInt("chat_id", group.id);
        // The sheet needs a live chat screen as its owner, so a ChatActivity is presented first.
        ChatActivity chat = app.present(new ChatActivity(args));
        TLRPC.ChatFull full = controller().getChatFull(group.id);
        // Setting an empty link on the cached full info is what makes the sheet fetch a new one.
        full.exported_invite = new TLRPC.TL_chatInviteExported();
        full.exported_invite.link = "";

        InviteLinkBottom sheet = new InviteLinkBottom(app.activity, chat, full, group.id, false);
        sheet.show();
        // The sheet writes the new link into the same full info object, so the test polls that
        // object.
        waitUntil(() -> !full.exported_invite.link.isEmpty());
        String link = full.exported_invite.link;
        // The fetched link must be the one the server now holds.
        assertEquals(serverFull(group.id).exported_invite.link, link);
        View root = sheet.getWindow().getDecorView();
        assertNotNull(findText(root, link));
        click(findText(root, ResUtil.getS(R.string.CopyLink)));
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold exactly the link shown.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theHistorySearchFindsAMessageAndOpensTheChatAtIt() {
        TLRPC.Chat group = create("Fruit", 0);
        int apples = send(-group.id, "apples are red");
        send(-group.id, "pears are green");
        Bundle args = new Bundle();
        args.putInt("chat_id", group.id);
        SearchChatRecordActivity screen = app.present(new SearchChatRecordActivity(args));
        // The search field sits in the action bar, not in the fragment view.
        EditText field = find(screen.getActionBar(), EditText.class);
        RecyclerView list = screen.getFragmentView().findViewById(R.id.base_recycler);

        type(field, "apples");
        waitUntil(() -> findText(list, "apples are red") != null);
        // Once the match is listed the search has finished, so the absence of the other message
        // can be asserted directly.
        assertNull(findText(list, "pears are green"));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        ChatActivity chat = app.top(ChatActivity.class);
        assertEquals(group.id, chat.getCurrentChat().id);
        // The chat is opened with the found message's id in its arguments.
        assertEquals(apples, chat.getArguments().getInt("message_id"));
    }
}
