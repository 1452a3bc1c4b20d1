/*
 * Opens a place that Bob sent Ann from the chat and checks what the map screen does with it.
 * openPlace gives the device a fixed location and location permissions, signs up Ann, Bob and
 * Carl, has Carl message Ann and Bob send a venue, then taps the venue bubble. The first test
 * picks the BaiduMap entry, which opens a web page whose URL routes from the fixed location to the
 * venue. The second test sends the place through the chat picker, narrows its list by search,
 * picks Carl and polls the server until the venue reaches him.
 */
package org.telegram.ui.mvp.bslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.bslocation.activity.ShowBSLocationActivity;
import org.telegram.ui.mvp.bslocation.activity.WebViewActivity;
import org.telegram.ui.mvp.main.activity.ForwardActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;

import standin.server.TestServer;

/**
 * A place Bob sent Ann opens on the map from the chat. host-09: with no map app on the phone, its
 * route opens as a web page in the app, from where the user is to the place. host-05/07: "send to
 * a friend" opens the chat picker, whose search narrows the recent chats by name; the picked chat
 * gets the place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PlaceInChatTest {
    private TestApp app;

    @After
    public void tearDown() {
        // Clears the location property so it does not carry over to later tests in the same JVM.
        System.clearProperty("standin.location");
        app.stop();
    }

    /** Ann (signed up now) opens the place Bob sent her on the map. */
    private ShowBSLocationActivity openPlace() {
        // This location becomes the route's origin checked in the first test.
        System.setProperty("standin.location", "31.2304,121.4737");
        Context context = RuntimeEnvironment.getApplication();
        // Permissions, the GPS feature and an enabled GPS provider together let the map screen ask
        // for a location.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app = TestApp.signUp("13800000001", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        TestServer.signUp(app.server, 2, "8613800000003", "Carl");
        // Carl's message gives Ann a second recent chat for the picker to list and filter.
        Screen.send(2, ann, "Hello from Carl");
        TLRPC.TL_messageMediaVenue venue = new TLRPC.TL_messageMediaVenue();
        venue.geo = new TLRPC.GeoPoint();
        venue.geo.lat = 31.2397;
        venue.geo._long = 121.4998;
        venue.title = "The Bund";
        venue.address = "Zhongshan East 1st Road";
        // The venue goes out as Bob's media message from slot 1 with an empty caption. nanoTime
        // supplies a random_id that does not repeat between sends.
        TLRPC.TL_messages_sendMedia send = new TLRPC.TL_messages_sendMedia();
        send.peer = new TLRPC.TL_inputPeerUser();
        send.peer.user_id = ann;
        send.media = new TLRPC.TL_inputMediaMessageMedia();
        ((TLRPC.TL_inputMediaMessageMedia) send.media).media = venue;
        send.message = "";
        send.random_id = System.nanoTime();
        TestServer.call(1, send);

        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(main).contains("Bob|"));
        Screen.tapRow(main, "Bob");
        View chat = app.top(ChatActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(chat).contains("The Bund"));
        // The bubble's text ends with the venue title, and tapping that text opens the map screen.
        TextView bubble = (TextView) Screen.find(chat, v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith("The Bund"));
        Screen.tapRow(chat, bubble.getText().toString());
        return app.top(ShowBSLocationActivity.class);
    }

    @Test
    public void theRouteToThePlaceOpensAsAWebPage() {
        ShowBSLocationActivity map = openPlace();
        View go = map.getFragmentView().findViewById(R.id.iv_go);
        // The tap is repeated on every poll until a dialog with text shows.
        TestApp.waitUntil(() -> {
            TestApp.click(go);
            return !TestApp.dialogText().isEmpty();
        });
        Screen.tapInDialog(app.activity.getString(R.string.BaiduMap));

        WebView page = app.top(WebViewActivity.class).getFragmentView().findViewById(R.id.web_view);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        // Coordinates are printed with six decimals, so the location 31.2304 appears as 31.230400.
        assertTrue(url, url.contains("origin=latlng:31.230400,121.473700"));
        assertTrue(url, url.contains("destination=latlng:31.239700,121.499800|name:The Bund"));
    }

    @Test
    public void thePlaceGoesToAChatPickedFromTheRecentOnes() {
        ShowBSLocationActivity map = openPlace();
        TestApp.click(map.getFragmentView().findViewById(R.id.iv_option));
        TestApp.waitUntil(() -> TestApp.dialogText().contains(app.activity.getString(R.string.DynamicDialogSendToFriend)));
        Screen.tapInDialog(app.activity.getString(R.string.DynamicDialogSendToFriend));
        View picker = app.top(ForwardActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(picker).contains("Bob") && Screen.texts(picker).contains("Carl"));
        // "Zed" matches no name, so Carl's row goes; "Ca" then brings Carl back and leaves Bob
        // out.
        TestApp.type(picker.findViewById(R.id.tv_search_content), "Zed");
        assertFalse(Screen.texts(picker).contains("Carl"));
        TestApp.type(picker.findViewById(R.id.tv_search_content), "Ca");
        assertFalse(Screen.texts(picker).contains("Bob"));

        Screen.tapRow(picker, "Carl");
        // Picking a chat returns to the place screen instead of opening the chat.
        assertTrue(app.top() instanceof ShowBSLocationActivity);
        TLRPC.MessageMedia[] got = {null};
        // Reads the latest message in slot 2's history with Ann until its media is a venue. The
        // one-element array carries the value out of the lambda.
        TestApp.waitUntil(() -> (got[0] = Screen.history(2, UserConfig.getInstance(0).getClientUserId()).messages.get(0).media) instanceof TLRPC.TL_messageMediaVenue);
        assertEquals("The Bund", got[0].title);
    }
}
