/*
 * Helpers shared by the contact screens' tests. They sign other users up on the test server under
 * a second account slot, make server calls that act for those users, read what the server holds
 * for the signed-in user, and reach into the contacts tab's views. The "other" user is whoever
 * OTHER_ACCOUNT signed up last, so stranger or contact must come before addsMeBack or byOther.
 * Request builders read UserConfig.selectedAccount, which byOther swaps only while the request is
 * made. The layout helpers measure a list on a fixed 1080×1920 screen so its row holders exist
 * before rows are looked up.
 */
package org.telegram.ui.mvp.addcontact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import io.reactivex.Observable;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.main.fragment.ContactsFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.TestServer;

/** Other users for the contact screens' tests, and what the stand-in holds for the signed-in user. */
public final class ContactsTestUsers {
    /** Account slot that signs the other users up (the app uses the selected one). */
    public static final int OTHER_ACCOUNT = 2;

    private ContactsTestUsers() {
    }

    /**
     * Drops the users and contacts that earlier tests left in the app's controllers: every test's
     * stand-in hands out the same ids, so a user of an earlier test would pass for this test's one.
     */
    public static void forgetEarlierTests() {
        // Clears only the selected account's controllers, which are the ones the screens under
        // test read.
        MessagesController.getInstance(UserConfig.selectedAccount).cleanup();
        ContactsController.getInstance(UserConfig.selectedAccount).cleanup();
    }

    /** A new user on the stand-in, known to the app as the signed-in user sees them (no contact). */
    public static TLRPC.User stranger(TestApp app, String phone, String name) {
        // Signing up under OTHER_ACCOUNT makes this user the slot's current "other", so later
        // byOther and addsMeBack calls act as them.
        TLRPC.User user = TestServer.signUp(app.server, OTHER_ACCOUNT, phone, name);
        // The sign-up returns the user as they see themselves. The controller is given the
        // signed-in account's view from users.getUsers, and the method returns the controller's
        // object, which is the one the screens read.
        TLRPC.User seen = asSeenByMe(user.id);
        MessagesController.getInstance(UserConfig.selectedAccount).putUser(seen, false);
        return MessagesController.getInstance(UserConfig.selectedAccount).getUser(user.id);
    }

    /** A new user on the stand-in whom the signed-in user has added to the contacts (contacts.addContact). */
    public static TLRPC.User contact(TestApp app, String phone, String name) {
        TLRPC.User user = stranger(app, phone, name);
        // The request carries the id and access hash from the signed-in user's view of the user.
        // The returned updates carry the user with their new contact state, which is put into the
        // controller before it is read back.
        TLRPC.TL_contacts_addContact req = new TLRPC.TL_contacts_addContact();
        req.id = new TLRPC.TL_inputUser();
        req.id.user_id = user.id;
        req.id.access_hash = user.access_hash;
        req.first_name = name;
        TLRPC.Updates updates = TestServer.call(UserConfig.selectedAccount, req);
        MessagesController.getInstance(UserConfig.selectedAccount).putUsers(updates.users, false);
        return MessagesController.getInstance(UserConfig.selectedAccount).getUser(user.id);
    }

    /** The user last signed up as another (stranger/contact) adds the signed-in user to their contacts too. */
    public static void addsMeBack() {
        TLRPC.User me = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser();
        TLRPC.TL_contacts_addContact req = new TLRPC.TL_contacts_addContact();
        req.id = new TLRPC.TL_inputUser();
        req.id.user_id = me.id;
        req.id.access_hash = me.access_hash;
        req.first_name = me.first_name;
        // Sent on OTHER_ACCOUNT, so the server records the add as coming from the last other user
        // signed up.
        TestServer.call(OTHER_ACCOUNT, req);
    }

