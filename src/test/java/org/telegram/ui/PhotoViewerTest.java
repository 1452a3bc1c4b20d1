/*
 * Opens a chat with a second server account and sends two solid-colour photos as an album's send
 * would. Tapping the first photo opens PhotoViewer with the counter at "1 / 2", and moving its
 * pager to item 1 gives "2 / 2". Save shows the saved toast and close hides the viewer. The fixed
 * screen qualifiers keep the layout the same on every run. PhotoViewer is a singleton, so tearDown
 * closes it before stopping the app, which keeps it from staying open into the next test.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.guoliao.im.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.main.activity.MainActivity;

import standin.server.TestServer;

/**
 * host-08: a photo of the conversation opens full-screen among the chat's photos, pages to the
 * next one and is saved to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PhotoViewerTest {

    private TestApp app;

    @After
    public void tearDown() {
        PhotoViewer.getInstance().closePhoto();
        app.stop();
    }

    /**
     * Writes a 64 by 48 JPEG filled with one colour to the cache, named after its caption, and
     * wraps its path and caption for sending; the caption is what later finds the message row.
     */
    private SendMessagesHelper.SendingMediaInfo picture(String caption, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.activity.getCacheDir(), caption + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
        info.path = file.getAbsolutePath();
        info.caption = caption;
        return info;
    }

    @Test
    public void opensAPhotoOfTheChatPagesAndSavesIt() throws Exception {
        app = TestApp.signUp("13800000001", "Ann");
        // Account 0 is the signed-up user; its id is where account 1 sends its message.
        int ann = UserConfig.getInstance(0).getClientUserId();
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        // The incoming message makes a row for the sender appear in the main list, which is what
        // the tap below finds.
        Screen.send(1, ann, "Hi Ann");
        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(main).contains("Hi Ann"));
        Screen.tapRow(main, "Bob");
        View chat = app.top(ChatActivity.class).getFragmentView();

        // What the album's "send" does with two picked photos.
        ArrayList<SendMessagesHelper.SendingMediaInfo> photos = new ArrayList<>();
        photos.add(picture("red", 0xffff0000));
        photos.add(picture("blue", 0xff0000ff));
        // Sends both pictures from account 0 to the second user; the nulls, flags and 0 leave the
        // call's other options unset.
        SendMessagesHelper.prepareSendingMedia(AccountInstance.getInstance(0), photos, bob.id, null, null, false, false, null, true, 0);
        // Each photo's row shows its caption and then "Sent"; both must be there before the tap,
        // or the viewer could open with only one photo.
        TestApp.waitUntil(() -> Screen.texts(chat).contains("red|Sent|") && Screen.texts(chat).contains("blue|Sent|"));

        Screen.tapRow(chat, "red");
        assertTrue(PhotoViewer.getInstance().isVisible());
        View viewer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The red photo was sent first, so it is photo 1 of the 2.
        assertEquals("1 / 2", ((TextView) viewer.findViewById(R.id.photo_viewer_counter)).getText().toString());
        ViewPager pager = (ViewPager) Screen.find(viewer, v -> v instanceof ViewPager);
        pager.setCurrentItem(1);
        // Idling lets the page change reach the counter's text before it is read.
        TestApp.idle();
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.photo_viewer_counter)).getText().toString());

        TestApp.click(viewer.findViewById(R.id.photo_viewer_save));
        assertEquals(app.activity.getString(R.string.PhotoSavedHint), ShadowToast.getTextOfLatestToast());
        TestApp.click(viewer.findViewById(R.id.photo_viewer_close));
        assertFalse(PhotoViewer.getInstance().isVisible());
    }
}
