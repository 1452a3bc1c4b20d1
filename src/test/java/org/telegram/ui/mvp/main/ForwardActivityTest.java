package org.telegram.ui.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.DialogsActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.main.activity.ForwardActivity;

import standin.server.TestServer;

/**
 * host-05/07: the chat picker shows the recent chats; a tap hands the chat's id to the delegate;
 * a search narrows the list to the names holding the text, and one that holds nothing empties it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ForwardActivityTest {

    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void picksARecentChatAndSearchesByName() {
        app = TestApp.signUp("13800000001", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        TestServer.signUp(app.server, 2, "8613800000003", "Carl");
        Screen.send(1, ann, "Hi Ann");
        Screen.send(2, ann, "Hello from Carl");

        ArrayList<Long> picked = new ArrayList<>();
        DialogsActivity.DialogsActivityDelegate delegate = (fragment, dids, message, param) -> picked.addAll(dids);
        ForwardActivity picker = app.present(ForwardActivity.instance());
        picker.setDelegate(delegate);
        View view = picker.getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(view).contains("Bob") && Screen.texts(view).contains("Carl"));

        TestApp.type(view.findViewById(R.id.tv_search_content), "Ca");
        assertFalse(Screen.texts(view).contains("Bob"));
        TestApp.type(view.findViewById(R.id.tv_search_content), "Zed");
        assertFalse(Screen.texts(view).contains("Carl"));
        TestApp.type(view.findViewById(R.id.tv_search_content), "");

        Screen.tapRow(view, "Bob");
        assertEquals(1, picked.size());
        assertEquals(bob.id, (long) picked.get(0));
        assertTrue(app.top() instanceof ForwardActivity);
    }
}
