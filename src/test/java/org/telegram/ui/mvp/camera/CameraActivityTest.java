/*
 * Runs the chat's camera screen under Robolectric with one back and one front camera registered in
 * ShadowCamera. A shutter tap (down then up at once) opens the media editor, and its action button
 * sends the photo into Cam's chat with their own id; the test waits for a photo message in that
 * history. A press held for three seconds of main-looper time records a video and opens the editor
 * in its video layout, with clip shown and crop hidden. tearDown clears the registered cameras,
 * which are static shadow state.
 */
package org.telegram.ui.mvp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.guoliao.im.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.camera.activity.CameraActivity;
import org.telegram.ui.mvp.media.activity.MediaEditActivity;

/** camera-01: the chat's camera takes a photo that, after the editor, is sent into the chat, and records a video. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private TestApp app;

    @Before
    public void setUp() {
        // Two cameras, back at id 0 and front at id 1, are why the switch button must be visible
        // at the first assertion.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        app = TestApp.signUp("13700000901", "Cam");
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        app.stop();
    }

    /**
     * Sends one event at the view's centre with equal down and event times; a tap is DOWN then UP
     * at once, and a held press is DOWN, idle time, then UP.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void aPhotoFromTheChatsCameraIsSentToTheChatAndAHeldPressRecordsAVideo() {
        int me = UserConfig.getInstance(0).getClientUserId();
        Bundle args = new Bundle();
        // The peer is the account's own id, so Screen.history(0, me) reads the very chat the photo
        // is sent into.
        args.putInt("user_id", me);
        ChatActivity chat = app.present(new ChatActivity(args));
        TestApp.click(chat.getFragmentView().findViewById(R.id.chat_attach));
        Screen.tapInDialog(app.activity.getString(R.string.ChatCamera));
        CameraActivity camera = app.top(CameraActivity.class);
        View screen = camera.getFragmentView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_switch).getVisibility());

        View shutter = screen.findViewById(R.id.btn_shutter);
        touch(shutter, MotionEvent.ACTION_DOWN);
        touch(shutter, MotionEvent.ACTION_UP);
        MediaEditActivity editor = app.top(MediaEditActivity.class);
        TestApp.click(editor.getFragmentView().findViewById(R.id.tv_action));
        TestApp.waitUntil(() -> {
            TLRPC.messages_Messages history = Screen.history(0, me);
            // The empty check keeps get(0) from throwing while the history has no messages yet.
            return !history.messages.isEmpty() && history.messages.get(0).media instanceof TLRPC.TL_messageMediaPhoto;
        });
        // Sending from the editor returns to the chat, which the second half opens the camera from
        // again.
        assertTrue(app.top() instanceof ChatActivity);

        // A press held on the shutter records a video until it is let go; the editor opens for it.
        TestApp.click(chat.getFragmentView().findViewById(R.id.chat_attach));
        Screen.tapInDialog(app.activity.getString(R.string.ChatCamera));
        View shutter2 = app.top(CameraActivity.class).getFragmentView().findViewById(R.id.btn_shutter);
        touch(shutter2, MotionEvent.ACTION_DOWN);
        // Advances the main looper's clock by three seconds, running the delayed work that turns
        // the held press into a recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(shutter2, MotionEvent.ACTION_UP);
        // (the recorder writes nothing here, so the video is not sent)
        View videoEditor = app.top(MediaEditActivity.class).getFragmentView();
        // Clip visible and crop gone are what the test takes as the editor's video layout.
        assertEquals(View.VISIBLE, videoEditor.findViewById(R.id.iv_clip).getVisibility());
        assertEquals(View.GONE, videoEditor.findViewById(R.id.iv_crop).getVisibility());
    }
}
