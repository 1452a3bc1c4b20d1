package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.guoliao.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupFilesActivity;

/**
 * A group's shared items (groupdetail-14) opened from its info page: the links tab lists a sent
 * link; a long press selects it and "show in chat" opens the group's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFilesTest {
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
    public void theLinksTabListsASentLinkThatOpensItsChat() {
        TLRPC.User bob = GroupTestChats.contact(app, "Bob");
        TLRPC.Chat group = GroupTestChats.create("Library", 0, bob);
        GroupTestChats.send(-group.id, "Catalogue at https://example.org/books");
        View detail = app.present(GroupDetailActivity.instance(group.id)).getFragmentView();

        click(detail.findViewById(R.id.siv_group_file));
        View files = app.top(GroupFilesActivity.class).getFragmentView();
        TabLayout tabs = files.findViewById(R.id.tab);
        assertEquals(ResUtil.getS(R.string.SharedLinksTab2), tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        TestApp.idle();
        View pages = files.findViewById(R.id.vp_container);
        waitUntil(() -> Screen.texts(pages).contains("https://example.org/books"));

        Screen.longTapRow(pages, "https://example.org/books");
        assertEquals("1", ((TextView) files.findViewById(R.id.tvSelectNum)).getText().toString());
        click(files.findViewById(R.id.ivWatch));
        assertEquals(group.id, app.top(ChatActivity.class).getCurrentChat().id);
    }
}
