/*
 * Checks that only phone-book people with a number are offered for invitation, and that inviting
 * one starts an SMS. setUp signs up, registers PhoneBook under the contacts authority and grants
 * READ_CONTACTS before the invite screen opens, so its first read sees these rows. The test lays
 * the list out at a fixed size so its rows get view holders, checks the counts of people and
 * numbers, and clicks the first row's invite button.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.Cells.ContactsCell;

import com.guoliao.im.R;

/** Inviting people of the phone book by SMS. */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsTest {
    private TestApp app;

    /** The device's phone book: two people, one entry without a number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Two rows with the same id make one person with two numbers.
            cursor.addRow(new Object[]{"1", "Carol", "+86 139 0000 0401"});
            cursor.addRow(new Object[]{"1", "Carol", "139-0000-0402"});
            // An entry with an empty number: this person is left out of the list.
            cursor.addRow(new Object[]{"2", "Dave", ""});
            cursor.addRow(new Object[]{"3", "Erin", "13900000403"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = TestApp.signUp("13900000401", "Ann");
        // Registered after sign-up and before the screen opens, so the phone book is in place on
        // the screen's first read.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void phoneBookPeopleWithANumberAreListedAndInvitedBySms() {
        InviteContactsActivity2 invite = app.present(new InviteContactsActivity2());
        RecyclerView list = invite.getFragmentView().findViewById(R.id.base_recycler);
        // A RecyclerView binds no rows until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null without this.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two people are listed, the pair with numbers; the phone-number map holds 3 entries, one
        // for each non-empty number.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(3, ContactsController.getInstance(UserConfig.selectedAccount).contactsBookSPhones.size());

        ContactsCell carol = (ContactsCell) list.findViewHolderForAdapterPosition(0).itemView;
        TestApp.click(button(carol));
        Intent sms = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The first row's first number, "+86 139 0000 0401", is sent as digits only, with the plus
        // and the spaces gone.
        assertEquals("smsto:8613900000401", sms.getData().toString());
    }

    /** The cell's invite button (the clickable text). */
    private static View button(ViewGroup cell) {
        for (int i = 0; i < cell.getChildCount(); i++) {
            View child = cell.getChildAt(i);
            if (child instanceof TextView && child.isClickable()) {
                return child;
            }
        }
        throw new AssertionError("no button");
    }
}
