/*
 * Walks the settings screens opened from the Me tab and its settings menu. Each test changes a
 * value through the UI, often through a radio or number dialog, then checks the stored preference
 * or SharedConfig field, the row's tip and, where one is kept, the server's copy. Most tests
 * restore a saved session; the data test signs up a new one. row, privacy and choose are shared
 * helpers, and choose idles so that the dialog's listener has taken effect before the asserts.
 * Several tests move the Robolectric clock forward to cross time limits such as the auto-lock
 * delay and the retry lockout.
 */
package org.telegram.ui.mvp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.guoliao.im.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.LanguageSelectActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.WallpapersListActivity;
import org.telegram.ui.mvp.setting.activity.AddMeActivity;
import org.telegram.ui.mvp.setting.activity.BlockedUsersActivity;
import org.telegram.ui.mvp.setting.activity.ChatSettingActivity;
import org.telegram.ui.mvp.setting.activity.DataSettingActivity;
import org.telegram.ui.mvp.setting.activity.FontSizeActivity;
import org.telegram.ui.mvp.setting.activity.NotificationSettingActivity;
import org.telegram.ui.mvp.setting.activity.PasscodeLockActivity;
import org.telegram.ui.mvp.setting.activity.PrivacySettingActivity;
import org.telegram.ui.mvp.setting.activity.SetPasscodeLockActivity;
import org.telegram.ui.mvp.setting.activity.StorageUsageActivity;

import standin.server.TestServer;

