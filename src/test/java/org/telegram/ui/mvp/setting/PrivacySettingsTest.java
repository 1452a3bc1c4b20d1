/*
 * Exercises the Me tab and the privacy screens through the UI, storing each choice on the test
 * server and then reading it back. Every test restores a saved session, so contacts added by
 * earlier tests are still listed, and the pickers have to scroll to find a name. contact adds a
 * fresh contact, pick and tapContact drive the shared SelectContactsActivity picker, tip reads a
 * SimpleItemView row's tip, and labelsNamed counts labels by asking the server directly. Each test
 * assigns app first so that tearDown can stop it.
 */
package org.telegram.ui.mvp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.device.activity.DevicesActivity;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.setting.activity.ChatSettingActivity;
import org.telegram.ui.mvp.setting.activity.CreateLabelActivity;
import org.telegram.ui.mvp.setting.activity.DataSettingActivity;
import org.telegram.ui.mvp.setting.activity.NotificationSettingActivity;
import org.telegram.ui.mvp.setting.activity.PrivacyControlActivity;
import org.telegram.ui.mvp.setting.activity.PrivacySettingActivity;
import org.telegram.ui.mvp.setting.activity.PrivacyUserActivity;
import org.telegram.ui.mvp.setting.activity.ProxySettingActivity;
import org.telegram.ui.mvp.setting.activity.SettingActivity;
import org.telegram.ui.mvp.setting.activity.UserLabelActivity;

import standin.server.MomentsHandlers;
import standin.server.TestServer;

