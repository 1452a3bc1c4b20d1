/*
 * Robolectric tests that sign up a fresh user, open UserInfoEditActivity and drive each profile
 * row through its editing screen, then check what the test server holds for the signed-in user.
 * setUp and tearDown bracket every test with a new TestApp, and serverMe reads the server's user
 * record by the client's user id. Helpers tap the action bar's right text button, find dialog
 * items by visible text, force a RecyclerView layout so rows exist to tap, decode the QR image
 * with zxing and ask the server which user a QR uuid belongs to. Most checks poll with
 * TestApp.waitUntil because saves finish asynchronously.
 */
package org.telegram.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.entity.response.CommonLong;
import org.telegram.messenger.UserConfig;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChangeBioActivity;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.editinfo.activity.SetGenderActivity;
import org.telegram.ui.mvp.editinfo.activity.SetNicknameActivity;
import org.telegram.ui.mvp.launch.activity.LoginTypeActivity;
import org.telegram.ui.mvp.otherinfo.activity.MyQrCodeActivity;
import org.telegram.ui.mvp.region.activity.RegionActivity;
import org.telegram.ui.mvp.userdetail.activity.UserAvatarActivity;

import com.guoliao.im.R;

import standin.server.TestServer;

/** Editing my profile from UserInfoEditActivity: nickname, bio, gender, region (what the stand-in then holds). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {
    private TestApp app;
    /**
     * The editor fragment presented on the signed-in app; each test starts its navigation from it.
     */
    private UserInfoEditActivity edit;

    @Before
    public void setUp() {
        // A fresh account per test, and tearDown stops the app after each.
        app = TestApp.signUp("13900000101", "Nina");
        edit = app.present(new UserInfoEditActivity());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private TLRPC.User serverMe() {
        // Looks up the server's record by the id the client holds as signed in, so each check
        // compares against what the server really saved.
        return app.server.state.users.get(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    /** Taps the action bar's right text button (Done / Send). */
    static void submit(BaseFragment fragment) {
        TestApp.click(fragment.getActionBar().createMenu().getItem(-2));
    }

    @Test
    public void nicknameIsSavedAndABlankOneCannotBeSubmitted() {
        TestApp.click(edit.getFragmentView().findViewById(R.id.siv_nickname));
        SetNicknameActivity nickname = app.top(SetNicknameActivity.class);
        // Fetched once and kept, so the later visibility check looks at the same view after the
        // save.
        View done = nickname.getActionBar().createMenu().getItem(-2);
        TestApp.type(nickname.getFragmentView().findViewById(R.id.et_nickname), "   ");
        // A nickname of only spaces leaves Done disabled.
        assertFalse(done.isEnabled());

        TestApp.type(nickname.getFragmentView().findViewById(R.id.et_nickname), "Nina Li");
        submit(nickname);
        // Polls until the server's record carries the new first name.
        TestApp.waitUntil(() -> "Nina Li".equals(serverMe().first_name));
        // a nickname is changed once: the Done button goes
        TestApp.waitUntil(() -> done.getVisibility() == View.GONE);
    }

    @Test
    public void aNicknamePastedOverTheOldOneIsKeptWhole() {
        TestApp.click(edit.getFragmentView().findViewById(R.id.siv_nickname));
        EditText field = app.top(SetNicknameActivity.class).getFragmentView().findViewById(R.id.et_nickname);
        // the whole old name selected and a new one pasted over it
        field.getText().replace(0, field.length(), "Nina Li from Oslo");
        // Replacing the whole range acts like select-all followed by paste; the field must hold
        // exactly the new text, with nothing cut off and nothing left of the old name.
        assertEquals("Nina Li from Oslo", field.getText().toString());
    }

    @Test
    public void bioIsSavedAndTooLongOneIsRefused() {
        TestApp.click(edit.getFragmentView().findViewById(R.id.rl_user_intro));
        ChangeBioActivity bio = app.top(ChangeBioActivity.class);
        View done = bio.getActionBar().createMenu().getItem(-2);
        StringBuilder tooLong = new StringBuilder();
        // Builds a bio of 71 characters to check the refusal.
        for (int i = 0; i < 71; i++) {
            tooLong.append('a');
        }
        TestApp.type(bio.getFragmentView().findViewById(R.id.et_bio), tooLong.toString());
        // Done stays disabled for that length.
        assertFalse(done.isEnabled());

        TestApp.type(bio.getFragmentView().findViewById(R.id.et_bio), "Tea and trains");
        submit(bio);
        // A saved bio returns to the editor.
        TestApp.waitUntil(() -> app.top() == edit);
        TLRPC.TL_users_getFullUser req = new TLRPC.TL_users_getFullUser();
        req.id = new TLRPC.TL_inputUserSelf();
        // The bio lives in UserFull's about field rather than in User, so the server is asked
        // directly for the full user of self.
        TLRPC.UserFull full = TestServer.call(UserConfig.selectedAccount, req);
        assertEquals("Tea and trains", full.about);
    }

    @Test
    public void genderIsSaved() {
        TestApp.click(edit.getFragmentView().findViewById(R.id.siv_gender));
        SetGenderActivity gender = app.top(SetGenderActivity.class);
        // Choosing the female option, then Done, saves sex 2 on the server.
        TestApp.click(gender.getFragmentView().findViewById(R.id.fl_female));
        submit(gender);
        TestApp.waitUntil(() -> serverMe().sex == 2);
        TestApp.waitUntil(() -> app.top() == edit);
    }

    @Test
    public void logOutShowsTheSignInScreensAtOnce() {
        app.openProfileEditorRow(R.id.fl_logout);
        TestApp.clickDialogButton(true);
        app.top(LoginTypeActivity.class);
        // After logout the stack holds only the sign-in screen and nothing from before.
        assertEquals(1, app.activity.getActionBarLayout().fragmentsStack.size());
    }

    @Test
    public void regionIsPickedCountryStateCity() {
        TestApp.click(edit.getFragmentView().findViewById(R.id.siv_region));
        RegionActivity region = app.top(RegionActivity.class);
        // The picker reuses this one list for each level, so each tap replaces its rows with the
        // next level's.
        RecyclerView list = region.getFragmentView().findViewById(R.id.base_recycler);
        tapRow(list, 0);   // China
        tapRow(list, 0);   // Beijing
        tapRow(list, 1);   // Haidian
        // The region is saved inside nick_name as JSON whose user_position field holds another
        // JSON string, hence the double parse below.
        TestApp.waitUntil(() -> serverMe().nick_name != null && serverMe().nick_name.contains("user_position"));
        JsonObject position = JsonParser.parseString(JsonParser.parseString(serverMe().nick_name)
                .getAsJsonObject().get("user_position").getAsString()).getAsJsonObject();
        // Each level is stored as its id in string form.
        assertEquals("1", position.get("country").getAsString());
        assertEquals("11", position.get("state").getAsString());
        assertEquals("2", position.get("city").getAsString());
        // Picking the city closes the picker back to the editor.
        TestApp.waitUntil(() -> app.top() == edit);
    }

    @Test
    public void avatarIsChosenFromTheGalleryAndThenShownFullScreen() throws Exception {
        tapAvatarMenuItem(R.string.ChooseFromGallery);
        // The pick is started for a result, which Robolectric records instead of launching
        // anything.
        Intent pick = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(app.activity.getCacheDir(), "picked.png");
        // A solid 200 by 200 PNG written to the cache dir gives the pick a real file to return.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file uri as the picked result, which starts the upload.
        shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestApp.waitUntil(() -> serverMe().photo instanceof TLRPC.TL_userProfilePhoto);
        TLRPC.User me = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser();
        // Waits until the client's own user has the server's photo id, so the editor knows a photo
        // exists before the tap below.
        TestApp.waitUntil(() -> me.photo != null && me.photo.photo_id == serverMe().photo.photo_id);

        // with a photo, the avatar opens full screen
        TestApp.click(edit.getFragmentView().findViewById(R.id.ll_avatar));
        app.top(UserAvatarActivity.class);
    }

    /** On Android 7 and later another app can only be handed a content uri: the camera writes the photo through it. */
    @Test
    public void avatarIsTakenWithTheCamera() throws Exception {
        // Granted on the application so the capture intent gets started.
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapAvatarMenuItem(R.string.ChooseTakePhoto);
        Intent capture = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app would write into this uri, so the test writes the picture itself.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Writes through the same content resolver a camera app would use.
        try (OutputStream out = app.activity.getContentResolver().openOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Capture results carry no data; the app reads the photo back from the uri it handed out.
        shadowOf(app.activity).receiveResult(capture, Activity.RESULT_OK, null);
        TestApp.waitUntil(() -> serverMe().photo instanceof TLRPC.TL_userProfilePhoto);
    }

    private void tapAvatarMenuItem(int textId) {
        TestApp.click(edit.getFragmentView().findViewById(R.id.ll_avatar));
        // The avatar menu is the latest dialog, and its item is found by its visible string.
        View item = viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.activity.getString(textId));
        // The matching text view may not be the clickable one, so parents are climbed to the first
        // with a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        TestApp.click(item);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string, or null
     * when none does.
     */
    private static View viewWithText(View view, String text) {
        // contentEquals compares against any CharSequence, so spanned text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myQrCardShowsACodeThatFindsMeAndResetMakesTheOldOneStop() {
        TestApp.click(edit.getFragmentView().findViewById(R.id.siv_my_qr_code));
        MyQrCodeActivity card = app.top(MyQrCodeActivity.class);
        ImageView image = card.getFragmentView().findViewById(R.id.mIvQrCode);
        // The code image is drawn asynchronously.
        TestApp.waitUntil(() -> image.getDrawable() != null);
        String code = read(image);
        // The code text is a fixed prefix followed by a uuid.
        assertTrue(code.startsWith("1_bhwl"));
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        // The server resolves the uuid after the prefix to the signed-in user's id.
        assertEquals(me, idOf(code.substring("1_bhwl".length())));

        // Menu item -3 opens the card's options, whose list shows in the latest dialog.
        TestApp.click(card.getActionBar().createMenu().getItem(-3));
        RecyclerView items = ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rv_content);
        tapRow(items, 1);   // reset the QR code
        // The image changes once the reset reaches the server and a new code is drawn.
        TestApp.waitUntil(() -> !code.equals(read(image)));
        // After the reset the old uuid finds nobody, while the new one finds the same user.
        assertEquals(0, idOf(code.substring("1_bhwl".length())));
        assertEquals(me, idOf(read(image).substring("1_bhwl".length())));
    }

    /** The text of the QR code the image view shows. */
    static String read(ImageView image) {
        // The pixels are copied as ARGB ints row by row, with the stride equal to the width.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the image is the code alone, drawn edge to edge
        Map<DecodeHintType, Object> pure = new EnumMap<>(DecodeHintType.class);
        // PURE_BARCODE tells zxing to read the modules straight from the image instead of
        // searching for finder patterns.
        pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), pure).getText();
        } catch (Exception e) {
            // Any decode failure fails the test with its cause attached.
            throw new AssertionError(e);
        }
    }

    /** Whom the stand-in finds by the uuid of a QR card (0: nobody). */
    private static long idOf(String uuid) {
        // The reply may come on another thread, and the AtomicReference carries it to the polling
        // loop.
        AtomicReference<RespResult<CommonLong>> answer = new AtomicReference<>();
        BufferRequest.baseApi().getIdByUuid(uuid).subscribe(answer::set);
        TestApp.waitUntil(() -> answer.get() != null);
        // The outer get unwraps the response to the CommonLong, whose result is the user id.
        return answer.get().get().result;
    }

    private static void tapRow(RecyclerView list, int position) {
        // Lets pending adapter updates settle before the layout.
        TestApp.idle();
        // An explicit measure and layout at 1080 by 1920 binds view holders for the rows that fit,
        // so findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TestApp.click(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
