/*
 * Tests the people-nearby list and its greetings view. Ann's position comes from a system property
 * set before sign-up, Bob uploads a point close to hers, and the list must show him as its only
 * row with a distance. Greetings are then sent to Ann: Bob's is accepted and must land in both the
 * client's contacts and the server's, while Carol's is refused and a second tap on it must never
 * make her a contact. Rows are looked up by name each time, so the checks do not depend on row
 * order.
 */
package org.telegram.ui.mvp.nearbypeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.nearbypeople.activity.NearbyPeopleActivity;

import com.guoliao.im.R;

import standin.server.TestServer;

/** People nearby from the Discover tab: who shared a position near mine, and their greetings. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPeopleTest {
    private TestApp app;

    @Before
    public void setUp() {
        // Set before signUp so the app starts with this position; tearDown clears it again so
        // later tests in the same JVM do not inherit it.
        System.setProperty("standin.location", "39.9042,116.4074");
        ContactsTestUsers.forgetEarlierTests();
        app = TestApp.signUp("13900000901", "Ann");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.location");
        app.stop();
    }

    @Test
    public void aNearbyUserIsListedAndGreetingsAreAnsweredOnce() {
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        TLRPC.User bob = TestServer.signUp(app.server, 2, "8613900000902", "Bob");
        TLRPC.TL_inputGeoPoint near = new TLRPC.TL_inputGeoPoint();
        // 0.0058 degrees of latitude north of Ann's 39.9042 at the same longitude, roughly 640 m,
        // close enough for Bob to count as nearby.
        near.lat = 39.9100;
        near._long = 116.4074;
        // Uploaded through byOther, so the position is stored for the other account while Ann
        // stays the signed-in user.
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().uploadLocation(near));

        MainActivity main = app.top(MainActivity.class);
        TestApp.click(main.getFragmentView().findViewById(R.id.tab_discovery));
        TestApp.click(main.getFragmentView().findViewById(R.id.rl_discovery_near_peoples));
        NearbyPeopleActivity nearby = app.top(NearbyPeopleActivity.class);
        RecyclerView list = nearby.getFragmentView().findViewById(R.id.base_recycler);
        // Exactly one row: Ann is not listed among her own nearby people.
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Lays the list out so findViewHolderForAdapterPosition has a bound row to return.
        ContactsTestUsers.layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // A loose check that the second line carries an "m", without pinning down the distance
        // value.
        assertTrue(((TextView) row.findViewById(R.id.tv_message)).getText().toString().contains("m"));

        // Bob greets Ann (a friend request from people nearby); Ann accepts it
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().addNewUser(me, "hello neighbour", "", 3));
        // The greetings view reuses the same RecyclerView, so list and its adapter stay valid
        // after the switch.
        TestApp.click(nearby.getFragmentView().findViewById(R.id.tv_greetings));
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 1
                && ((TextView) ContactsTestUsers.rowView(list, 0).findViewById(R.id.tv_message)).getText().toString().equals("hello neighbour"));
        // tv_action on Bob's greeting accepts it; the wait on contactsDict checks the client, and
        // the next line checks the server too.
        TestApp.click(ContactsTestUsers.rowView(list, 0).findViewById(R.id.tv_action));
        TestApp.waitUntil(() -> ContactsController.getInstance(UserConfig.selectedAccount).contactsDict.containsKey(bob.id));
        assertTrue(ContactsTestUsers.serverContacts().contains(bob.id));

        // Carol's greeting is refused, and a refused greeting takes no second answer
        TLRPC.User carol = TestServer.signUp(app.server, 2, "8613900000903", "Carol");
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().addNewUser(me, "hi there", "", 3));
        TestApp.click(nearby.getFragmentView().findViewById(R.id.tv_greetings));
        // Two rows now: Bob's accepted greeting and Carol's new one.
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        TestApp.click(ContactsTestUsers.rowView(list, row(list, "Carol")).findViewById(R.id.tv_refuse));
        // The refusal is confirmed once Carol's action label reads the NearbyRefused text.
        TestApp.waitUntil(() -> ResUtil.getS(R.string.NearbyRefused).contentEquals(
                ((TextView) ContactsTestUsers.rowView(list, row(list, "Carol")).findViewById(R.id.tv_action)).getText()));
        TestApp.click(ContactsTestUsers.rowView(list, row(list, "Carol")).findViewById(R.id.tv_action));
        // For one wall-clock second, idling the app each round, Carol must never appear among the
        // server's contacts; a single check right after the tap could pass before any request
        // reached the server.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; TestApp.idle()) {
            assertFalse(ContactsTestUsers.serverContacts().contains(carol.id));
        }
    }

    /** The row whose name is the text. */
    private static int row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.contentEquals(((TextView) ContactsTestUsers.rowView(list, i).findViewById(R.id.tv_name)).getText())) {
                return i;
            }
        }
        // Fails the test with the missing name instead of returning an index that would pick the
        // wrong row.
        throw new AssertionError("no row " + name);
    }
}
