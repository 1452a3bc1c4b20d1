package org.telegram.ui.mvp.bslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.os.Bundle;
import android.widget.TextView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.LocationBSController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.bslocation.activity.ShareBSLocationActivity;

import standin.server.TestServer;

/** bslocation-03 / messenger-02: sharing a live location in a private chat, seen from the other side. */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {
    private TestApp app;

    @Before
    public void setUp() {
        System.setProperty("standin.location", "31.2304,121.4737");
        app = TestApp.signUp("13700000011", "Ann");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.location");
        app.stop();
    }

    @Test
    public void theOtherSideSeesMySharedLocationUntilIStop() {
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613700000012", "Bob");
        int me = UserConfig.getInstance(0).getClientUserId();
        MessagesController.getInstance(0).putUser(bob, false);
        LocationBSController bobs = LocationBSController.getInstance(1);

        ShareBSLocationActivity share = app.present(ShareBSLocationActivity.instance(bob.id));
        waitUntil(() -> bobs.isUserRealTimeSharingLocation(me, me));
        assertEquals(1, bobs.getRealTimeSharingLocationUsers(me).size());

        click(share.getFragmentView().findViewById(R.id.iv_exit));
        TestApp.clickDialogButton(true);
        waitUntil(() -> !bobs.isChatRealTimeSharingLocation(me));
        assertFalse(LocationBSController.getInstance(0).shareLocationPeers.contains((long) bob.id));
    }

    /** myUtil-07: while I share my live location, the chat shows a bar saying so; a tap on it opens the sharing. */
    @Test
    public void theChatsBarTellsThatIShareAndOpensTheSharing() {
        // (another chat than the other test's: LocationBSController keeps when it last sent to a chat)
        TestServer.signUp(app.server, 2, "8613700000014", "Cy");
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613700000013", "Bob");
        MessagesController.getInstance(0).putUser(bob, false);
        int me = UserConfig.getInstance(0).getClientUserId();
        Bundle args = new Bundle();
        args.putInt("user_id", bob.id);
        ChatActivity chat = app.present(new ChatActivity(args));
        click(chat.getFragmentView().findViewById(R.id.chat_attach));
        Screen.tapInDialog(app.activity.getString(R.string.ChatLiveLocation));
        ShareBSLocationActivity share = app.top(ShareBSLocationActivity.class);
        waitUntil(() -> LocationBSController.getInstance(0).isUserRealTimeSharingLocation(bob.id, me));
        share.finishFragment();

        TextView bar = chat.getFragmentView().findViewById(R.id.tv_content);
        String sharing = app.activity.getString(R.string.IsSharingLocation, app.activity.getString(R.string.You));
        waitUntil(() -> bar.isShown() && sharing.equals(bar.getText().toString()));
        click(chat.getFragmentView().findViewById(R.id.fl_private_top_bar));
        click(app.top(ShareBSLocationActivity.class).getFragmentView().findViewById(R.id.iv_exit));
        TestApp.clickDialogButton(true);
        waitUntil(() -> !LocationBSController.getInstance(0).isChatRealTimeSharingLocation(bob.id) && !bar.isShown()
                && !LocationBSController.getInstance(1).isChatRealTimeSharingLocation(me));
    }
}