/**
 * The Me tab and its settings menu, and the privacy hub: who sees my last seen (with an exception),
 * who is kept from my moments, how far back others see them, and moment labels; each kept on the stand-in and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {
    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void meTabShowsMeAndTheSettingsMenuOpensEachScreen() {
        app = TestApp.restore();
        TLRPC.User me = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser();
        View page = SettingsTestUtil.me(app);
        // The name is filled in asynchronously after the tab opens, hence the wait.
        TestApp.waitUntil(() -> me.first_name.equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString()));
        // Removing every non-digit and comparing only the end of the text accepts any formatting
        // or prefix in front of the stored phone.
        assertTrue(((TextView) page.findViewById(R.id.tv_phone_number)).getText().toString().replaceAll("\\D", "").endsWith(me.phone));

        SettingActivity menu = SettingsTestUtil.fromMe(app, R.id.siv_settings, SettingActivity.class);
        // rows and screens are parallel arrays: row i must open screens[i].
        int[] rows = {R.id.siv_notifications_and_sounds, R.id.siv_privacy_settings, R.id.siv_data_settings,
                R.id.siv_chat_settings, R.id.siv_devices, R.id.siv_proxy_settings};
        Class<?>[] screens = {NotificationSettingActivity.class, PrivacySettingActivity.class, DataSettingActivity.class,
                ChatSettingActivity.class, DevicesActivity.class, ProxySettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            TestApp.click(menu.getFragmentView().findViewById(rows[i]));
            app.top(screens[i].asSubclass(BaseFragment.class));
            app.activity.onBackPressed();
            TestApp.idle();
            // Back must return to the very same SettingActivity instance, not a new one.
            assertEquals(menu, app.top(SettingActivity.class));
        }
    }

    @Test
    public void lastSeenByContactsButOneIsReadBackAfterReopening() {
        app = TestApp.restore();
        // The user must already be a contact, because the never-allow picker offers contacts.
        TLRPC.User other = contact("Quirin");
        PrivacySettingActivity hub = SettingsTestUtil.fromMe(app, R.id.siv_privacy_settings, PrivacySettingActivity.class);
        TestApp.click(hub.getFragmentView().findViewById(R.id.siv_online_state));
        PrivacyControlActivity control = app.top(PrivacyControlActivity.class);
        View view = control.getFragmentView();
        // The base choice is picked first, then the exception list is opened on top of it.
        TestApp.click(view.findViewById(R.id.siv_contacts));
        TestApp.click(view.findViewById(R.id.siv_never_allow));
        PrivacyUserActivity never = app.top(PrivacyUserActivity.class);
        pick(never, R.id.tv_add, "Quirin");
        TestApp.waitUntil(() -> Screen.text(never.getFragmentView(), "Quirin") != null);
        app.activity.onBackPressed();
        TestApp.idle();
        // The control screen shows the exception count before Done sends anything.
        assertEquals("1 users", tip(view, R.id.siv_never_allow));
        SettingsTestUtil.clickText(control.getActionBar(), "Done");
        app.top(PrivacySettingActivity.class);
        // After Done, one never-allow user shows in the hub's tip as "My contacts(-1)".
        TestApp.waitUntil(() -> "My contacts(-1)".equals(tip(hub.getFragmentView(), R.id.siv_online_state)));

        // Reopened, with what the app held forgotten: the hub and the control read the server's rules.
        app.activity.onBackPressed();
        // Clearing the cached rules for key 0 makes the next screens fetch them again, so the
        // asserts below prove that the server kept them.
        ContactsController.getInstance(UserConfig.selectedAccount).setPrivacyRules(null, 0);
        PrivacySettingActivity again = SettingsTestUtil.fromMe(app, R.id.siv_privacy_settings, PrivacySettingActivity.class);
        TestApp.waitUntil(() -> "My contacts(-1)".equals(tip(again.getFragmentView(), R.id.siv_online_state)));
        TestApp.click(again.getFragmentView().findViewById(R.id.siv_online_state));
        View reopened = app.top(PrivacyControlActivity.class).getFragmentView();
        assertEquals("✓", tip(reopened, R.id.siv_contacts));
        assertEquals("1 users", tip(reopened, R.id.siv_never_allow));
        ArrayList<TLRPC.PrivacyRule> rules = ContactsController.getInstance(UserConfig.selectedAccount).getPrivacyRules(0);
        // The server keeps the disallow rule first and the allow-contacts rule second.
        assertTrue(rules.get(0) instanceof TLRPC.TL_privacyValueDisallowUsers);
        // The cast unboxes the stored id, so the numbers are compared rather than an int with an
        // Integer object.
        assertEquals(other.id, (int) rules.get(0).users.get(0));
        assertTrue(rules.get(1) instanceof TLRPC.TL_privacyValueAllowContacts);
    }

    @Test
    public void momentsHiddenFromAUserUntilRemoved() {
        app = TestApp.restore();
        contact("Ursel");
        PrivacySettingActivity hub = SettingsTestUtil.fromMe(app, R.id.siv_privacy_settings, PrivacySettingActivity.class);
        TestApp.click(hub.getFragmentView().findViewById(R.id.siv_dont_let_see));
        PrivacyUserActivity hidden = app.top(PrivacyUserActivity.class);
        pick(hidden, R.id.tv_add, "Ursel");
        TestApp.waitUntil(() -> Screen.text(hidden.getFragmentView(), "Ursel") != null);
        // Leaving the list does not clear it on the server; the reopened list below must show the
        // user again.
        app.activity.onBackPressed();
        TestApp.idle();

        // Opened again, the list comes from the server.
        TestApp.click(hub.getFragmentView().findViewById(R.id.siv_dont_let_see));
        PrivacyUserActivity again = app.top(PrivacyUserActivity.class);
        TestApp.waitUntil(() -> Screen.text(again.getFragmentView(), "Ursel") != null);
        // Removing asks first; a cancel keeps the user.
        pick(again, R.id.tv_remove, "Ursel");
        // Cancelling the confirmation keeps the picker on top with the selection intact, so
        // submitting again asks once more.
        TestApp.clickDialogButton(false);
        assertTrue(app.top() instanceof SelectContactsActivity);
        ContactsTestUsers.submit(app.top());
        TestApp.clickDialogButton(true);
        // Confirming sends the removal and reports it with this toast.
        assertEquals("User removed", ShadowToast.getTextOfLatestToast());
        // The list is the server's again, without the user.
        TestApp.waitUntil(() -> Screen.text(again.getFragmentView(), "Ursel") == null);
    }

    /** The remove picker keeps a picked user ticked when typing in its search field rebuilds the list. */
    @Test
    public void aPickedUserStaysTickedWhenTheRemoveListIsRebuilt() {
        app = TestApp.restore();
        contact("Vera");
        PrivacySettingActivity hub = SettingsTestUtil.fromMe(app, R.id.siv_privacy_settings, PrivacySettingActivity.class);
        TestApp.click(hub.getFragmentView().findViewById(R.id.siv_dont_let_see));
        PrivacyUserActivity hidden = app.top(PrivacyUserActivity.class);
        pick(hidden, R.id.tv_add, "Vera");
        TestApp.waitUntil(() -> Screen.text(hidden.getFragmentView(), "Vera") != null);

        TestApp.click(hidden.getFragmentView().findViewById(R.id.tv_remove));
        SelectContactsActivity picker = app.top(SelectContactsActivity.class);
        RecyclerView list = picker.getFragmentView().findViewById(R.id.base_recycler);
        tapContact(picker, "Vera");
        // The first item object is kept so that identity comparison can tell when typing has
        // rebuilt the list with new objects.
        Object shown = picker.mAdapter.getData().get(0);
        TestApp.type(picker.getFragmentView().findViewById(R.id.et_search), "V");
        TestApp.waitUntil(() -> {
            // Idling on every poll lets the search's posted work run between checks.
            TestApp.idle();
            return picker.mAdapter.getData().get(0) != shown;
        });
        CheckBox tick = Screen.row(list, "Vera").findViewById(R.id.cb_select);
        // The tick has to come from the remembered selection, since the row view was rebuilt.
        assertTrue(tick.isChecked());
        // A tap on the field (once it has the focus) turns to the search, without the letter bar.
        TestApp.click(picker.getFragmentView().findViewById(R.id.et_search));
        assertEquals(View.GONE, picker.getFragmentView().findViewById(R.id.base_letter_bar).getVisibility());
    }

    @Test
    public void howFarBackOthersSeeMyMomentsIsSentAndShownAgain() {
        app = TestApp.restore();
        // The start's loads put the user anew, and the dialog changes the user it found on opening:
        // it opens once they are in, as a user's tap would (seen failing in a full run otherwise).
        TestApp.awaitAnswers();
        // The client user id is the key of the server's lookBack map.
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        PrivacySettingActivity hub = SettingsTestUtil.fromMe(app, R.id.siv_privacy_settings, PrivacySettingActivity.class);
        TestApp.click(hub.getFragmentView().findViewById(R.id.siv_dynamic_ranges));
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group)).check(R.id.radio_button_3);
        TestApp.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server state is also written from the server's thread, so it is read under its lock.
        synchronized (app.server.state) {
            // radio_button_3 stands for three days, sent in seconds: 3 × 24 × 3600 = 259200.
            assertEquals(3 * 24 * 3600, (int) app.server.state.module(MomentsHandlers.MomentsState.class).lookBack.get(me));
        }
        TestApp.click(hub.getFragmentView().findViewById(R.id.siv_dynamic_ranges));
        // The reopened dialog preselects the stored range.
        assertEquals(R.id.radio_button_3, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group)).getCheckedRadioButtonId());
    }

    @Test
    public void labelIsMadeWithAMemberThenDeleted() {
        app = TestApp.restore();
        contact("Wendelin");
        PrivacySettingActivity hub = SettingsTestUtil.fromMe(app, R.id.siv_privacy_settings, PrivacySettingActivity.class);
        TestApp.click(hub.getFragmentView().findViewById(R.id.siv_dynamic_grouping));
        CreateLabelActivity labels = app.top(CreateLabelActivity.class);
        // The "New label" row appears once the label list has loaded.
        TestApp.waitUntil(() -> Screen.text(labels.getFragmentView(), "New label") != null);
        Screen.tapRow(labels.getFragmentView(), "New label");
        UserLabelActivity label = app.top(UserLabelActivity.class);
        // The add tile, the only one while the label has no member.
        RecyclerView grid = label.getFragmentView().findViewById(R.id.base_recycler);
        // While the label has no members, the only grid child is the add tile, at index 0.
        TestApp.click(grid.getChildAt(0).findViewById(R.id.civ_avatar));
        SelectContactsActivity picker = app.top(SelectContactsActivity.class);
        tapContact(picker, "Wendelin");
        ContactsTestUsers.submit(picker);
        app.top(UserLabelActivity.class);
        TestApp.type(label.getFragmentView().findViewById(R.id.et_name), "Hikers");
        SettingsTestUtil.clickText(label.getActionBar(), "Save");
        app.top(CreateLabelActivity.class);
        // The saved label is listed with its member count in parentheses: one member gives
        // "Hikers(1)".
        TestApp.waitUntil(() -> Screen.text(labels.getFragmentView(), "Hikers(1)") != null);
        assertTrue(Screen.texts(labels.getFragmentView()).contains("Wendelin"));

        // A second label of the same name is refused: the editor stays open, the server keeps one.
        Screen.tapRow(labels.getFragmentView(), "New label");
        UserLabelActivity twin = app.top(UserLabelActivity.class);
        TestApp.type(twin.getFragmentView().findViewById(R.id.et_name), "Hikers");
        SettingsTestUtil.clickText(twin.getActionBar(), "Save");
        // The answer ends the request's progress dialog.
        TestApp.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The refused save leaves the twin editor on top, and the server still holds only one
        // "Hikers".
        assertEquals(twin, app.top());
        assertEquals(1, labelsNamed("Hikers"));
        // Back discards the unsaved twin editor.
        app.activity.onBackPressed();
        app.top(CreateLabelActivity.class);

        Screen.tapRow(labels.getFragmentView(), "Hikers(1)");
        UserLabelActivity edit = app.top(UserLabelActivity.class);
        TestApp.click(edit.getFragmentView().findViewById(R.id.tv_delete_label));
        // Deleting asks first; confirming removes the label from the list and from the server.
        TestApp.clickDialogButton(true);
        app.top(CreateLabelActivity.class);
        TestApp.waitUntil(() -> Screen.text(labels.getFragmentView(), "Hikers(1)") == null);
        assertEquals(0, labelsNamed("Hikers"));
    }

    /**
     * Fetches every label from the server and counts those whose name equals name exactly. It
     * returns 0 when there are none, and duplicates each count, so a result of 1 shows no second
     * copy was kept.
     */
    private static int labelsNamed(String name) {
        TLRPC.Vector onServer = TestServer.call(UserConfig.selectedAccount, new TLRPC.TL_users_getLabelUserIds());
        int count = 0;
        for (Object label : onServer.objects) {
            count += name.equals(((TLRPC.LabelUserIds) label).label) ? 1 : 0;
        }
        return count;
    }

    /** A new user whom the signed-in user adds to the contacts (as the profile's button does). */
    private TLRPC.User contact(String name) {
        // The number is "86137" plus nanoTime mod 10^8, zero-padded to eight digits (…12345 gives
        // "00012345"), so each call very likely gets a new number even across restored sessions.
        TLRPC.User user = ContactsTestUsers.stranger(app, "86137" + String.format("%08d", System.nanoTime() % 100000000L), name);
        ContactsController contacts = ContactsController.getInstance(UserConfig.selectedAccount);
        contacts.addContact(user, false);
        // addContact completes asynchronously, so the helper returns only once the controller
        // knows the contact.
        TestApp.waitUntil(() -> contacts.hasContact(user.id));
        return user;
    }

    /** On the privacy list, the add or remove button, then the user in the picker, then Done. */
    private void pick(PrivacyUserActivity list, int button, String name) {
        // The order matters: the button opens the picker, the row is ticked, and submit returns to
        // the list.
        TestApp.click(list.getFragmentView().findViewById(button));
        SelectContactsActivity picker = app.top(SelectContactsActivity.class);
        tapContact(picker, name);
        ContactsTestUsers.submit(picker);
    }

    /** Taps the contact's row of the picker, scrolled to it first (earlier tests' contacts are listed too). */
    private static void tapContact(SelectContactsActivity picker, String name) {
        RecyclerView list = picker.getFragmentView().findViewById(R.id.base_recycler);
        // Scrolls one position at a time until the named row is bound or the list ends; if it is
        // never found, tapRow is still reached.
        for (int i = 0; Screen.text(list, name) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestApp.idle();
        }
        Screen.tapRow(list, name);
    }

    private static String tip(View root, int rowId) {
        // The row must be a SimpleItemView, or the cast fails.
        return ((SimpleItemView) root.findViewById(rowId)).getTipText().getText().toString();
    }
}
