/*
 * Checks live-location sharing in a private chat from both sides, with Ann on account 0 and Bob on
 * account 1 of one test server. In the first test Ann starts sharing through attach → live
 * location. Bob's LocationBSController must then see it, and the chat's top bar must name her.
 * Stopping from the sharing screen's exit button must end the sharing on both accounts. In the
 * second test Bob shares and stops through API calls made by byBob, and Ann's chat bar must show
 * and then hide, even when the stop arrives while another screen covers the chat.
 */
package org.telegram.ui.mvp.bslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import io.reactivex.Observable;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.LocationBSController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.bslocation.activity.SendBSLocationActivity;
import org.telegram.ui.mvp.bslocation.activity.ShareBSLocationActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;

import standin.server.TestServer;

/** bslocation-03 / messenger-02: sharing a live location in a private chat, seen from the other side. */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {
    private TestApp app;

    @Before
    public void setUp() {
        // A fix at these coordinates; the sharing screen joins only once it has a first fix, which
        // the first test waits for.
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
        // Account 1's controller, used to observe the sharing as Bob sees it.
        LocationBSController bobs = LocationBSController.getInstance(1);

        Screen.send(1, me, "Where are you?");
        View main = app.top(MainActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(main).contains("Where are you?"));
        Screen.tapRow(main, "Bob");
        View chat = app.top(ChatActivity.class).getFragmentView();
        click(chat.findViewById(R.id.chat_attach));
        Screen.tapInDialog(app.activity.getString(R.string.ChatLiveLocation));
        app.top(ShareBSLocationActivity.class);
        // the chat gets the live-location message, and Bob sees the sharing
        waitUntil(() -> Screen.history(1, me).messages.get(0).media instanceof TLRPC.TL_messageMediaGeoShare);
        // Ann's id is passed as both arguments: the private chat on Bob's side and the user
        // sharing in it are both her.
        waitUntil(() -> bobs.isUserRealTimeSharingLocation(me, me));
        // Exactly one sharer in that chat: Ann, with Bob not sharing.
        assertEquals(1, bobs.getRealTimeSharingLocationUsers(me).size());

        // Back in the chat, its live-location bar says who shares (and nothing else); a tap on it opens the sharing again.
        app.activity.onBackPressed();
        View bar = chat.findViewById(R.id.fl_private_top_bar);
        // An exact match rather than contains is what makes this check that the bar shows nothing
        // but the sharer's line.
        waitUntil(() -> Screen.texts(bar).equals(app.activity.getString(R.string.IsSharingLocation, "You") + "|"));
        click(bar);
        ShareBSLocationActivity sharing = app.top(ShareBSLocationActivity.class);
        // as a user, the test waits for the map to find it: the screen joins the sharing on its first fix
        waitUntil(() -> {
            try {
                java.lang.reflect.Field first = ShareBSLocationActivity.class.getDeclaredField("isFirstLocation");
                first.setAccessible(true);
                return !first.getBoolean(sharing);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // Exit asks for confirmation; the positive button is what actually stops the sharing.
        click(sharing.getFragmentView().findViewById(R.id.iv_exit));
        TestApp.clickDialogButton(true);
        // Bob's side must drop the sharing for the chat keyed by Ann's id.
        waitUntil(() -> !bobs.isChatRealTimeSharingLocation(me));
        // The cast turns the id into a long so the boxed value can equal entries stored as longs;
        // an int would box to Integer and never match.
        assertFalse(LocationBSController.getInstance(0).shareLocationPeers.contains((long) bob.id));
    }

    @Test
    public void theChatsBarShowsWhileTheOtherSideShares() {
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613700000012", "Bob");
        int me = UserConfig.getInstance(0).getClientUserId();
        MessagesController.getInstance(0).putUser(bob, false);
        Screen.send(1, me, "Where are you?");
        View main = app.top(MainActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(main).contains("Where are you?"));
        Screen.tapRow(main, "Bob");
        View chat = app.top(ChatActivity.class).getFragmentView();
        View bar = chat.findViewById(R.id.fl_private_top_bar);
        // The peer as Bob addresses it: an input peer carrying Ann's user id.
        TLRPC.TL_inputPeerUser ann = new TLRPC.TL_inputPeerUser();
        ann.user_id = me;
        TLRPC.TL_inputGeoPoint point = new TLRPC.TL_inputGeoPoint();
        point.lat = 31.2304;
        point._long = 121.4737;
        // Bob starts sharing at the same point as Ann's fix, sent from account 1 by byBob.
        byBob(() -> BufferRequest.baseApi().shareGeo(ann, point));
        waitUntil(() -> Screen.texts(bar).equals(app.activity.getString(R.string.IsSharingLocation, "Bob") + "|"));

        // Bob stops while another screen covers the chat; back in the chat the bar is gone.
        click(chat.findViewById(R.id.chat_attach));
        Screen.tapInDialog(app.activity.getString(R.string.ChatLocation));
        app.top(SendBSLocationActivity.class);
        // Waits until the chat's view is detached, so Bob's stop below reaches Ann while her chat
        // is not shown.
        waitUntil(() -> !chat.isAttachedToWindow());
        byBob(() -> BufferRequest.baseApi().leaveShareGeo(ann));
        app.activity.onBackPressed();
        // After returning, the bar must be hidden, so an update received while the chat was
        // covered still reaches it.
        waitUntil(() -> !bar.isShown());
    }

    /** A request sent from Bob's account (1), and its answer awaited. */
    private static void byBob(Supplier<Observable<?>> request) {
        // Account 1 is selected only while the request is built, and the finally block restores
        // account 0 even if building throws, so the rest of the test keeps acting as Ann.
        UserConfig.selectedAccount = 1;
        Observable<?> call;
        try {
            call = request.get();
        } finally {
            UserConfig.selectedAccount = 0;
        }
        AtomicReference<Object> answer = new AtomicReference<>();
        // Both the first item and an error are stored, so the wait ends on either; which one came
        // is not checked.
        call.subscribe(answer::set, answer::set);
        waitUntil(() -> answer.get() != null);
    }
}
