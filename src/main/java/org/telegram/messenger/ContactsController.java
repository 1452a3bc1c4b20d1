/*
 * Keeps one account's contact list and privacy settings in memory, loads them from the server, and
 * keeps the local store and listeners up to date. contacts and contactsDict hold the same entries,
 * as a list and as a map by user id, and every change updates both, then rebuilds the letter
 * sections and posts contactsDidLoad. The local lists and flags are changed only inside
 * runOnUIThread tasks. Privacy rules are cached per kind, with a separate in-flight flag for each
 * kind and for the self-destruct period.
 */
package org.telegram.messenger;

import com.guoliao.im.R;

import org.telegram.entity.eventbus.DeleteContactEvent;
import org.telegram.entity.response.TLPrivacyRules;
import org.telegram.myUtil.PinyinUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's contacts (A-Z sections for the lists), adding and deleting them, and the
 * account's privacy rules and self-destruct period.
 */
public class ContactsController extends BaseController {

    /**
     * A person of the phone book, linked to an app user when one has that number.
     */
    public static class Contact {
        /**
         * The phone lists start empty rather than null, so callers can add to them directly.
         */
        public int contact_id;
        public String first_name;
        public String last_name;
        public ArrayList<String> phones = new ArrayList<>();
        public ArrayList<String> shortPhones = new ArrayList<>();
        public ArrayList<Integer> phoneDeleted = new ArrayList<>();
        public int imported;
        public TLRPC.User user;
    }

    /**
     * Privacy kinds as the settings screens number them.
     */
    public static final int PRIVACY_RULES_TYPE_LASTSEEN = 0;
    public static final int PRIVACY_RULES_TYPE_INVITE = 1;
    public static final int PRIVACY_RULES_TYPE_CALLS = 2;
    public static final int PRIVACY_RULES_TYPE_PHONE = 6;
    /**
     * The kinds that loadPrivacySettings requests, in this order; each value is also an index into
     * loadingPrivacy, whose eight slots cover the largest value, 6.
     */
    private static final int[] PRIVACY_TYPES = {PRIVACY_RULES_TYPE_LASTSEEN, PRIVACY_RULES_TYPE_INVITE, PRIVACY_RULES_TYPE_CALLS, PRIVACY_RULES_TYPE_PHONE};

    /**
     * Sent as the first parameter of each privacy request, ahead of the key and the user id.
     */
    private static final int GET_PRIVACY = -1298829485;

    /**
     * Kept in step with contactsDict: both are filled together on load and add, and emptied
     * together on removal and cleanup.
     */
    public ArrayList<TLRPC.TL_contact> contacts = new ArrayList<>();
    /**
     * Keyed by user id; serves hasContact and getContact and stops addContact from adding a user
     * twice.
     */
    public ConcurrentHashMap<Integer, TLRPC.TL_contact> contactsDict = new ConcurrentHashMap<>(20, 1.0f, 2);
    /**
     * The four section fields are replaced by new objects at the end of each rebuild, so a reader
     * holding the old references keeps a complete earlier set.
     */
    public HashMap<String, ArrayList<TLRPC.TL_contact>> usersSectionsDict = new HashMap<>();
    public ArrayList<String> sortedUsersSectionsArray = new ArrayList<>();
    public HashMap<String, ArrayList<TLRPC.TL_contact>> usersNoSelfSectionsDict = new HashMap<>();
    public ArrayList<String> sortedUsersNoSelfSectionsArray = new ArrayList<>();
    public HashMap<String, Contact> contactsBookSPhones = new HashMap<>();
    /**
     * Prevents a second contacts request while one is in flight; cleared when the answer arrives,
     * whatever it holds.
     */
    private boolean loadingContacts;
    public boolean contactsLoaded;

    private final HashMap<Integer, ArrayList<TLRPC.PrivacyRule>> privacyRules = new HashMap<>();
    /**
     * In-flight flags, indexed by privacy kind.
     */
    private final boolean[] loadingPrivacy = new boolean[8];
    private int deleteAccountTTL;
    private boolean loadingDeleteInfo;

