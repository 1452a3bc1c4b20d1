package org.telegram.ui.mvp.otherinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.otherinfo.activity.DynamicPrivacyActivity;
import org.telegram.ui.mvp.otherinfo.adapter.DynamicPrivacyAdapter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;

import com.guoliao.im.R;

/** The list of people whose moments I don't see: add one from the contacts (not twice), take them off again. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPrivacyTest {
    private TestApp app;

    @Before
    public void setUp() {
        ContactsTestUsers.forgetEarlierTests();
        app = TestApp.signUp("13900001201", "Ann");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aContactIsAddedToTheListAndTakenOffAgain() {
        ContactsController contacts = ContactsController.getInstance(UserConfig.selectedAccount);
        TLRPC.User bob = ContactsTestUsers.stranger(app, "8613900001202", "Bob");
        contacts.addContact(bob, false);
        TestApp.waitUntil(() -> contacts.contactsDict.containsKey(bob.id));

        DynamicPrivacyActivity privacy = app.present(DynamicPrivacyActivity.instance(10));
        ContactsTestUsers.submit(privacy);
        SelectContactsActivity select = app.top(SelectContactsActivity.class);
        RecyclerView contactsList = select.getFragmentView().findViewById(R.id.base_recycler);
        for (int i = 0; i < contactsList.getAdapter().getItemCount(); i++) {
            TextView name = ContactsTestUsers.rowView(contactsList, i).findViewById(R.id.tv_name);
            if (name != null && "Bob".contentEquals(name.getText())) {
                TestApp.click(ContactsTestUsers.rowView(contactsList, i));
                break;
            }
        }
        ContactsTestUsers.submit(select);
        TestApp.waitUntil(() -> UserUtil.getUserExtend(ContactsTestUsers.asSeenByMe(bob.id)).me_see_user_state == 1);

        RecyclerView list = privacy.getFragmentView().findViewById(R.id.base_recycler);
        TestApp.waitUntil(() -> ((DynamicPrivacyAdapter) list.getAdapter()).getData().size() == 1);
        assertEquals("Bob", ((TextView) ContactsTestUsers.rowView(list, 0).findViewById(R.id.tv_nickname)).getText().toString());

        // who is on the list already can't be picked again
        ContactsTestUsers.submit(privacy);
        SelectContactsActivity again = app.top(SelectContactsActivity.class);
        RecyclerView againList = again.getFragmentView().findViewById(R.id.base_recycler);
        CheckBox bobsBox = null;
        for (int i = 0; i < againList.getAdapter().getItemCount(); i++) {
            View row = ContactsTestUsers.rowView(againList, i);
            TextView name = row.findViewById(R.id.tv_name);
            if (name != null && "Bob".contentEquals(name.getText())) {
                bobsBox = row.findViewById(R.id.cb_select);
            }
        }
        assertTrue(bobsBox.isChecked() && !bobsBox.isEnabled());
        again.finishFragment();
        TestApp.idle();
        TestApp.click(ContactsTestUsers.rowView(list, 0).findViewById(R.id.iv_action));
        TestApp.waitUntil(() -> UserUtil.getUserExtend(ContactsTestUsers.asSeenByMe(bob.id)).me_see_user_state == 0);
        TestApp.waitUntil(() -> ((DynamicPrivacyAdapter) list.getAdapter()).getData().isEmpty());
    }
}
