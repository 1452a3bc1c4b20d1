/*
 * Tests of the album picker that opens from a chat's attach sheet, on a fixed 360x720dp xhdpi
 * screen. setUp puts one blue 80x60 picture into the Gallery and grants camera, storage and audio
 * permissions before any app starts. openAlbum then signs up the first user, creates a second user
 * as server account 1, has that user message the first, opens the chat and the album, and checks
 * that the album holds exactly that one picture. Each test sends either the checked picture or a
 * mosaic-edited copy, and awaitPhoto polls account 1's history until a photo message arrives.
 */
package org.telegram.ui.mvp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Gallery;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.media.MosaicView;
import org.telegram.ui.mvp.media.activity.MediaEditActivity;

import standin.server.TestServer;

/**
 * chat-01: the chat's attach sheet opens the album, which shows the gallery's picture; the one
 * checked is sent to the chat as a photo. media-01: a tapped picture opens the editor, whose mosaic
 * strokes make a new picture that the chat gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AlbumFragmentTest {

    /**
     * Stays null until openAlbum signs up, which is why tearDown checks it.
     */
    private TestApp app;
    private TLRPC.User bob;
    private File picture;

    @Before
    public void setUp() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The picture's file is kept so that openAlbum can compare the album entry's path with it.
        picture = Gallery.add("beach.jpg", bitmap);
        // The permissions are granted up front, so opening the album or the camera never waits on
        // a permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.stop();
        }
    }

    /** Ann opens her chat with Bob from the chats tab, and the album from its attach sheet. */
    private AlbumFragment openAlbum() {
        app = TestApp.signUp("13800000001", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        bob = TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        // The incoming message is what makes the chat row appear in the chats tab, so that tapRow
        // can find it.
        Screen.send(1, ann, "Hi Ann");
        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(main).contains("Hi Ann"));
        Screen.tapRow(main, "Bob");
        View chat = app.top(ChatActivity.class).getFragmentView();
        TestApp.click(chat.findViewById(R.id.chat_attach));
        Screen.tapInDialog(app.activity.getString(R.string.ChatGallery));
        AlbumFragment album = app.top(AlbumFragment.class);
        RecyclerView grid = album.getFragmentView().findViewById(R.id.base_recycler);
        // The test waits for both the adapter data and the first view holder, because cell()
        // dereferences that holder without a null check.
        TestApp.waitUntil(() -> !album.mAdapter.getData().isEmpty() && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, album.mAdapter.getData().size());
        assertEquals(picture.getPath(), album.mAdapter.getData().get(0).getPhotoEntry().path);
        return album;
    }

    /** The picture's cell in the album's grid. */
    private static View cell(AlbumFragment album) {
        RecyclerView grid = album.getFragmentView().findViewById(R.id.base_recycler);
        // Position 0 is always the only picture, because setUp adds just one.
        return grid.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Waits until Bob has a photo from Ann, and returns it. */
    private TLRPC.Photo awaitPhoto() {
        // A one-element array is used because the lambda cannot assign a local variable, and it
        // carries the photo out of the poll.
        TLRPC.Photo[] photo = {null};
        TestApp.waitUntil(() -> {
            // Every poll rescans the whole history, and the last photo message found is the one
            // returned.
            for (TLRPC.Message message : Screen.history(1, UserConfig.getInstance(0).getClientUserId()).messages) {
                if (message.media instanceof TLRPC.TL_messageMediaPhoto) {
                    photo[0] = message.media.photo;
                }
            }
            return photo[0] != null;
        });
        return photo[0];
    }

    @Test
    public void theCheckedPictureGoesToTheChat() {
        AlbumFragment album = openAlbum();
        // Ticking the cell's check box selects the picture for sending.
        TestApp.click(cell(album).findViewById(R.id.llCheck));
        TestApp.click(album.getFragmentView().findViewById(R.id.btSend));
        assertTrue(awaitPhoto().sizes.size() > 0);
        // After sending, the album has closed and the chat is back on top.
        assertTrue(app.top() instanceof ChatActivity);
    }

    @Test
    public void theEditedPictureGoesToTheChat() {
        AlbumFragment album = openAlbum();
        // The entry is captured before editing, because the editor is expected to write its new
        // file path into imagePath.
        MediaController.PhotoEntry entry = album.mAdapter.getData().get(0).getPhotoEntry();
        TestApp.click(cell(album));
        MediaEditActivity editor = app.top(MediaEditActivity.class);
        View view = editor.getFragmentView();
        // This switches the editor to the mosaic tool so that touches paint strokes.
        TestApp.click(view.findViewById(R.id.iv_mosaic));
        MosaicView mosaic = (MosaicView) Screen.find(view, v -> v instanceof MosaicView);
        // All three events share one down time t and are spaced 20 ms apart, forming a horizontal
        // stroke at half height from x=10 to width-10.
        long t = SystemClock.uptimeMillis();
        float y = mosaic.getHeight() / 2f;
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, mosaic.getWidth() / 2f, y, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, mosaic.getWidth() - 10, y, 0));
        // Idling lets the queued touch handling and drawing run before hasChanges is read.
        TestApp.idle();
        assertTrue(mosaic.hasChanges());
        // Confirming in the editor saves the edited picture and sends it.
        TestApp.click(view.findViewById(R.id.tv_action));

        // The editor saved a new picture, and that one is sent.
        assertTrue(entry.imagePath != null && new File(entry.imagePath).exists());
        assertTrue(awaitPhoto().sizes.size() > 0);
        assertTrue(app.top() instanceof ChatActivity);
    }
}