    /**
     * One controller per account slot, created lazily by getInstance.
     */
    private static volatile ContactsController[] Instance = new ContactsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static ContactsController getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    public static ContactsController getInstance(int num) {
        // Double-checked creation: the unlocked read serves the common case, and the second read
        // under the lock keeps two racing threads from creating two controllers for one slot; num
        // must be from 0 to MAX_ACCOUNT_COUNT - 1.
        ContactsController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (ContactsController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new ContactsController(num);
                }
            }
        }
        return localInstance;
    }

    public ContactsController(int instance) {
        super(instance);
    }

    public void cleanup() {
        // Returns every field to its starting state, so the next loadContacts and
        // loadPrivacySettings calls request everything again.
        contacts.clear();
        contactsDict.clear();
        usersSectionsDict.clear();
        sortedUsersSectionsArray.clear();
        usersNoSelfSectionsDict.clear();
        sortedUsersNoSelfSectionsArray.clear();
        contactsBookSPhones.clear();
        contactsLoaded = false;
        loadingContacts = false;
        privacyRules.clear();
        Arrays.fill(loadingPrivacy, false);
        deleteAccountTTL = 0;
        loadingDeleteInfo = false;
    }

    public static String formatName(String firstName, String lastName) {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        if (first.length() != 0 && last.length() != 0) {
            return first + " " + last;
        }
        // ("  Ann ", null) gives "Ann", ("Ann", "Lee") gives "Ann Lee", and two nulls give "".
        return first.length() != 0 ? first : last;
    }

    public static String formatName(Contact contact) {
        // The linked user's name wins over the phone book name.
        if (contact.user != null) {
            return formatName(contact.user.first_name, contact.user.last_name);
        }
        return formatName(contact.first_name, contact.last_name);
    }

    public TLRPC.TL_contact getContact(int userId) {
        return contactsDict.get(userId);
    }

    public boolean hasContact(int userId) {
        return contactsDict.containsKey(userId);
    }

    /**
     * Called once the account is signed in: makes sure its contacts are loaded.
     */
    public void checkAppAccount() {
        loadContacts(false);
    }

    /**
     * Loads the contact list from the server with the users it names; posts contactsDidLoad.
     */
    public void loadContacts(boolean force) {
        // force only skips the already-loaded check; a request already in flight is never doubled.
        if (loadingContacts || contactsLoaded && !force) {
            return;
        }
        loadingContacts = true;
        TLRPC.TL_contacts_getContacts req = new TLRPC.TL_contacts_getContacts();
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            loadingContacts = false;
            // A failed or unexpected answer keeps the old list and leaves contactsLoaded as it
            // was, so a first load that fails is tried again on the next call.
            if (!(response instanceof TLRPC.contacts_Contacts)) {
                return;
            }
            TLRPC.contacts_Contacts res = (TLRPC.contacts_Contacts) response;
            // Users go into the controller before the sections are built, because the build looks
            // each contact's user up by id and skips any it cannot find.
            getMessagesController().putUsers(res.users, false);
            getMessagesStorage().putUsersAndChats(res.users, null, true, true);
            // The answer replaces the whole list, so contacts missing from it disappear here too.
            contacts.clear();
            contactsDict.clear();
            for (TLRPC.TL_contact contact : res.contacts) {
                contacts.add(contact);
                contactsDict.put(contact.user_id, contact);
            }
            getMessagesStorage().putContacts(new ArrayList<>(contacts), true);
            contactsLoaded = true;
            buildContactsSectionsArrays(true);
            getNotificationCenter().postNotificationName(NotificationCenter.contactsDidLoad);
        }));
    }

    private String getSectionLetter(TLRPC.User user) {
        String name = UserObject.getUserName(user);
        return PinyinUtil.getLetter(name);
    }

    /**
     * Groups the contacts by the first letter of their names (pinyin for Chinese, "#" for others),
     * names in order within a letter and "#" last; the second set leaves the signed-in user out.
     */
    public void buildContactsSectionsArrays(boolean sort) {
        int selfId = getUserConfig().getClientUserId();
        if (sort) {
            // Compares the pinyin form of the display names, ignoring case, so Chinese names sort
            // among Latin ones by their reading.
            Collections.sort(contacts, (a, b) -> {
                String nameA = UserObject.getUserName(getMessagesController().getUser(a.user_id));
                String nameB = UserObject.getUserName(getMessagesController().getUser(b.user_id));
                return PinyinUtil.trans2PinYin(nameA).compareToIgnoreCase(PinyinUtil.trans2PinYin(nameB));
            });
        }
        HashMap<String, ArrayList<TLRPC.TL_contact>> sectionsDict = new HashMap<>();
        HashMap<String, ArrayList<TLRPC.TL_contact>> noSelfDict = new HashMap<>();
        ArrayList<String> sortedSections = new ArrayList<>();
        ArrayList<String> sortedNoSelf = new ArrayList<>();
        for (TLRPC.TL_contact contact : contacts) {
            TLRPC.User user = getMessagesController().getUser(contact.user_id);
            // A contact whose user is not cached gets no section, though it stays in contacts.
            if (user == null) {
                continue;
            }
            String key = getSectionLetter(user);
            ArrayList<TLRPC.TL_contact> list = sectionsDict.get(key);
            if (list == null) {
                list = new ArrayList<>();
                sectionsDict.put(key, list);
                // A key enters the order list only when its section is first created, so each
                // letter appears once.
                sortedSections.add(key);
            }
            list.add(contact);
            // The second set skips the signed-in user's own entry.
            if (contact.user_id != selfId) {
                ArrayList<TLRPC.TL_contact> noSelf = noSelfDict.get(key);
                if (noSelf == null) {
                    noSelf = new ArrayList<>();
                    noSelfDict.put(key, noSelf);
                    sortedNoSelf.add(key);
                }
                noSelf.add(contact);
            }
        }
        // Letters in natural order with "#" always last: keys "#", "B", "A" sort to "A", "B", "#".
        java.util.Comparator<String> letterOrder = (a, b) -> {
            if (a.equals("#")) {
                return b.equals("#") ? 0 : 1;
            }
            if (b.equals("#")) {
                return -1;
            }
            return a.compareTo(b);
        };
        Collections.sort(sortedSections, letterOrder);
        Collections.sort(sortedNoSelf, letterOrder);
        // Within a letter the entries follow the order of contacts, so with sort false the
        // previous order is kept.
        usersSectionsDict = sectionsDict;
        sortedUsersSectionsArray = sortedSections;
        usersNoSelfSectionsDict = noSelfDict;
        sortedUsersNoSelfSectionsArray = sortedNoSelf;
    }

    /**
     * Adds the user as a contact on the server and here; posts contactsDidLoad.
     */
    public void addContact(TLRPC.User user, boolean exception) {
        if (user == null) {
            return;
        }
        TLRPC.TL_contacts_addContact req = new TLRPC.TL_contacts_addContact();
        req.id = getMessagesController().getInputUser(user);
        // Null names and phone become empty strings before the request is sent.
        req.first_name = user.first_name == null ? "" : user.first_name;
        req.last_name = user.last_name == null ? "" : user.last_name;
        req.phone = user.phone == null ? "" : user.phone;
        req.add_phone_privacy_exception = exception;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // On any error nothing local changes and no notification is posted.
            if (error != null) {
                return;
            }
            if (response instanceof TLRPC.Updates) {
                // processUpdates runs inside the callback itself; the local list changes only
                // afterwards, in the UI-thread task.
                getMessagesController().processUpdates((TLRPC.Updates) response, false);
            }
            AndroidUtilities.runOnUIThread(() -> {
                user.contact = true;
                getMessagesController().putUser(user, false);
                // A user already in the dictionary is not added again, but the user record, its
                // contact flag and the sections still refresh.
                if (!contactsDict.containsKey(user.id)) {
                    TLRPC.TL_contact contact = new TLRPC.TL_contact();
                    contact.user_id = user.id;
                    contacts.add(contact);
                    contactsDict.put(user.id, contact);
                    ArrayList<TLRPC.TL_contact> arr = new ArrayList<>();
                    arr.add(contact);
                    // Only the new entry is passed to storage.
                    getMessagesStorage().putContacts(arr, false);
                }
                buildContactsSectionsArrays(true);
                getNotificationCenter().postNotificationName(NotificationCenter.contactsDidLoad);
            });
        });
    }

    /**
     * Deletes the users from the contacts on the server and here; posts contactsDidLoad and
     * DeleteContactEvent.
     */
    public void deleteContact(ArrayList<TLRPC.User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        TLRPC.TL_contacts_deleteContacts req = new TLRPC.TL_contacts_deleteContacts();
        // All the users go into one request.
        for (TLRPC.User user : users) {
            req.id.add(getMessagesController().getInputUser(user));
        }
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                return;
            }
            if (response instanceof TLRPC.Updates) {
                getMessagesController().processUpdates((TLRPC.Updates) response, false);
            }
            AndroidUtilities.runOnUIThread(() -> {
                for (TLRPC.User user : users) {
                    user.contact = false;
                    // Each removal rebuilds the sections and posts contactsDidLoad, so deleting
                    // three users posts it three times before the single DeleteContactEvent below.
                    removeContactLocally(user.id);
                }
                RxBus.getDefault().post(new DeleteContactEvent());
            });
        });
    }

    void removeContactLocally(int userId) {
        // An id that is not a contact leaves the list unchanged, yet the sections are still
        // rebuilt and the notification still posted.
        TLRPC.TL_contact contact = contactsDict.remove(userId);
        if (contact != null) {
            contacts.remove(contact);
        }
        TLRPC.User user = getMessagesController().getUser(userId);
        if (user != null) {
            user.contact = false;
        }
        // No re-sort: removing entries keeps the remaining order valid.
        buildContactsSectionsArrays(false);
        getNotificationCenter().postNotificationName(NotificationCenter.contactsDidLoad);
    }

    public String getInviteText(int contacts) {
        return LocaleController.formatString("InviteText2", R.string.InviteText2, "https://" + getMessagesController().linkPrefix);
    }

    // ---------------------------------------------------------------- privacy

    static int getPrivacyType(TLRPC.InputPrivacyKey key) {
        // Any key other than chat invite, phone call or phone number, including the status
        // timestamp key, maps to LASTSEEN.
        if (key instanceof TLRPC.TL_inputPrivacyKeyChatInvite) {
            return PRIVACY_RULES_TYPE_INVITE;
        } else if (key instanceof TLRPC.TL_inputPrivacyKeyPhoneCall) {
            return PRIVACY_RULES_TYPE_CALLS;
        } else if (key instanceof TLRPC.TL_inputPrivacyKeyPhoneNumber) {
            return PRIVACY_RULES_TYPE_PHONE;
        }
        return PRIVACY_RULES_TYPE_LASTSEEN;
    }

    private static TLRPC.InputPrivacyKey getInputPrivacyKey(int type) {
        // The inverse of getPrivacyType: LASTSEEN and any unknown kind become the status timestamp
        // key.
        switch (type) {
            case PRIVACY_RULES_TYPE_INVITE:
                return new TLRPC.TL_inputPrivacyKeyChatInvite();
            case PRIVACY_RULES_TYPE_CALLS:
                return new TLRPC.TL_inputPrivacyKeyPhoneCall();
            case PRIVACY_RULES_TYPE_PHONE:
                return new TLRPC.TL_inputPrivacyKeyPhoneNumber();
            default:
                return new TLRPC.TL_inputPrivacyKeyStatusTimestamp();
        }
    }

    /**
     * Loads the account's self-destruct period and each kind of privacy rules; posts
     * privacyRulesUpdated after each answer.
     */
    public void loadPrivacySettings() {
        // The self-destruct period has its own in-flight flag, so it is requested independently of
        // the rule kinds.
        if (!loadingDeleteInfo) {
            loadingDeleteInfo = true;
            TLRPC.TL_account_getAccountTTL req = new TLRPC.TL_account_getAccountTTL();
            getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                loadingDeleteInfo = false;
                if (response instanceof TLRPC.TL_accountDaysTTL) {
                    deleteAccountTTL = ((TLRPC.TL_accountDaysTTL) response).days;
                }
                // Posted even when the answer failed, so listeners learn the load ended; a failure
                // keeps the previous period.
                getNotificationCenter().postNotificationName(NotificationCenter.privacyRulesUpdated);
            }));
        }
        for (int type : PRIVACY_TYPES) {
            // A kind still in flight is skipped, so repeated calls send at most one request per
            // kind at a time.
            if (loadingPrivacy[type]) {
                continue;
            }
            loadingPrivacy[type] = true;
            TLPrivacyRules req = new TLPrivacyRules();
            req.addParam(GET_PRIVACY).addParam(getInputPrivacyKey(type)).addParam(getUserConfig().getClientUserId());
            getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                loadingPrivacy[type] = false;
                // Only an answer carrying a result replaces that kind's rules; otherwise the
                // cached rules stay.
                if (response instanceof TLPrivacyRules && ((TLPrivacyRules) response).result != null) {
                    TLRPC.TL_account_privacyRules rules = ((TLPrivacyRules) response).result;
                    // The users named in the rules are cached first, then the kind's rules are
                    // replaced by a copy of the answer's list.
                    getMessagesController().putUsers(rules.users, false);
                    privacyRules.put(type, new ArrayList<>(rules.rules));
                }
                getNotificationCenter().postNotificationName(NotificationCenter.privacyRulesUpdated);
            }));
        }
    }

    public boolean getLoadingPrivicyInfo(int type) {
        // Out-of-range kinds give false instead of an index error.
        return type >= 0 && type < loadingPrivacy.length && loadingPrivacy[type];
    }

    public ArrayList<TLRPC.PrivacyRule> getPrivacyRules(int type) {
        ArrayList<TLRPC.PrivacyRule> rules = privacyRules.get(type);
        // With no cached rules, a new empty list is returned each time, so additions to it are not
        // kept; a cached list is returned itself.
        return rules == null ? new ArrayList<>() : rules;
    }

    public void setPrivacyRules(ArrayList<TLRPC.PrivacyRule> rules, int type) {
        // Null stores an empty list; otherwise a copy is stored, so later changes to the caller's
        // list do not reach the cache.
        privacyRules.put(type, rules == null ? new ArrayList<>() : new ArrayList<>(rules));
        getNotificationCenter().postNotificationName(NotificationCenter.privacyRulesUpdated);
    }

    public boolean getLoadingDeleteInfo() {
        return loadingDeleteInfo;
    }

    public int getDeleteAccountTTL() {
        return deleteAccountTTL;
    }

    public void setDeleteAccountTTL(int ttl) {
        // Sets only the cached value; nothing is sent to the server and no notification is posted.
        deleteAccountTTL = ttl;
    }
}