/**
 * The settings screens that open from the settings menu: notifications, passcode lock, chat
 * settings (font size, wallpaper, language), data and storage, ways to add me, blocked users.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The generic findViewById infers SimpleItemView, so an id of another view type fails with a
     * cast error here.
     */
    private static SimpleItemView row(View screen, int id) {
        return screen.findViewById(id);
    }

    /** Me, then the privacy settings. */
    private PrivacySettingActivity privacy() {
        return SettingsTestUtil.fromMe(app, R.id.siv_privacy_settings, PrivacySettingActivity.class);
    }

    private static void choose(int radioButtonId) {
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group)).check(radioButtonId);
        TestApp.idle();
    }

    @Test
    public void notificationsSwitchVibrationAndReset() {
        app = TestApp.restore();
        NotificationSettingActivity screen = SettingsTestUtil.fromMe(app, R.id.siv_notifications_and_sounds, NotificationSettingActivity.class);
        View view = screen.getFragmentView();
        assertTrue(row(view, R.id.siv_show_notification).isCheck());
        TestApp.click(row(view, R.id.siv_show_notification));
        assertFalse(row(view, R.id.siv_show_notification).isCheck());
        // The switch must reach the notifications controller, not only change the row.
        assertFalse(screen.getNotificationsController().isGlobalNotificationsEnabled(1));

        TestApp.click(row(view, R.id.siv_voip_vibrate));
        choose(R.id.radio_button_4);
        // radio_button_4 stores 4 under "vibrate_calls", and the row's tip reads "Short".
        assertEquals(4, MessagesController.getNotificationsSettings(UserConfig.selectedAccount).getInt("vibrate_calls", 0));
        assertEquals("Short", row(view, R.id.siv_voip_vibrate).getTipText().getText().toString());

        // Reset asks first; the server's answer clears every notification setting.
        TestApp.click(row(view, R.id.siv_reset_all_notifications));
        TestApp.clickDialogButton(true);
        TestApp.waitUntil(() -> row(view, R.id.siv_show_notification).isCheck());
        // The reset removes the key rather than writing a default, so contains returns false.
        assertFalse(MessagesController.getNotificationsSettings(UserConfig.selectedAccount).contains("vibrate_calls"));
    }

    @Test
    public void passcodeIsSetTwiceAlikeThenAutoLockAndFingerprint() {
        app = TestApp.restore();
        // An empty hash means no passcode is set, and the auto-lock row is then hidden.
        SharedConfig.passcodeHash = "";
        TestApp.click(privacy().getFragmentView().findViewById(R.id.siv_passcode_lock));
        PasscodeLockActivity screen = app.top(PasscodeLockActivity.class);
        View view = screen.getFragmentView();
        assertEquals(View.GONE, view.findViewById(R.id.siv_auto_lock).getVisibility());
        TestApp.click(view.findViewById(R.id.siv_passcode));

        SetPasscodeLockActivity set = app.top(SetPasscodeLockActivity.class);
        View setView = set.getFragmentView();
        TestApp.type(setView.findViewById(R.id.et_passcode), "1234");
        // The first Done only stores the entry and asks for it again; nothing is saved until two
        // entries match.
        SettingsTestUtil.clickText(set.getActionBar(), "Done");
        // A second entry that differs is refused and asked again.
        TestApp.type(setView.findViewById(R.id.et_passcode), "4321");
        SettingsTestUtil.clickText(set.getActionBar(), "Done");
        assertEquals("The passcodes do not match", ShadowToast.getTextOfLatestToast());
        // After a mismatch the hash stays empty, so no passcode is set yet.
        assertEquals("", SharedConfig.passcodeHash);
        TestApp.type(setView.findViewById(R.id.et_passcode), "1234");
        SettingsTestUtil.clickText(set.getActionBar(), "Done");
        app.top(PasscodeLockActivity.class);
        assertTrue(SharedConfig.checkPasscode("1234"));
        assertFalse(SharedConfig.checkPasscode("4321"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.siv_auto_lock).getVisibility());

        TestApp.click(view.findViewById(R.id.siv_auto_lock));
        ((android.widget.NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker)).setValue(2);
        TestApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_done));
        assertEquals(300, SharedConfig.autoLockIn);

        // Away longer than that: back in the app, the passcode is asked over every screen.
        app.controller.pause();
        // 301 seconds away is one second past the 300-second limit, so resuming locks the app.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(301));
        app.controller.resume();
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        // The lock view is added as the last child of the content view, above every screen.
        EditText passcode = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.et_passcode);
        // After three wrong ones even the right one waits 5 s.
        for (int i = 0; i < 3; i++) {
            enter(passcode, "4321");
        }
        enter(passcode, "1234");
        assertEquals("Too many attempts. Please try again in 5 seconds.", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedConfig.appLocked);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        enter(passcode, "1234");
        assertFalse(SharedConfig.appLocked);
        // Unlocking removes the lock view from the window.
        assertFalse(passcode.isAttachedToWindow());

        FingerprintManager fingerprints = (FingerprintManager) ApplicationLoader.applicationContext.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager reader = Shadow.extract(fingerprints);
        // The shadow reports fingerprint hardware with one enrolled fingerprint, which the
        // fingerprint row requires.
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        TestApp.click(view.findViewById(R.id.siv_fingerprint));
        TestApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_fingerprint));
        // The shadow reports a successful scan to the pending authentication; idle lets its
        // callback run.
        reader.authenticationSucceeds();
        TestApp.idle();
        assertTrue(SharedConfig.useFingerprint);
        assertTrue(row(view, R.id.siv_fingerprint).isCheck());

        // At the start the app is locked; the fingerprint unlocks it.
        app.finish();
        // A restart with a passcode set starts locked; the fingerprint dialog unlocks it.
        app = app.restart();
        assertTrue(SharedConfig.appLocked);
        TestApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_fingerprint));
        reader.authenticationSucceeds();
        TestApp.idle();
        assertFalse(SharedConfig.appLocked);

        // Opening the passcode screen again first asks for the current passcode.
        TestApp.click(privacy().getFragmentView().findViewById(R.id.siv_passcode_lock));
        SetPasscodeLockActivity verify = app.top(SetPasscodeLockActivity.class);
        TestApp.type(verify.getFragmentView().findViewById(R.id.et_passcode), "1234");
        SettingsTestUtil.clickText(verify.getActionBar(), "Done");
        // With a passcode set, its row turns it off, which empties the hash.
        TestApp.click(app.top(PasscodeLockActivity.class).getFragmentView().findViewById(R.id.siv_passcode));
        assertEquals("", SharedConfig.passcodeHash);
    }

    /** Types the passcode and presses the keyboard's Done. */
    private static void enter(EditText field, String passcode) {
        TestApp.type(field, passcode);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
    }

    @Test
    public void fontSizeLeftWithoutDoneKeepsTheStoredSizeInChats() {
        app = TestApp.restore();
        ChatSettingActivity chat = SettingsTestUtil.fromMe(app, R.id.siv_chat_settings, ChatSettingActivity.class);
        TestApp.click(chat.getFragmentView().findViewById(R.id.siv_font_size));
        View slider = app.top(FontSizeActivity.class).getFragmentView().findViewById(R.id.font_size_view);
        long now = SystemClock.uptimeMillis();
        // A down and up at the right edge, at half height, picks the slider's last step.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        app.activity.onBackPressed();
        app.top(ChatSettingActivity.class);
        // Without Done, chats keep the stored size; the tolerance covers rounding of the
        // density-scaled value.
        assertEquals(AndroidUtilities.dp(SharedConfig.fontSize), Theme.chat_msgTextPaint.getTextSize(), 0.5f);
    }

    @Test
    public void fontSizeWallpaperAndLanguage() {
        app = TestApp.restore();
        ChatSettingActivity chat = SettingsTestUtil.fromMe(app, R.id.siv_chat_settings, ChatSettingActivity.class);
        TestApp.click(chat.getFragmentView().findViewById(R.id.siv_font_size));
        FontSizeActivity font = app.top(FontSizeActivity.class);
        View slider = font.getFragmentView().findViewById(R.id.font_size_view);
        // The preview holds three message bubbles.
        assertEquals(3, ((android.view.ViewGroup) font.getFragmentView().findViewById(R.id.ll_messages)).getChildCount());
        // The last step of the slider: the largest size; the preview bubbles take it at once.
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        TestApp.idle();
        // The last step is size 30, applied to the shared message paint at once, before Done.
        assertEquals(AndroidUtilities.dp(30), Theme.chat_msgTextPaint.getTextSize(), 0.5f);
        SettingsTestUtil.clickText(font.getActionBar(), "Done");
        assertEquals(30, SharedConfig.fontSize);
        // The preference key is read exactly as it is stored, "fons_size".
        assertEquals(30, MessagesController.getGlobalMainSettings().getInt("fons_size", 0));
        app.top(ChatSettingActivity.class);
        assertEquals("30", row(chat.getFragmentView(), R.id.siv_font_size).getTipText().getText().toString());

        TestApp.click(chat.getFragmentView().findViewById(R.id.siv_wallpaper));
        SettingsTestUtil.clickText(app.top(WallpapersListActivity.class).getFragmentView(), "Dark");
        assertEquals(0xff40474f, WallpapersListActivity.getSelectedColor());
        Bundle me = new Bundle();
        me.putInt("user_id", UserConfig.getInstance(0).getClientUserId());
        // A chat with the signed-in user, opened after the choice, must draw the chosen colour as
        // its background.
        assertEquals(0xff40474f, ((ColorDrawable) app.present(new ChatActivity(me)).getFragmentView().getBackground()).getColor());

        // Three back presses close the chat, the wallpaper list and the chat settings, returning
        // to Me.
        app.activity.onBackPressed();
        TestApp.idle();
        app.activity.onBackPressed();
        TestApp.idle();
        app.activity.onBackPressed();
        LanguageSelectActivity language = SettingsTestUtil.fromMe(app, R.id.siv_language, LanguageSelectActivity.class);
        // Only the languages whose strings the app has (English) are offered.
        assertFalse(SettingsTestUtil.has(language.getFragmentView(), "简体中文"));
        SettingsTestUtil.clickText(language.getFragmentView(), "English");
        assertEquals("en", MessagesController.getGlobalMainSettings().getString("language", ""));
        assertEquals("en", LocaleController.getCurrentLocale().getLanguage());
        SettingsTestUtil.clickText(language.getFragmentView(), "System language");
        // The default "x" would make a missing key fail; the system language is stored as an empty
        // string.
        assertEquals("", MessagesController.getGlobalMainSettings().getString("language", "x"));
    }

    @Test
    public void dataSaverForCallsCacheClearedAndKeepMedia() throws IOException {
        // A new account: the saved one's chats tab draws its groups' avatars into the cache in the
        // background, also after the cache is emptied below.
        app = TestApp.signUp("13800000291", "Ann");
        DataSettingActivity data = SettingsTestUtil.fromMe(app, R.id.siv_data_settings, DataSettingActivity.class);
        TestApp.click(data.getFragmentView().findViewById(R.id.siv_use_less_traffic));
        choose(R.id.radio_button_3);
        // radio_button_3 stores 2 under "VoipDataSaving" and shows "Always" as the tip.
        assertEquals(2, MessagesController.getGlobalMainSettings().getInt("VoipDataSaving", -1));
        assertEquals("Always", row(data.getFragmentView(), R.id.siv_use_less_traffic).getTipText().getText().toString());

        // The device's storage: 1000 blocks, 400 free; a cached photo of 2 KB and nothing else.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        // Every media directory from MEDIA_DIR_IMAGE up to MEDIA_DIR_CACHE inclusive is emptied,
        // so the 2 KB photo is the only cached file.
        for (int type = FileLoader.MEDIA_DIR_IMAGE; type <= FileLoader.MEDIA_DIR_CACHE; type++) {
            Utilities.clearDir(FileLoader.checkDirectory(type).getAbsolutePath(), 0, Long.MAX_VALUE, true);
        }
        File photo = new File(FileLoader.checkDirectory(FileLoader.MEDIA_DIR_IMAGE), "cached.jpg");
        // 2048 bytes is shown as "2.0 KB" in the toast after clearing.
        Files.write(photo.toPath(), new byte[2048]);
        TestApp.click(data.getFragmentView().findViewById(R.id.siv_storage_usage));
        StorageUsageActivity storage = app.top(StorageUsageActivity.class);
        View view = storage.getFragmentView();
        // The sizes are computed in the background; the calculating overlay hides when they are
        // done.
        TestApp.waitUntil(() -> view.findViewById(R.id.fl_calculating).getVisibility() != View.VISIBLE);
        TestApp.click(view.findViewById(R.id.tv_manage_storage));
        Screen.tapInDialog("Clear media cache");
        TestApp.waitUntil(() -> !photo.exists());
        TestApp.waitUntil(() -> "2.0 KB of cache cleared".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.click(view.findViewById(R.id.siv_keep_media));
        choose(R.id.radio_button_3);
        // radio_button_3 sets keepMedia to 0.
        assertEquals(0, SharedConfig.keepMedia);
    }

    @Test
    public void waysToAddMeAreKeptOnTheServer() {
        app = TestApp.restore();
        TLRPC.User me = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser();
        // The phone row toggles bit 2 of the search state, so XOR gives the expected value: before
        // 3 gives 1, before 1 gives 3.
        int before = UserUtil.getUserSearchState(me);
        TestApp.click(privacy().getFragmentView().findViewById(R.id.siv_add_me_way));
        AddMeActivity screen = app.top(AddMeActivity.class);
        TestApp.click(screen.getFragmentView().findViewById(R.id.siv_by_phone));
        TestApp.waitUntil(() -> UserUtil.getUserSearchState(UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser()) == (before ^ 2));
        // The row is checked exactly when bit 2 was clear before, that is, when it is set now.
        assertEquals((before & 2) == 0, row(screen.getFragmentView(), R.id.siv_by_phone).isCheck());
        TLRPC.User onServer;
        synchronized (app.server.state) {
            // The server's user is read under the state lock, since the server thread writes it.
            onServer = app.server.state.users.get(me.id);
        }
        UserExtend extend = UserUtil.getUserExtend(onServer);
        assertEquals(before ^ 2, extend.user_search_state);
    }

    @Test
    public void blockedUserIsListedAndUnblocked() {
        app = TestApp.restore();
        // Account slot 2 signs up the user to block; unlike contact, this number is not
        // zero-padded.
        TLRPC.User other = TestServer.signUp(app.server, 2, "86139" + (System.nanoTime() % 100000000L), "Blocked");
        TLRPC.TL_contacts_block block = new TLRPC.TL_contacts_block();
        TLRPC.TL_inputUser input = new TLRPC.TL_inputUser();
        input.user_id = other.id;
        block.id = input;
        // The block is sent straight to the server, so the screens must learn of it by loading.
        TestServer.call(UserConfig.selectedAccount, block);

        // The privacy screen counts them; its row opens the list.
        PrivacySettingActivity hub = privacy();
        // The hub's tip changes from "No blocked users" once it has loaded the server's list.
        TestApp.waitUntil(() -> !"No blocked users".equals(row(hub.getFragmentView(), R.id.siv_blocked_users).getTipText().getText().toString()));
        TestApp.click(hub.getFragmentView().findViewById(R.id.siv_blocked_users));
        BlockedUsersActivity screen = app.top(BlockedUsersActivity.class);
        TestApp.waitUntil(() -> SettingsTestUtil.has(screen.getFragmentView(), "Blocked"));
        SettingsTestUtil.clickText(screen.getFragmentView(), "Blocked");
        // Tapping the blocked user asks to unblock; confirming empties the list.
        TestApp.clickDialogButton(true);
        TestApp.waitUntil(() -> screen.getFragmentView().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        TLRPC.TL_contacts_getBlocked get = new TLRPC.TL_contacts_getBlocked();
        get.limit = 100;
        // The server's own list, up to 100 entries, must be empty too.
        TLRPC.contacts_Blocked blocked = TestServer.call(UserConfig.selectedAccount, get);
        assertTrue(blocked.blocked.isEmpty());
    }

    @Test
    public void accountSelfDestructPeriodIsSent() {
        app = TestApp.restore();
        PrivacySettingActivity screen = privacy();
        TestApp.click(screen.getFragmentView().findViewById(R.id.siv_retention));
        // radio_button_5 is the one-year choice: 365 days, shown as "1 year".
        choose(R.id.radio_button_5);
        TestApp.waitUntil(() -> screen.getContactsController().getDeleteAccountTTL() == 365);
        TestApp.waitUntil(() -> "1 year".equals(row(screen.getFragmentView(), R.id.siv_retention).getTipText().getText().toString()));
        // A direct server read confirms that the period was sent, not only cached.
        TLRPC.TL_accountDaysTTL ttl = TestServer.call(UserConfig.selectedAccount, new TLRPC.TL_account_getAccountTTL());
        assertEquals(365, ttl.days);
    }
}
