package org.telegram.ui.mvp.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.userdetail.activity.InfoSettingActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;

import com.guoliao.im.R;

import standin.server.TestServer;

/** A contact's profile and its settings page: block the contact, then delete them. */
@RunWith(RobolectricTestRunner.class)
public class InfoSettingTest {
    private TestApp app;

    @Before
    public void setUp() {
        ContactsTestUsers.forgetEarlierTests();
        app = TestApp.signUp("13900001001", "Ann");
    }

    @After
    public void tearDown() {
        app.stop();
    }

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

    @Test
    public void profileShowsTheContactAndItsSettingsBlockAndDelete() {
        TLRPC.User bob = ContactsTestUsers.stranger(app, "8613900001002", "Bob");
        ContactsController contacts = ContactsController.getInstance(UserConfig.selectedAccount);
        contacts.addContact(bob, false);
        TestApp.waitUntil(() -> contacts.contactsDict.containsKey(bob.id));

        UserDetail4Activity profile = app.present(UserDetail3Activity.instance(bob.id, 0));
        assertEquals("Bob", ((TextView) profile.getFragmentView().findViewById(R.id.tv_head_name)).getText().toString());
        TestApp.click(profile.getFragmentView().findViewById(R.id.iv_title_right_btn));
        InfoSettingActivity settings = app.top(InfoSettingActivity.class);

        TestApp.click(settings.getFragmentView().findViewById(R.id.siv_block_user));
        TestApp.clickDialogButton(true);
        TestApp.waitUntil(() -> blockedOnServer(bob.id));

        TestApp.click(settings.getFragmentView().findViewById(R.id.tv_contact_management));
        TestApp.clickDialogButton(true);
        TestApp.waitUntil(() -> !contacts.contactsDict.containsKey(bob.id));
        assertFalse(ContactsTestUsers.serverContacts().contains(bob.id));
    }
}
