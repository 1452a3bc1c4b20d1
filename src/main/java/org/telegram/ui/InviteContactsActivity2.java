/*
 * Requests contact access, reads the phone book into one Contact per contact id, and shows the
 * results in a list of cells. The list and its empty text share mContacts. The empty text shows
 * either a no-contacts note or a permission note, depending on the answer. The permission
 * subscription is disposed when the screen is destroyed.
 */
package org.telegram.ui;

import android.Manifest;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.SimpleActivity;
import org.telegram.messenger.ContactsController;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Cells.ContactsCell;
import org.telegram.ui.Components.RecyclerListView;

/**
 * The people of the phone book, each with a button that invites them by SMS. Reading the phone
 * book needs the contacts permission; without it the screen says so. The numbers read are kept in
 * ContactsController.contactsBookSPhones.
 */
public class InviteContactsActivity2 extends SimpleActivity {

    /**
     * Backs the adapter; readPhoneBook replaces it as a whole, and binding reads it by position.
     */
    private final ArrayList<ContactsController.Contact> mContacts = new ArrayList<>();
    private RecyclerListView mListView;
    private TextView mTvEmpty;
    private Disposable mPermission;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_invite_contacts;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.TelephoneContacts));
        mTvEmpty = fragmentView.findViewById(R.id.tv_empty);
        mListView = fragmentView.findViewById(R.id.base_recycler);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        // The empty view shows while mContacts is empty, including before the permission is
        // answered.
        mListView.setEmptyView(mTvEmpty);
        mListView.setAdapter(new RecyclerListView.SelectionAdapter() {
            @Override
            public boolean isEnabled(RecyclerView.ViewHolder holder) {
                // Rows never react as a selection; each one is just a ContactsCell in mode 3.
                return false;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ContactsCell cell = new ContactsCell(mContext, 3);
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerListView.Holder(cell);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((ContactsCell) holder.itemView).setData(mContacts.get(position));
            }

            @Override
            public int getItemCount() {
                return mContacts.size();
            }
        });
    }

    @Override
    protected void initRequest() {
        // The request runs when the screen asks for its data, and the callback receives the user's
        // answer.
        mPermission = new RxPermissions(getParentActivity())
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe(granted -> {
                    if (granted) {
                        readPhoneBook();
                        // Set after reading, so if the book held no usable numbers the empty view
                        // reads as no contacts.
                        mTvEmpty.setText(ResUtil.getS(R.string.NoContacts));
                    } else {
                        mTvEmpty.setText(ResUtil.getS(R.string.InviteContactsPermission));
                    }
                });
    }

    /**
     * One row per person of the phone book with all their numbers; the first is the one invited.
     */
    private void readPhoneBook() {
        // Insertion order keeps the cursor's sort by display name. The key is the contact id, so
        // two people with the same name stay separate while each person's numbers gather in one
        // entry.
        LinkedHashMap<String, ContactsController.Contact> byName = new LinkedHashMap<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor even if reading fails; a null cursor reads as an
        // empty book.
        try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                // Only digits remain. A row whose number has none is skipped, so such a person
                // appears only if another of their numbers has digits.
                String number = PhoneFormat.stripExceptNumbers(cursor.getString(2));
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                String key = cursor.getString(0);
                ContactsController.Contact contact = byName.get(key);
                if (contact == null) {
                    contact = new ContactsController.Contact();
                    contact.first_name = cursor.getString(1);
                    // The whole display name goes into first_name, and last_name stays empty.
                    contact.last_name = "";
                    byName.put(key, contact);
                }
                // The stripped number goes into both phone lists, with deleted flag 0 in the
                // third, so the three lists keep the same length and index. A number listed twice
                // for one person is added twice.
                contact.phones.add(number);
                contact.shortPhones.add(number);
                contact.phoneDeleted.add(0);
                // Keyed by number, so a number shared by two people ends up pointing at whichever
                // was read last.
                ContactsController.getInstance(currentAccount).contactsBookSPhones.put(number, contact);
            }
        }
        // Cleared, then refilled, so reading again replaces the list instead of appending to it.
        mContacts.clear();
        mContacts.addAll(byName.values());
        mListView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Disposing keeps a late permission answer from touching the views of a destroyed screen.
        if (mPermission != null) {
            mPermission.dispose();
        }
    }
}
