/*
 * Robolectric tests of the QR scanner opened from the contacts tab's plus menu and fed a picture
 * from the gallery instead of camera frames. Each test signs up a fresh account;
 * scanFromTheGallery saves the bitmap, opens the scanner, taps its gallery button and picks the
 * last album item, then returns the scanner fragment. readable checks with zxing beforehand that a
 * generated card can be decoded, so the first test can retry with new uuids until one decodes.
 * Permissions are granted on the application only in the tests that need the scanner to open.
 */
package org.telegram.ui.mvp.camera;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.telegram.myUtil.QrCodeUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Gallery;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.camera.activity.CameraScanActivity;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;

import standin.server.TestServer;

import com.guoliao.im.R;

/** Scanning a QR card from a picture of the gallery opens the profile of its owner, a login code asks first; the scanner needs the camera. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCardTest {
    private TestApp app;

    /**
     * Returns true when zxing, with a global histogram binarizer and TRY_HARDER, finds a QR code
     * in the bitmap; any decode error counts as unreadable.
     */
    private static boolean readable(Bitmap card) {
        int[] pixels = new int[card.getWidth() * card.getHeight()];
        card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(
                    new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels))), hints);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void setUp() {
        ContactsTestUsers.forgetEarlierTests();
        app = TestApp.signUp("13900001301", "Ann");
    }

    private static void grantCameraAndStorage() {
        // Granted on the application object, so every activity sees them; the scanner needs the
        // camera among them before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void bobsCardFromTheGalleryOpensBobsProfile() throws Exception {
        // A second account on the server, whose card is scanned.
        TLRPC.User bob = TestServer.signUp(app.server, 2, "8613900001302", "Bob");
        // a few random codes drawn edge to edge escape zxing's finder; Bob then resets his card
        String uuid = new JSONObject(ContactsTestUsers.byOther(() -> BufferRequest.baseApi().getQrCodeUuid(1, bob.id)).result).getString("uuid");
        // The card text is the fixed prefix followed by the uuid, drawn at 400 by 400.
        Bitmap card = QrCodeUtil.createQRCode("1_bhwl" + uuid, 400, 400, null);
        // At most five resets; if none decodes, the last card is scanned anyway.
        for (int i = 0; i < 5 && !readable(card); i++) {
            // A reset gives a new uuid on the other account's behalf, and with it a different
            // pattern of modules.
            uuid = new JSONObject(ContactsTestUsers.byOther(() -> BufferRequest.baseApi().resetQrCodeUuid(1, bob.id)).result).getString("uuid");
            card = QrCodeUtil.createQRCode("1_bhwl" + uuid, 400, 400, null);
        }
        grantCameraAndStorage();
        scanFromTheGallery(card);
        UserDetail4Activity profile = app.top(UserDetail4Activity.class);
        // The profile's name fills in asynchronously.
        TestApp.waitUntil(() -> "Bob".contentEquals(((TextView) profile.getFragmentView().findViewById(R.id.tv_head_name)).getText()));
    }

    @Test
    public void theScannerNeedsTheCameraAndAPictureWithoutACodeShowsTheTip() throws Exception {
        openScanFromThePlusMenu();
        // Without the camera permission the scan item leaves the main screen on top.
        assertTrue(app.top() instanceof MainActivity);   // camera not granted: no scanner

        grantCameraAndStorage();
        // A blank bitmap holds no code, so the scanner shows its tip and stays on top.
        CameraScanActivity scan = scanFromTheGallery(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        TestApp.waitUntil(() -> scan.getFragmentView().findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE);
        assertSame(scan, app.top());
    }

    @Test
    public void aLoginCodeAsksBeforeTheOtherDeviceIsSignedIn() throws Exception {
        // URL-safe base64 with no line breaks keeps the token usable inside the uri's query.
        String token = Base64.encodeToString("device-7".getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        Bitmap code = QrCodeUtil.createQRCode("tg://login?token=" + token, 400, 400, null);
        // Confirms first that the generated code decodes, so a failure below lies in the app.
        assertTrue(readable(code));
        grantCameraAndStorage();
        CameraScanActivity scan = scanFromTheGallery(code);
        // A login code opens a confirmation dialog instead of signing in, and the scanner stays on
        // top beneath it.
        TestApp.awaitDialog(ResUtil.getS(R.string.QrLoginConfirm));
        assertSame(scan, app.top());
    }

    /** The contacts tab's + menu → scan. */
    private void openScanFromThePlusMenu() {
        MainActivity main = app.top(MainActivity.class);
        TestApp.click(main.getFragmentView().findViewById(R.id.tab_contacts));
        ContactsTestUsers.plusMenu(app, 13);
    }

    /** The picture saved in the gallery, then + → scan → gallery → the picture; the scanner. */
    private CameraScanActivity scanFromTheGallery(Bitmap shown) throws Exception {
        // Saves the picture into the gallery the album page lists.
        Gallery.add("card.png", shown);
        // the beep of a recognised code plays on the device's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));

        // Opens the scanner the same way a user does.
        openScanFromThePlusMenu();
        CameraScanActivity scan = app.top(CameraScanActivity.class);
        TestApp.click(scan.getFragmentView().findViewById(R.id.iv_gallery));

        AlbumFragment album = app.top(AlbumFragment.class);
        RecyclerView photos = album.getFragmentView().findViewById(R.id.base_recycler);
        // The album loads asynchronously, and more than one item means the saved picture has
        // arrived beside the camera tile.
        TestApp.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() > 1);
        int last = photos.getAdapter().getItemCount() - 1;   // the picture (after the camera tile)
        TestApp.click(ContactsTestUsers.rowView(photos, last));

        // The scanner stays reachable after the album closes, so callers can check its tip or the
        // page it opens.
        return scan;
    }
}