    /**
     * A BaseApi request sent by the user last signed up as another (stranger/contact), and its answer.
     * The request takes its account when it is made.
     */
    public static <T> T byOther(Supplier<Observable<RespResult<T>>> request) {
        int mine = UserConfig.selectedAccount;
        // The finally block restores the account even if building the request throws. Only
        // building runs under the other account; subscribing happens after the switch back.
        UserConfig.selectedAccount = OTHER_ACCOUNT;
        Observable<RespResult<T>> call;
        try {
            call = request.get();
        } finally {
            UserConfig.selectedAccount = mine;
        }
        AtomicReference<RespResult<T>> answer = new AtomicReference<>();
        // A failed call becomes an AssertionError in the error callback. The wait then polls until
        // a successful answer is set, and get() unwraps its payload.
        call.subscribe(answer::set, error -> { throw new AssertionError(error); });
        TestApp.waitUntil(() -> answer.get() != null);
        return answer.get().get();
    }

    /** The user as the stand-in now hands them to the signed-in user. */
    public static TLRPC.User asSeenByMe(int userId) {
        TLRPC.TL_users_getUsers req = new TLRPC.TL_users_getUsers();
        TLRPC.TL_inputUser input = new TLRPC.TL_inputUser();
        input.user_id = userId;
        req.id.add(input);
        // Asks on the selected account, so fields that differ per viewer, such as the contact
        // name, are the signed-in user's. objects.get(0) assumes the server answered with exactly
        // the one requested user.
        TLRPC.Vector answer = TestServer.call(UserConfig.selectedAccount, req);
        return (TLRPC.User) answer.objects.get(0);
    }

    /** The ids of the signed-in user's contacts on the stand-in. */
    public static List<Integer> serverContacts() {
        TLRPC.TL_contacts_getContacts req = new TLRPC.TL_contacts_getContacts();
        TLRPC.contacts_Contacts answer = TestServer.call(UserConfig.selectedAccount, req);
        List<Integer> ids = new ArrayList<>();
        for (TLRPC.TL_contact contact : answer.contacts) {
            ids.add(contact.user_id);
        }
        return ids;
    }

    /** Lays the list out on a phone-sized screen so that its rows exist. */
    public static void layOut(RecyclerView list) {
        TestApp.idle();
        // Exact specs force a full-screen size. Without measure and layout under Robolectric, the
        // list creates no view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The view of the list's row at the adapter position. */
    public static View rowView(RecyclerView list, int position) {
        layOut(list);
        // Only rows inside the 1920-pixel height get holders; a position beyond them yields null
        // here and a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the screen has closed (with no screen below it, the activity finishes). */
    public static void awaitClosed(TestApp app, BaseFragment fragment) {
        // A screen closing on top of the stack leaves the activity finishing instead of exposing
        // another screen, so either condition counts as closed.
        TestApp.waitUntil(() -> app.top() != fragment || app.activity.isFinishing());
    }

    /** Taps the action bar's right text button (Done / Send). */
    public static void submit(BaseFragment fragment) {
        TestApp.click(fragment.getActionBar().createMenu().getItem(-2));
    }

    /** The main screen's contacts tab. */
    public static ContactsFragment contactsTab(TestApp app) {
        // Returns the first ContactsFragment among the activity's support fragments and fails the
        // test when there is none.
        for (Fragment page : ((FragmentActivity) app.activity).getSupportFragmentManager().getFragments()) {
            if (page instanceof ContactsFragment) {
                return (ContactsFragment) page;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /** The contacts tab's + menu → the item with the tag (10 add friends, 11 new group, 13 scan). */
    public static void plusMenu(TestApp app, int tag) {
        // The tab's action bar is the first child of its fl_actionbar container. Menu item 1 opens
        // the popup, and the tag is looked up in the latest popup window Robolectric recorded.
        ActionBar bar = (ActionBar) ((android.view.ViewGroup) contactsTab(app).getView().findViewById(R.id.fl_actionbar)).getChildAt(0);
        TestApp.click(bar.createMenu().getItem(1));
        TestApp.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(tag));
    }
}
