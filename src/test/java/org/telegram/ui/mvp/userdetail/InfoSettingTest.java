package org.telegram.ui.mvp.userdetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.userdetail.activity.InfoSettingActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;

import com.guoliao.im.R;

import standin.server.TestServer;

/** A contact's profile and its settings page: no groups in common to list; block the contact, then delete them. */
@RunWith(RobolectricTestRunner.class)
public class InfoSettingTest {
    private TestApp app;

    @Before
    public void setUp() {
        // Clears what earlier tests in the same run left behind, before a new user signs up.
        ContactsTestUsers.forgetEarlierTests();
        app = TestApp.signUp("13900001001", "Ann");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Sends getBlocked for the selected account and scans the reply for the id; only the first 100
     * blocked users are looked at.
     */
    private static boolean blockedOnServer(int userId) {
        TLRPC.TL_contacts_getBlocked req = new TLRPC.TL_contacts_getBlocked();
        req.limit = 100;
        TLRPC.contacts_Blocked blocked = TestServer.call(UserConfig.selectedAccount, req);
        for (TLRPC.TL_contactBlocked b : blocked.blocked) {
            if (b.user_id == userId) {
                return true;
            }
        }
        return false;
    }

    /** The contact's profile (as the contacts list opens it), then its settings page. */
    static InfoSettingActivity openSettings(TestApp app, TLRPC.User contact) {
        UserDetail4Activity profile = app.present(UserDetail3Activity.instance(contact.id, 0));
        // The header name is the first sign that the profile page has loaded this contact.
        TestApp.waitUntil(() -> contact.first_name.contentEquals(((TextView) profile.getFragmentView().findViewById(R.id.tv_head_name)).getText()));
        // The full profile the page asks for puts the server's copy of the user in place: let it come first.
        TestApp.waitUntil(() -> MessagesController.getInstance(UserConfig.selectedAccount).getUserFull(contact.id) != null);
        // The title's right button leads to the settings page.
        TestApp.click(profile.getFragmentView().findViewById(R.id.iv_title_right_btn));
        return app.top(InfoSettingActivity.class);
    }

    @Test
    public void profileShowsTheContactAndItsSettingsBlockAndDelete() {
        TLRPC.User bob = ContactsTestUsers.stranger(app, "8613900001002", "Bob");
        ContactsController contacts = ContactsController.getInstance(UserConfig.selectedAccount);
        contacts.addContact(bob, false);
        TestApp.waitUntil(() -> contacts.contactsDict.containsKey(bob.id));

        InfoSettingActivity settings = openSettings(app, bob);
        // no group in common: nothing to list
        TestApp.click(settings.getFragmentView().findViewById(R.id.siv_social_info_together_group));
        // With no groups in common the row opens nothing, so the settings page stays on top.
        assertSame(settings, app.top());

        TestApp.click(settings.getFragmentView().findViewById(R.id.siv_block_user));
        TestApp.clickDialogButton(true);
        // Blocking is confirmed in a dialog and then checked on the server.
        TestApp.waitUntil(() -> blockedOnServer(bob.id));

        TestApp.click(settings.getFragmentView().findViewById(R.id.tv_contact_management));
        TestApp.clickDialogButton(true);
        // Deleting must remove Bob from both the local dictionary and the server's contact list.
        TestApp.waitUntil(() -> !contacts.contactsDict.containsKey(bob.id));
        assertFalse(ContactsTestUsers.serverContacts().contains(bob.id));
    }
}
