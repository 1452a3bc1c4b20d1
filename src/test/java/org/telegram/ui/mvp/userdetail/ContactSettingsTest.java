/*
 * Opens Bob's settings page from Ann's side, with Bob added as her contact, and checks what those
 * settings write back. setUp waits until the contact is in the local contacts dictionary before it
 * opens the profile. Changes are read back through ContactsTestUsers.asSeenByMe and
 * UserUtil.getUserExtend, so they are checked on the user as Ann's account holds it, not only on
 * screen.
 */
package org.telegram.ui.mvp.userdetail;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.otherinfo.activity.FriendAuthorityActivity;
import org.telegram.ui.mvp.userdetail.activity.InfoSettingActivity;
import org.telegram.ui.mvp.userdetail.activity.SetRemarkNameActivity;

import com.guoliao.im.R;

/**
 * My settings for one contact, from their profile: remark name and description, the friend's permissions;
 * the rows that name the contact mid-sentence.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSettingsTest {
    private TestApp app;
    private TLRPC.User bob;
    private InfoSettingActivity settings;

    @Before
    public void setUp() {
        app = TestApp.signUp("13900000301", "Ann");
        bob = ContactsTestUsers.stranger(app, "8613900000302", "Bob");
        ContactsController contacts = ContactsController.getInstance(UserConfig.selectedAccount);
        contacts.addContact(bob, false);
        TestApp.waitUntil(() -> contacts.contactsDict.containsKey(bob.id));
        settings = InfoSettingTest.openSettings(app, bob);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void remarkNameAndDescriptionAreSavedAndNoChangeJustCloses() {
        // The first pass submits the remark page untouched: it must close and leave the settings
        // page on top, with nothing else pushed.
        TestApp.click(settings.getFragmentView().findViewById(R.id.siv_edit_remark_name));
        SetRemarkNameActivity same = app.top(SetRemarkNameActivity.class);
        ContactsTestUsers.submit(same);
        ContactsTestUsers.awaitClosed(app, same);
        assertSame(settings, app.top());

        TestApp.click(settings.getFragmentView().findViewById(R.id.siv_edit_remark_name));
        SetRemarkNameActivity remark = app.top(SetRemarkNameActivity.class);
        TestApp.type(remark.getFragmentView().findViewById(R.id.et_remark_name), "Bobby");
        TestApp.type(remark.getFragmentView().findViewById(R.id.et_description), "met at the station");
        ContactsTestUsers.submit(remark);
        // The remark name replaces first_name on Ann's copy of Bob, and the description lands in
        // the user's extension as desc.
        TestApp.waitUntil(() -> "Bobby".equals(ContactsTestUsers.asSeenByMe(bob.id).first_name));
        TestApp.waitUntil(() -> "met at the station".equals(UserUtil.getUserExtend(ContactsTestUsers.asSeenByMe(bob.id)).desc));
        ContactsTestUsers.awaitClosed(app, remark);
        SimpleItemView row = settings.getFragmentView().findViewById(R.id.siv_edit_remark_name);
        // Once the page is back, the settings row shows the new remark as its tip text.
        TestApp.waitUntil(() -> "Bobby".contentEquals(row.getTipText().getText()));
    }

    @Test
    public void rowsNameTheContactMidSentence() {
        // Checks the row phrases with "them" in the contact's place, each directly followed by "|"
        // in what Screen.texts returns.
        String shown = Screen.texts(settings.getFragmentView());
        assertTrue(shown, shown.contains("Recommend them to friends|"));
        assertTrue(shown, shown.contains("Groups in common with them|"));
    }

    @Test
    public void permissionsAreSentOneByOne() {
        // The first friend-authority row opens the permissions page; its dynamic section is kept
        // here so it can be checked later.
        TestApp.click(settings.getFragmentView().findViewById(R.id.siv_friend_authority_1));
        FriendAuthorityActivity authority = app.top(FriendAuthorityActivity.class);
        View dynamic = authority.getFragmentView().findViewById(R.id.ll_dynamic_authority);
        // Each switch is sent on its own: the matching state on Ann's copy of Bob must turn 1
        // before the next one is tapped.
        TestApp.click(authority.getFragmentView().findViewById(R.id.siv_dont_let_him_see));
        TestApp.waitUntil(() -> UserUtil.getUserExtend(ContactsTestUsers.asSeenByMe(bob.id)).user_see_me_state == 1);
        TestApp.click(authority.getFragmentView().findViewById(R.id.siv_dont_look_his));
        TestApp.waitUntil(() -> UserUtil.getUserExtend(ContactsTestUsers.asSeenByMe(bob.id)).me_see_user_state == 1);

        // Only-chat sets the mutual state and hides the dynamic section, and the page stays open
        // instead of closing.
        TestApp.click(authority.getFragmentView().findViewById(R.id.siv_only_chat));
        TestApp.waitUntil(() -> UserUtil.getUserExtend(ContactsTestUsers.asSeenByMe(bob.id)).me_user_mutual_state == 1);
        TestApp.waitUntil(() -> dynamic.getVisibility() == View.GONE);
        assertSame(authority, app.top());
    }
}
