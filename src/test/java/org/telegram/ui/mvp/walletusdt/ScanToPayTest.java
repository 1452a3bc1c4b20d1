/*
 * Drives the USDT wallet's Receive page and its scan-to-pay flow under Robolectric with native
 * graphics, so views draw real pixels. One test screenshots the Receive page to check the colour
 * behind its bar and where its list starts. The other switches UserConfig.selectedAccount to
 * account 1 to save the payee's QR code to the gallery, then back to account 0 to scan that
 * picture from the album, try confirming an empty amount and pay 2.50. Pay passwords, pay codes
 * and deposits are put into the test server's state before any screen opens, and balances are read
 * back from it in cents.
 */
package org.telegram.ui.mvp.walletusdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.idle;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.guoliao.im.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Gallery;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.camera.activity.CameraScanActivity;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.walletusdt.activity.PaymentQRCodeActivity;
import org.telegram.ui.mvp.walletusdt.activity.TransferPaySuccessActivity;
import org.telegram.ui.mvp.walletusdt.activity.TransferScanActivity;
import org.telegram.ui.mvp.walletusdt.activity.WalletUsdtActivity;
import org.telegram.ui.mvp.walletusdt.pop.PayUsdtPop;

import standin.server.AccountHandlers;
import standin.server.Billing;
import standin.server.TestServer;
import standin.server.WalletHandlers;

