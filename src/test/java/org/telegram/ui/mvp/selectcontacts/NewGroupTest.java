/*
 * Creates a group from the contacts tab's plus menu and follows it through. Ann adds Bob, who adds
 * her back, and Carol, who does not; the contact picker must refuse Carol with a dialog and take
 * Bob. After the name screen, the server's channel list must hold a group named Trip with two
 * members, and the group must show at once both in the chats tab and under My groups.
 */
package org.telegram.ui.mvp.selectcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.TLMessageChats;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNameActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.mychats.activity.MyChatsActivity;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;

import com.guoliao.im.R;

/** A new group from the contacts tab: pick mutual contacts, name the group; the stand-in holds it. */
@RunWith(RobolectricTestRunner.class)
public class NewGroupTest {
    private TestApp app;

    @Before
    public void setUp() {
        ContactsTestUsers.forgetEarlierTests();
        app = TestApp.signUp("13900001101", "Ann");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The row of the picker whose name is the text. */
    private static int row(RecyclerView list, String text) {
        // Rows without a tv_name view are passed over instead of failing the lookup.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = ContactsTestUsers.rowView(list, i).findViewById(R.id.tv_name);
            if (name != null && text.contentEquals(name.getText())) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void pickedMutualContactsBecomeTheMembersOfTheNamedGroup() {
        ContactsController contacts = ContactsController.getInstance(UserConfig.selectedAccount);
        TLRPC.User bob = ContactsTestUsers.stranger(app, "8613900001102", "Bob");
        // Bob is added first and then adds Ann back, which makes him a mutual contact; Carol,
        // added after, gets no such step.
        contacts.addContact(bob, false);
        ContactsTestUsers.addsMeBack();
        TLRPC.User carol = ContactsTestUsers.stranger(app, "8613900001103", "Carol");
        contacts.addContact(carol, false);
        // Both must be in the client's contacts before the picker opens, or it could load without
        // them.
        TestApp.waitUntil(() -> contacts.contactsDict.containsKey(bob.id) && contacts.contactsDict.containsKey(carol.id));

        MainActivity main = app.top(MainActivity.class);
        TestApp.click(main.getFragmentView().findViewById(R.id.tab_contacts));
        ContactsTestUsers.plusMenu(app, 11);

        // Carol hasn't added Ann: she can't be invited
        SelectContactsActivity select = app.top(SelectContactsActivity.class);
        RecyclerView list = select.getFragmentView().findViewById(R.id.base_recycler);
        // Carol's checkbox stays hidden because she is not mutual; waiting for that also waits for
        // the list to load.
        TestApp.waitUntil(() -> ContactsTestUsers.rowView(list, row(list, "Carol")).findViewById(R.id.cb_select).getVisibility() != View.VISIBLE);
        TestApp.click(ContactsTestUsers.rowView(list, row(list, "Carol")));
        // Tapping Carol brings up a dialog naming her; it is closed with the positive button, and
        // she is left unpicked.
        assertTrue(TestApp.dialogText().contains("Carol"));
        TestApp.clickDialogButton(true);
        TestApp.click(ContactsTestUsers.rowView(list, row(list, "Bob")));
        ContactsTestUsers.submit(select);

        ChangeGroupNameActivity name = app.top(ChangeGroupNameActivity.class);
        TestApp.type(name.getFragmentView().findViewById(R.id.et_group_name), "Trip");
        TestApp.click(name.getFragmentView().findViewById(R.id.tv_confirm));
        AtomicReference<TLRPC.Chat> trip = new AtomicReference<>();
        // Each round sends the server a fresh channel-list request and waits for its answer, since
        // the group may reach the server only after an earlier answer.
        TestApp.waitUntil(() -> {
            AtomicReference<RespResult<TLMessageChats>> answer = new AtomicReference<>();
            BufferRequest.baseApi().getAllChannels(0, 0, 100).subscribe(answer::set, e -> { });
            TestApp.waitUntil(() -> answer.get() != null);
            // Matched by title only; if more than one chat is named Trip, the last one wins.
            for (TLRPC.Chat chat : answer.get().get().result.chats) {
                if ("Trip".equals(chat.title)) {
                    trip.set(chat);
                }
            }
            return trip.get() != null;
        });
        // Two members: Ann and Bob, with Carol left out.
        assertEquals(2, trip.get().participants_count);

        // its dialog is in at once: in the chats tab and under My groups
        app.top(ChatActivity.class);
        app.activity.onBackPressed();
        View tabs = app.top(MainActivity.class).getFragmentView();
        TestApp.click(tabs.findViewById(R.id.tab_dialogs));
        TestApp.waitUntil(() -> Screen.texts(tabs).contains("Trip"));
        TestApp.click(tabs.findViewById(R.id.tab_contacts));
        // The Groups row under the contacts tab opens My groups, which must list the new group as
        // well.
        Screen.tapRow(tabs, app.activity.getString(R.string.AccDescrGroup));
        View groups = app.top(MyChatsActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(groups).contains("Trip"));
    }
}
