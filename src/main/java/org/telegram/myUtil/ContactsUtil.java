/*
 * Keeps local contact state in step after a user is added as a contact. isContact scans the
 * sectioned contact lists in ContactsController for a user id and treats the account owner as
 * never a contact. addContactToLocal writes the matching user to storage at once. Then, on the UI
 * thread, it merges contact users into the in-memory list, rebuilds the sections and posts a
 * contacts-loaded notification and an AddContactEvent on RxBus.
 */
package org.telegram.myUtil;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.telegram.entity.eventbus.AddContactEvent;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.tgnet.TLRPC;

public class ContactsUtil {
    public static boolean isContact(int uid) {
        // The owner's own id returns false before any list is searched.
        if (UserUtil.isOwner(uid)) {
            return false;
        }
        // Linear scan over every section, so the cost grows with the number of contacts.
        for (ArrayList<TLRPC.TL_contact> li : ContactsController.getInstance().usersNoSelfSectionsDict.values()) {
            for (TLRPC.TL_contact c : li) {
                if (c.user_id == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the user whose id equals uid is written to storage, but the UI-thread block below adds
     * every user in the list whose contact flag is set.
     */
    public static void addContactToLocal(List<TLRPC.User> users, int uid) {
        for (int a = 0; a < users.size(); a++) {
            TLRPC.User user = users.get(a);
            if (user.id != uid) continue;
            TLRPC.TL_contact contact = new TLRPC.TL_contact();
            contact.user_id = user.id;

            ArrayList<TLRPC.TL_contact> arr = new ArrayList<>();
            arr.add(contact);
            MessagesStorage.getInstance().putContacts(arr, false);
            if (!TextUtils.isEmpty(user.phone)) {
                ContactsController.formatName(user.first_name, user.last_name);
                MessagesStorage.getInstance().applyPhoneBookUpdates(user.phone, "");
                ContactsController.Contact contact2 = ContactsController.getInstance().contactsBookSPhones.get(user.phone);
                if (contact2 != null) {
                    // Marks the matching phone of the phone-book contact as not deleted by setting
                    // its flag to 0; a phone absent from shortPhones leaves it unchanged.
                    int index = contact2.shortPhones.indexOf(user.phone);
                    if (index != -1) {
                        contact2.phoneDeleted.set(index, 0);
                    }
                }
            }
        }
        AndroidUtilities.runOnUIThread(() -> {
            for (int a = 0; a < users.size(); a++) {
                TLRPC.User user = users.get(a);
                TLRPC.TL_contact contact = new TLRPC.TL_contact();
                contact.user_id = user.id;
                // Skips users already in contactsDict, so a repeated call does not add duplicates.
                if (user.contact && ContactsController.getInstance().contactsDict.get(user.id) == null) {
                    ContactsController.getInstance().contacts.add(contact);
                    ContactsController.getInstance().contactsDict.put(contact.user_id, contact);
                }
            }
            // Sections are rebuilt after the list changes and before contactsDidLoad is posted, so
            // listeners read the updated sections.
            ContactsController.getInstance().buildContactsSectionsArrays(true);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactsDidLoad);
            RxBus.getDefault().post(new AddContactEvent(uid));
        });
    }
}
