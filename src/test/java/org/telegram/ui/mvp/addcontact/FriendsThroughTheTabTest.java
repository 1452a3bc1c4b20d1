/*
 * Walks the whole friend flow through the contacts tab against the test server. setUp clears
 * controller data left by earlier tests, signs Ann up and opens the tab. Other users are signed up
 * in slot 2, so each new sign-up becomes the user that ContactsTestUsers.byOther acts as. The
 * tests poll the server's request list, the app's contacts dictionary and the laid-out lists. row
 * finds a name among the rows a screen's height can show, which is why lookups are repeated after
 * waits.
 */
package org.telegram.ui.mvp.addcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.fragment.AddContactActivity;
import org.telegram.ui.mvp.addcontact.activity.ApplyAddFriendActivity;
import org.telegram.ui.mvp.addcontact.activity.NewFriendActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.setting.presenter.AddMePresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;

import com.guoliao.im.R;

import standin.server.MainHandlers;
import standin.server.TestServer;

/**
 * The contacts tab: Ann finds Bob by his phone number, sends a request that Bob accepts; Carol's
 * request waits in new friends and Ann accepts it; both then stand in the list and open as profiles.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsThroughTheTabTest {
    private TestApp app;
    private MainActivity main;

    @Before
    public void setUp() {
        // Every test's server hands out the same ids, so an earlier test's Bob would already count
        // as a contact here.
        ContactsTestUsers.forgetEarlierTests();
        app = TestApp.signUp("13900000801", "Ann");
        main = app.top(MainActivity.class);
        TestApp.click(main.getFragmentView().findViewById(R.id.tab_contacts));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The row of the contacts list whose name is the text (-1: none). */
    private int row(RecyclerView list, String name) {
        ContactsTestUsers.layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : holder.itemView.findViewById(R.id.tv_name);
            if (text != null && name.contentEquals(text.getText())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void annAndBobBecomeFriendsAndSeeEachOther() {
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        // Slot 2 is ContactsTestUsers.OTHER_ACCOUNT, so byOther below acts as Bob.
        TLRPC.User bob = TestServer.signUp(app.server, 2, "8613900000802", "Bob");

        // + menu → add friends → search Bob's number
        search(addFriends(), "13900000802");
        UserDetail4Activity profile = app.top(UserDetail4Activity.class);
        // The profile's name arrives asynchronously, so the tap waits for it.
        TestApp.waitUntil(() -> "Bob".contentEquals(((TextView) profile.getFragmentView().findViewById(R.id.tv_head_name)).getText()));
        TestApp.click(profile.getFragmentView().findViewById(R.id.ll_action));
        ApplyAddFriendActivity apply = app.top(ApplyAddFriendActivity.class);
        ContactsTestUsers.submit(apply);
        MainHandlers.FriendRequests requests = app.server.state.module(MainHandlers.FriendRequests.class);
        TestApp.waitUntil(() -> !requests.requests.isEmpty());
        // The request just sent is the only one on the server at this point.
        long requestId = requests.requests.get(0).id;

        // Bob accepts: Bob stands in Ann's list and opens as a profile
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().handleNewUser(requestId, me, "Ann"));
        TestApp.waitUntil(() -> ContactsController.getInstance(UserConfig.selectedAccount).contactsDict.containsKey(bob.id));
        TLRPC.contacts_Contacts bobsContacts = TestServer.call(2, new TLRPC.TL_contacts_getContacts());
        assertTrue(bobsContacts.contacts.stream().anyMatch(contact -> contact.user_id == me));   // and Ann in Bob's
        // Finishing and idling one screen at a time lets each close before the next top() check.
        while (app.top() != main) {
            app.top().finishFragment();
            TestApp.idle();
        }
        RecyclerView list = ContactsTestUsers.contactsTab(app).getView().findViewById(R.id.base_recycler);
        TestApp.waitUntil(() -> row(list, "Bob") >= 0);
        // The row is looked up again at click time because the list may have been rebound since
        // the wait.
        TestApp.click(list.findViewHolderForAdapterPosition(row(list, "Bob")).itemView);
        assertEquals("Bob", ((TextView) app.top(UserDetail4Activity.class).getFragmentView().findViewById(R.id.tv_head_name)).getText().toString());
        app.top().finishFragment();
        TestApp.idle();

        // Carol asks Ann; Ann accepts from new friends
        TLRPC.User carol = TestServer.signUp(app.server, 2, "8613900000803", "Carol");
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().addNewUser(me, "hi Ann", "", 1));
        // Position 1 is the new-friends row above the contacts.
        TestApp.click(list.findViewHolderForAdapterPosition(1).itemView);   // new friends
        NewFriendActivity newFriends = app.top(NewFriendActivity.class);
        RecyclerView requestsList = newFriends.getFragmentView().findViewById(R.id.base_recycler);
        TestApp.waitUntil(() -> row(requestsList, "Carol") >= 0);
        TestApp.click(requestsList.findViewHolderForAdapterPosition(row(requestsList, "Carol")).itemView.findViewById(R.id.tv_action));
        ApplyAddFriendActivity accept = app.top(ApplyAddFriendActivity.class);
        ContactsTestUsers.submit(accept);
        TestApp.waitUntil(() -> ContactsController.getInstance(UserConfig.selectedAccount).contactsDict.containsKey(carol.id));
        assertTrue(ContactsTestUsers.serverContacts().contains(carol.id));
        // an answered request takes no second answer
        TestApp.waitUntil(() -> app.top() == newFriends);
        TestApp.click(ContactsTestUsers.rowView(requestsList, row(requestsList, "Carol")).findViewById(R.id.tv_action));
        assertSame(newFriends, app.top());
    }

    @Test
    public void whoHidesHisNumberCanNeitherBeAskedNorFoundByIt() {
        TLRPC.User bob = TestServer.signUp(app.server, 2, "8613900000804", "Bob");
        AddContactActivity add = addFriends();
        search(add, "13900000804");
        UserDetail4Activity profile = app.top(UserDetail4Activity.class);
        TestApp.waitUntil(() -> "Bob".contentEquals(((TextView) profile.getFragmentView().findViewById(R.id.tv_head_name)).getText()));

        // Bob turns "add me by my phone number" off while Ann looks at his profile
        int searchState = UserUtil.getUserSearchState(ContactsTestUsers.asSeenByMe(bob.id));
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().setNewPrivacy(AddMePresenter.KEY_SEARCH_STATE, searchState & ~2));
        TestApp.click(profile.getFragmentView().findViewById(R.id.ll_action));
        // The add attempt is refused with this toast, and the profile stays on top.
        TestApp.waitUntil(() -> ResUtil.getS(R.string.CantAddFriendForPhone).equals(ShadowToast.getTextOfLatestToast()));
        assertSame(profile, app.top());

        profile.finishFragment();
        search(add, "13900000804");
        // The number no longer finds Bob, so the empty-result view shows and the add screen stays
        // on top.
        TestApp.waitUntil(() -> add.getFragmentView().findViewById(R.id.ll_search_empty).getVisibility() == View.VISIBLE);
        assertSame(add, app.top());
    }

    /** The contacts tab's + menu → add friends. */
    private AddContactActivity addFriends() {
        ContactsTestUsers.plusMenu(app, 10);
        return app.top(AddContactActivity.class);
    }

    /** Searches the number or username on the add-friends screen (the search starts a second after the tap). */
    private static void search(AddContactActivity add, String key) {
        TestApp.click(add.getFragmentView().findViewById(R.id.fl_search));
        // Item 111 is the action bar's search item, and its field takes the key.
        TestApp.type(add.getActionBar().createMenu().getItem(111).getSearchField(), key);
        TestApp.click(add.getFragmentView().findViewById(R.id.ll_search_bar));
        // The two idle calls let the delayed search run and its answer reach the screen.
        TestApp.idle();
        TestApp.idle();
    }
}