/**
 * walletusdt-05: Ann scans (from a photo in her gallery) the receipt code Bob saved from his Receive
 * page and pays him 2.50 with her pay password; confirming with no amount is refused. (Views are
 * drawn for real: the saved picture is a drawing of them.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanToPayTest {

    /**
     * Set by each test and stopped in tearDown; it stays null if signUp throws, which is why
     * tearDown checks it.
     */
    private TestApp app;

    /**
     * A photo of the saved code with a margin around it. zxing misses a few codes drawn at one
     * scale (about 1 in 50), so such a code is photographed at another.
     */
    private static Bitmap photoOf(Bitmap code) {
        // Declared outside the loop so that, when no scale decodes, the last one tried (440) is
        // returned instead of null.
        Bitmap photo = null;
        // Scales are tried in order and the first one zxing reads is returned; each photo is the
        // code plus a 40-pixel white border on every side, e.g. 400 gives a 480×480 bitmap with
        // the code from 40 to 440.
        for (int size : new int[]{400, 360, 440}) {
            photo = Bitmap.createBitmap(size + 80, size + 80, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            canvas.drawColor(Color.WHITE);
            // Scaling with filtering off keeps the modules' edges hard, so the binarizer sees
            // black and white without blended grey pixels.
            canvas.drawBitmap(Bitmap.createScaledBitmap(code, size, size, false), 40, 40, null);
            // RGBLuminanceSource takes packed ARGB ints row by row, so the whole bitmap is copied
            // out with its width as the stride.
            int[] pixels = new int[photo.getWidth() * photo.getHeight()];
            photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
            try {
                // The same reader the test relies on: a successful decode returns this photo at
                // once, and any exception means this scale failed and the loop moves on.
                new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(
                        new RGBLuminanceSource(photo.getWidth(), photo.getHeight(), pixels))));
                return photo;
            } catch (Exception e) {
                // another scale
            }
        }
        return photo;
    }

    @After
    public void tearDown() {
        // The pay test acts as the payee on account 1; resetting to account 0 and clearing account
        // 1's config keeps the next test from starting as that user.
        UserConfig.selectedAccount = 0;
        UserConfig.getInstance(1).clearConfig();
        if (app != null) {
            app.stop();
        }
    }

    /** The Receive page shows its colour under the white title, and its records start below the bar. */
    @Test
    public void theReceivePageShowsItsColourAndKeepsItsRecordsBelowTheBar() {
        app = TestApp.signUp("13800000178", "Ann");
        click(app.present(WalletUsdtActivity.instance()).getFragmentView().findViewById(R.id.llCollection));
        PaymentQRCodeActivity receipt = app.top(PaymentQRCodeActivity.class);
        View bar = receipt.getActionBar();
        // The bitmap has the bar's size, so drawing the whole decor view into it keeps only the
        // window's top-left region, which matches the bar only while the bar sits there.
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        app.activity.getWindow().getDecorView().draw(new Canvas(shot));
        // A pixel 4 in from the bar's bottom-right corner, away from the title, must not be plain
        // white: the page's colour has to show behind the bar.
        assertNotEquals(Color.WHITE, shot.getPixel(bar.getWidth() - 4, bar.getHeight() - 4));
        int[] barAt = new int[2];
        int[] listAt = new int[2];
        bar.getLocationOnScreen(barAt);
        receipt.getFragmentView().findViewById(R.id.base_recycler).getLocationOnScreen(listAt);
        // Compared in screen coordinates; equality is allowed, so a list starting flush under the
        // bar passes.
        assertTrue("the records list starts below the bar", listAt[1] >= barAt[1] + bar.getHeight());
    }

    @Test
    public void payBobsReceiptCode() throws Exception {
        app = TestApp.signUp("13800000176", "Ann");
        // Account 0 is the payer; her id keys the pay password, the deposit address and the
        // balance checked at the end.
        int ann = UserConfig.getInstance(0).getClientUserId();
        TLRPC.User bob = TestServer.signUp(app.server, 1, "8613800000177", "Bob");
        UserConfig.getInstance(1).setCurrentUser(bob);
        // The payer's pay password goes into the server state directly, skipping the settings
        // flow; the same digits are typed into the pay popup later.
        app.server.state.module(AccountHandlers.AccountState.class).payPasswords.put(ann, "123456");
        // Bob's receipt code (the stand-in keeps one per user): a fixed one, as about 1 in 200 of the
        // random ones makes a picture that the scanner's reader cannot read at any size tried.
        app.server.state.module(WalletHandlers.WalletState.class).payCodes.put("paybobsreceipt", bob.id);
        // 1000 cents is the 10 the wallet home shows later; the deposit counts only once it is
        // marked paid.
        Billing.markPaid(app.server, Billing.deposit(app.server, WalletHandlers.address(app.server, ann), 1000));

        // Bob saves his receipt code (USDT wallet → Receive → Save) to his album; a photo of it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // From here until the switch back, account 1 acts as the payee, so the wallet screen and
        // Receive page load his data.
        UserConfig.selectedAccount = 1;
        click(app.present(WalletUsdtActivity.instance()).getFragmentView().findViewById(R.id.llCollection));
        View receipt = app.top(PaymentQRCodeActivity.class).getFragmentView();
        // Save only has something to store once the QR image has loaded as a bitmap.
        waitUntil(() -> ((ImageView) receipt.findViewById(R.id.ivQRCode)).getDrawable() instanceof BitmapDrawable);
        click(receipt.findViewById(R.id.tvSave));
        assertEquals(ResUtil.getS(R.string.SaveAlbumHint), ShadowToast.getTextOfLatestToast());
        // The first saved file is decoded, photographed at a scale zxing can read, and added to
        // the gallery as the picture to scan.
        Gallery.add("receipt.png", photoOf(BitmapFactory.decodeFile(Gallery.saved().get(0).getPath())));
        // Every media source reports a 100 ms duration with no preparation delay, so any player
        // that the scan screen prepares under Robolectric gets media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Back to the payer before her wallet opens.
        UserConfig.selectedAccount = 0;

        View home = app.present(WalletUsdtActivity.instance()).getFragmentView();
        TextView balance = home.findViewById(R.id.tvBalance);
        // 1000 cents shows as 10; waiting for it means the wallet's data has loaded before
        // scanning starts.
        waitUntil(() -> "10".contentEquals(balance.getText()));
        click(home.findViewById(R.id.llScan));
        click(app.top(CameraScanActivity.class).getFragmentView().findViewById(R.id.iv_gallery));
        RecyclerView photos = app.top(AlbumFragment.class).getFragmentView().findViewById(R.id.base_recycler);
        // Picking waits until the album lists more than one item; idle then lets queued work
        // settle.
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() > 1);
        idle();
        // An explicit 1080×1920 measure and layout binds the rows, so the next line can find a
        // view holder for the last position.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 1920);
        // The last adapter item is clicked as the receipt photo; decoding it opens the pay screen
        // for the code's owner.
        click(photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView);

        TransferScanActivity pay = app.top(TransferScanActivity.class);
        // The name comes from the pay code resolved on the server, which maps it to the payee's
        // id.
        assertEquals("Bob", pay.tvName.getText().toString());
        KeyboardView keyboard = pay.getFragmentView().findViewById(R.id.numTransferKeyBoardView);
        // -2 is the pad's confirm; with no amount it only raises a toast.
        TransferUsdtTest.pressKey(keyboard, -2);
        assertEquals(ResUtil.getS(R.string.NeedToFillInTheAmountFirst), ShadowToast.getTextOfLatestToast());
        type(pay.etMoney, "2.50");
        TransferUsdtTest.pressKey(keyboard, -2);
        // Three idles let the pay popup's posted steps run before it is fetched as the latest
        // popup.
        idle();
        idle();
        idle();
        PayUsdtPop pop = (PayUsdtPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        type(pop.etPwd, "123456");
        // Returns only once the payment has gone through and the success screen is on top.
        app.top(TransferPaySuccessActivity.class);
        // In cents: 1000 − 250 = 750 left for the payer, 250 received by the payee.
        assertEquals(750, WalletHandlers.balance(app.server, ann));
        assertEquals(250, WalletHandlers.balance(app.server, bob.id));
    }
}
