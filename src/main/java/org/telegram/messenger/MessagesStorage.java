/*
 * Keeps one SQLite-backed store per account slot, where each user, chat, dialog, message and sent
 * file is saved as serialized TL bytes beside the key columns it is queried by. Every public
 * method wraps its SQL in a task posted to the slot's storage queue, and readers hand their
 * results back through Back or BackList callbacks on the UI thread. All SQL goes through
 * getDatabase, which opens the file or reopens it when its location changed. Multi-table writes
 * such as putDialogs run inside one transaction and call the Internal helpers, which take no queue
 * or transaction of their own.
 */
package org.telegram.messenger;

import org.telegram.SQLite.SQLiteCursor;
import org.telegram.SQLite.SQLiteDatabase;
import org.telegram.SQLite.SQLitePreparedStatement;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The account's local store (files/account<N>/cache4.db): users, chats, contacts, dialogs and
 * messages, each object kept as its serialized TL bytes next to the columns it is looked up by.
 * Writes and reads run on the account's storage queue; reads hand their result to a callback on
 * the UI thread.
 */
public class MessagesStorage extends BaseController {
    /**
     * Callback for one result; every caller here invokes it through AndroidUtilities.runOnUIThread
     * after the query has finished on the storage queue.
     */
    public interface Back<T> {
        void back(T result);
    }

    /**
     * List callback; getMessages uses it and, like Back, fires it on the UI thread.
     */
    public interface BackList<T> {
        void back(List<T> result);
    }

    /**
     * One store per account slot, indexed by account number, so the index must be below
     * UserConfig.MAX_ACCOUNT_COUNT or the array access throws.
     */
    private static final MessagesStorage[] Instance = new MessagesStorage[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * Queue whose tasks run the reads and writes; its name carries the account number.
     */
    private final DispatchQueue storageQueue;
    /**
     * Open handle, replaced by openDatabase when the expected file path changes; read it through
     * getDatabase.
     */
    private SQLiteDatabase database;
    /**
     * Path the current handle was opened on, compared against the freshly computed path to decide
     * whether a reopen is needed.
     */
    private File cacheFile;

    /**
     * Store of the account currently selected in UserConfig.
     */
    public static MessagesStorage getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    /**
     * Lazily creates the slot's store; the second null check inside the class lock keeps two
     * threads that both saw null from each building their own instance.
     */
    public static MessagesStorage getInstance(int num) {
        MessagesStorage localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MessagesStorage.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MessagesStorage(num);
                }
            }
        }
        return localInstance;
    }

    /**
     * Opening is posted as the queue's first task, so it runs before any work a caller queues
     * after construction.
     */
    public MessagesStorage(int instance) {
        super(instance);
        storageQueue = new DispatchQueue("storageQueue_" + instance);
        storageQueue.postRunnable(this::openDatabase);
    }

    public DispatchQueue getStorageQueue() {
        return storageQueue;
    }

    /**
     * Synchronized together with openDatabase, so a thread never receives a handle that another
     * thread is in the middle of closing or replacing.
     */
    public synchronized SQLiteDatabase getDatabase() {
        openDatabase();
        return database;
    }

    /** Opens the account's database file; again when the app's files moved (a new application). */
    private synchronized void openDatabase() {
        // The path is rebuilt on every call from the application's current files directory, which
        // lets the comparison below notice a moved directory.
        File dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "account" + currentAccount);
        File file = new File(dir, "cache4.db");
        // Fast path for the common case: the handle exists and still points at the same file.
        if (database != null && file.equals(cacheFile)) {
            return;
        }
        // The old handle is closed before the new one is created, so only one connection per store
        // is open at a time.
        if (database != null) {
            database.close();
        }
        dir.mkdirs();
        cacheFile = file;
        database = new SQLiteDatabase(cacheFile.getPath());
        // Every statement uses IF NOT EXISTS, so running the list on each open leaves existing
        // tables and their rows untouched.
        String[] schema = {
                "CREATE TABLE IF NOT EXISTS users(uid INTEGER PRIMARY KEY, name TEXT, status INTEGER, data BLOB)",
                "CREATE TABLE IF NOT EXISTS chats(uid INTEGER PRIMARY KEY, name TEXT, data BLOB)",
                "CREATE TABLE IF NOT EXISTS chat_settings_v2(uid INTEGER PRIMARY KEY, info BLOB)",
                "CREATE TABLE IF NOT EXISTS contacts(uid INTEGER PRIMARY KEY, mutual INTEGER)",
                "CREATE TABLE IF NOT EXISTS user_phones(phone TEXT PRIMARY KEY, deleted INTEGER)",
                "CREATE TABLE IF NOT EXISTS user_photos(uid INTEGER, id INTEGER, data BLOB, PRIMARY KEY (uid, id))",
                "CREATE TABLE IF NOT EXISTS dialogs(did INTEGER PRIMARY KEY, date INTEGER, unread_count INTEGER, last_mid INTEGER, data BLOB)",
                "CREATE TABLE IF NOT EXISTS dialog_settings(did INTEGER PRIMARY KEY, flags INTEGER)",
                "CREATE TABLE IF NOT EXISTS messages(mid INTEGER, uid INTEGER, date INTEGER, out INTEGER, media INTEGER, data BLOB, PRIMARY KEY (mid, uid))",
                "CREATE INDEX IF NOT EXISTS uid_date_messages ON messages(uid, date)",
                "CREATE TABLE IF NOT EXISTS messages_holes(uid INTEGER, start INTEGER, end INTEGER, PRIMARY KEY (uid, start))",
                "CREATE TABLE IF NOT EXISTS bot_keyboard(uid INTEGER PRIMARY KEY, mid INTEGER, info BLOB)",
                "CREATE TABLE IF NOT EXISTS media_counts_v2(uid INTEGER, type INTEGER, count INTEGER, PRIMARY KEY (uid, type))",
                "CREATE TABLE IF NOT EXISTS media_v2(mid INTEGER, uid INTEGER, date INTEGER, type INTEGER, data BLOB, PRIMARY KEY (mid, uid, type))",
                "CREATE TABLE IF NOT EXISTS media_holes_v2(uid INTEGER, type INTEGER, start INTEGER, end INTEGER, PRIMARY KEY (uid, type, start))",
                "CREATE TABLE IF NOT EXISTS enc_chats(uid INTEGER PRIMARY KEY, ttl INTEGER, data BLOB)",
                "CREATE TABLE IF NOT EXISTS sent_files_v2(uid TEXT, type INTEGER, data BLOB, parent TEXT, PRIMARY KEY (uid, type))"
        };
        // The statements are run one by one, each prepared, stepped once and disposed.
        for (String sql : schema) {
            database.executeFast(sql).stepThis().dispose();
        }
    }

    /**
     * getDatabase is called first so that cacheFile is set before its path is used.
     */
    public long getDatabaseSize() {
        getDatabase();
        long size = 0;
        // Adds the main file and the side files SQLite may keep beside it; a missing suffix adds
        // 0. For example, a 4096-byte main file with only a 1024-byte -wal file gives 5120.
        for (String suffix : new String[]{"", "-wal", "-shm", "-journal"}) {
            File file = new File(cacheFile.getPath() + suffix);
            if (file.exists()) {
                size += file.length();
            }
        }
        return size;
    }

    /** Deletes everything the account stored (sign-in of another user, sign-out). */
    public void cleanup(boolean isLogin) {
        // isLogin is not read here; both cases clear the same rows.
        storageQueue.postRunnable(() -> {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            // Rows are deleted and the tables kept, inside one transaction, so later reads see
            // either all tables emptied or none. A table added to the schema stays untouched
            // unless it is added to this list too.
            for (String table : new String[]{"users", "chats", "chat_settings_v2", "contacts", "user_phones", "user_photos", "dialogs",
                    "dialog_settings", "messages", "messages_holes", "bot_keyboard", "media_counts_v2", "media_v2", "media_holes_v2", "enc_chats", "sent_files_v2"}) {
                db.executeFast("DELETE FROM " + table).stepThis().dispose();
            }
            db.commitTransaction();
        });
    }

    /** Runs one statement with its values bound in order. */
    private void exec(String sql, Object... args) {
        // Placeholders are numbered from 1, so argument a binds index a + 1. For exec("... did = ?
        // AND date <= ?", 7L, 90), 7L goes to bindLong at 1 and 90 to bindInteger at 2.
        SQLitePreparedStatement state = getDatabase().executeFast(sql);
        for (int a = 0; a < args.length; a++) {
            Object value = args[a];
            // The bind call is chosen from the runtime type. Integer and Long keep their width,
            // byte[] becomes a blob, null becomes SQL NULL, and any other value is bound as its
            // toString text.
            if (value instanceof Integer) {
                state.bindInteger(a + 1, (Integer) value);
            } else if (value instanceof Long) {
                state.bindLong(a + 1, (Long) value);
            } else if (value instanceof byte[]) {
                state.bindByteArray(a + 1, (byte[]) value);
            } else if (value == null) {
                state.bindNull(a + 1);
            } else {
                state.bindString(a + 1, value.toString());
            }
        }
        state.step();
        state.dispose();
    }

    // ---- serialization ----

    static byte[] toBytes(TLObject object) {
        // Serializes into a fresh buffer and returns its bytes; cleanup runs after toByteArray so
        // the buffer can be released while the returned array is still used.
        SerializedData data = new SerializedData();
        object.serializeToStream(data);
        byte[] bytes = data.toByteArray();
        data.cleanup();
        return bytes;
    }

    /**
     * A NULL blob column turns into a null reader, so every readX below returns null instead of
     * throwing.
     */
    private static SerializedData reader(byte[] bytes) {
        return bytes != null ? new SerializedData(bytes) : null;
    }

    /**
     * The stored bytes start with the object's 32-bit constructor number; it is read first and
     * handed to TLdeserialize along with the remaining stream. readChat, readMessage and
     * readDialog follow the same layout.
     */
    static TLRPC.User readUser(byte[] bytes) {
        SerializedData data = reader(bytes);
        return data != null ? TLRPC.User.TLdeserialize(data, data.readInt32(false), false) : null;
    }

    static TLRPC.Chat readChat(byte[] bytes) {
        SerializedData data = reader(bytes);
        return data != null ? TLRPC.Chat.TLdeserialize(data, data.readInt32(false), false) : null;
    }

    static TLRPC.Message readMessage(byte[] bytes) {
        SerializedData data = reader(bytes);
        return data != null ? TLRPC.Message.TLdeserialize(data, data.readInt32(false), false) : null;
    }

    static TLRPC.Dialog readDialog(byte[] bytes) {
        SerializedData data = reader(bytes);
        return data != null ? TLRPC.Dialog.TLdeserialize(data, data.readInt32(false), false) : null;
    }

    // ---- users and chats ----

    public void putUsersAndChats(final ArrayList<TLRPC.User> users, final ArrayList<TLRPC.Chat> chats, final boolean withTransaction, boolean useQueue) {
        // Returns without queueing anything when both lists are null or empty.
        if ((users == null || users.isEmpty()) && (chats == null || chats.isEmpty())) {
            return;
        }
        // With useQueue false the write runs on the caller's thread, so the caller must already be
        // on the storage queue.
        if (useQueue) {
            storageQueue.postRunnable(() -> putUsersAndChatsInternal(users, chats, withTransaction));
        } else {
            putUsersAndChatsInternal(users, chats, withTransaction);
        }
    }

    /**
     * With withTransaction false the caller must hold its own transaction, as putDialogs does,
     * because this method neither begins nor commits one then.
     */
    private void putUsersAndChatsInternal(ArrayList<TLRPC.User> users, ArrayList<TLRPC.Chat> chats, boolean withTransaction) {
        SQLiteDatabase db = getDatabase();
        if (withTransaction) {
            db.beginTransaction();
        }
        try {
            if (users != null && !users.isEmpty()) {
                SQLitePreparedStatement state = db.executeFast("REPLACE INTO users VALUES(?, ?, ?, ?)");
                for (TLRPC.User user : users) {
                    if (user == null) {
                        continue;
                    }
                    // One prepared statement serves every row; requery resets it before the next
                    // row's values are bound. Null entries are skipped.
                    state.requery();
                    state.bindInteger(1, user.id);
                    // The name column is "first last;;;username", all lowercase. First "Ann", last
                    // null and username "AnnB" give "ann;;;annb", and a user without a username
                    // gives "ann;;;".
                    state.bindString(2, formatName(user.first_name, user.last_name) + ";;;" + (user.username != null ? user.username.toLowerCase() : ""));
                    // The status column holds the expiry from the user's status, or 0 when there
                    // is none.
                    state.bindInteger(3, user.status != null ? user.status.expires : 0);
                    state.bindByteArray(4, toBytes(user));
                    state.step();
                }
                state.dispose();
            }
            if (chats != null && !chats.isEmpty()) {
                SQLitePreparedStatement state = db.executeFast("REPLACE INTO chats VALUES(?, ?, ?)");
                for (TLRPC.Chat chat : chats) {
                    if (chat == null) {
                        continue;
                    }
                    state.requery();
                    state.bindInteger(1, chat.id);
                    state.bindString(2, chat.title != null ? chat.title.toLowerCase() : "");
                    state.bindByteArray(3, toBytes(chat));
                    state.step();
                }
                state.dispose();
            }
        } finally {
            // The commit sits in finally, so a transaction this method opened is closed even when
            // a step throws.
            if (withTransaction) {
                db.commitTransaction();
            }
        }
    }

    /**
     * Missing parts count as empty and the space between them is trimmed: ("Ann", null) becomes
     * "ann", and (null, null) becomes "".
     */
    private static String formatName(String first, String last) {
        String name = ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
        return name.toLowerCase();
    }

    /** The stored users with these ids (call on the storage queue). */
    public ArrayList<TLRPC.User> getUsersInternal(List<Integer> ids) {
        ArrayList<TLRPC.User> result = new ArrayList<>();
        // Runs one query per id, so results follow the order of ids. Ids with no row or unreadable
        // data are left out, and a repeated id appears twice.
        for (Integer id : ids) {
            SQLiteCursor cursor = getDatabase().queryFinalized("SELECT data FROM users WHERE uid = ?", id);
            if (cursor.next()) {
                TLRPC.User user = readUser(cursor.byteArrayValue(0));
                if (user != null) {
                    result.add(user);
                }
            }
            cursor.dispose();
        }
        return result;
    }

    /** The stored chats with these ids (call on the storage queue). */
    public ArrayList<TLRPC.Chat> getChatsInternal(List<Integer> ids) {
        ArrayList<TLRPC.Chat> result = new ArrayList<>();
        // Same lookup as getUsersInternal, against the chats table.
        for (Integer id : ids) {
            SQLiteCursor cursor = getDatabase().queryFinalized("SELECT data FROM chats WHERE uid = ?", id);
            if (cursor.next()) {
                TLRPC.Chat chat = readChat(cursor.byteArrayValue(0));
                if (chat != null) {
                    result.add(chat);
                }
            }
            cursor.dispose();
        }
        return result;
    }

    /**
     * Queues the lookup and hands the users to the callback on the UI thread; the list may be
     * shorter than ids.
     */
    public void getUsers(List<Integer> ids, Back<ArrayList<TLRPC.User>> back) {
        storageQueue.postRunnable(() -> {
            ArrayList<TLRPC.User> users = getUsersInternal(ids);
            AndroidUtilities.runOnUIThread(() -> back.back(users));
        });
    }

    /**
     * Removes all cached photos of one user, whatever their photo ids.
     */
    public void clearUserPhotos(int uid) {
        storageQueue.postRunnable(() -> exec("DELETE FROM user_photos WHERE uid = ?", uid));
    }

    /** Reads the chat's stored full info and posts chatInfoDidLoad with it (chatFull, false, force, byChannelUsers). */
    public void loadChatInfo(int chatId, CountDownLatch countDownLatch, boolean force, boolean byChannelUsers) {
        storageQueue.postRunnable(() -> {
            TLRPC.ChatFull info = null;
            // Reads the single row keyed by chatId; if there is no row or its blob is NULL, info
            // stays null.
            SQLiteCursor cursor = getDatabase().queryFinalized("SELECT info FROM chat_settings_v2 WHERE uid = ?", chatId);
            if (cursor.next()) {
                SerializedData data = reader(cursor.byteArrayValue(0));
                if (data != null) {
                    info = TLRPC.ChatFull.TLdeserialize(data, data.readInt32(false), false);
                }
            }
            cursor.dispose();
            // The latch is released before any notification and whether or not info was found, so
            // a thread waiting on it resumes even when nothing is cached.
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
            // Nothing is posted when no info is stored.
            if (info != null) {
                final TLRPC.ChatFull finalInfo = info;
                getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, finalInfo, false, force, byChannelUsers);
            }
        });
    }

    /**
     * REPLACE keyed by info.id overwrites any earlier full info of that chat.
     */
    public void updateChatInfo(TLRPC.ChatFull info) {
        storageQueue.postRunnable(() -> {
            SQLitePreparedStatement state = getDatabase().executeFast("REPLACE INTO chat_settings_v2 VALUES(?, ?)");
            state.bindInteger(1, info.id);
            state.bindByteArray(2, toBytes(info));
            state.step();
            state.dispose();
        });
    }

    // ---- contacts ----

    public void putContacts(ArrayList<TLRPC.TL_contact> contacts, boolean deleteAll) {
        // An empty list with deleteAll still goes ahead, which clears the table; an empty list
        // without deleteAll does nothing.
        if (contacts.isEmpty() && !deleteAll) {
            return;
        }
        // The copy is taken on the caller's thread, so changes to the caller's list after this
        // call do not reach the queued write.
        final ArrayList<TLRPC.TL_contact> contactsCopy = new ArrayList<>(contacts);
        storageQueue.postRunnable(() -> {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            // The wipe and the inserts share one transaction, so readers never see a half-rebuilt
            // contact list.
            if (deleteAll) {
                db.executeFast("DELETE FROM contacts").stepThis().dispose();
            }
            SQLitePreparedStatement state = db.executeFast("REPLACE INTO contacts VALUES(?, ?)");
            for (TLRPC.TL_contact contact : contactsCopy) {
                state.requery();
                state.bindInteger(1, contact.user_id);
                state.bindInteger(2, contact.mutual ? 1 : 0);
                state.step();
            }
            state.dispose();
            db.commitTransaction();
        });
    }

    /**
     * Returns every stored contact in the order the table yields them, with no user data attached.
     */
    public void getContacts(Back<ArrayList<TLRPC.TL_contact>> back) {
        storageQueue.postRunnable(() -> {
            ArrayList<TLRPC.TL_contact> contacts = new ArrayList<>();
            SQLiteCursor cursor = getDatabase().queryFinalized("SELECT uid, mutual FROM contacts");
            while (cursor.next()) {
                TLRPC.TL_contact contact = new TLRPC.TL_contact();
                contact.user_id = cursor.intValue(0);
                // mutual is stored as 1 or 0; any value other than 1 reads back as false.
                contact.mutual = cursor.intValue(1) == 1;
                contacts.add(contact);
            }
            cursor.dispose();
            AndroidUtilities.runOnUIThread(() -> back.back(contacts));
        });
    }

    /** Marks the phone numbers (comma separated) as added to or deleted from the phone book. */
    public void applyPhoneBookUpdates(String adds, String deletes) {
        storageQueue.postRunnable(() -> {
            SQLiteDatabase db = getDatabase();
            SQLitePreparedStatement state = db.executeFast("REPLACE INTO user_phones VALUES(?, ?)");
            // Empty pieces are skipped: an empty string splits to [""], and "1,,2" splits to "1",
            // "", "2". Adds store deleted = 0.
            for (String phone : adds.split(",")) {
                if (phone.length() > 0) {
                    state.requery();
                    state.bindString(1, phone);
                    state.bindInteger(2, 0);
                    state.step();
                }
            }
            // Deletes run after adds through the same REPLACE, so a number listed in both ends
            // with deleted = 1. Neither loop runs in a transaction.
            for (String phone : deletes.split(",")) {
                if (phone.length() > 0) {
                    state.requery();
                    state.bindString(1, phone);
                    state.bindInteger(2, 1);
                    state.step();
                }
            }
            state.dispose();
        });
    }

    // ---- dialogs and messages ----

    /** Stores dialogs with their top messages and the users and chats they name. */
    public void putDialogs(TLRPC.messages_Dialogs dialogs) {
        storageQueue.postRunnable(() -> {
            SQLiteDatabase db = getDatabase();
            // Messages, dialogs, users and chats are written in one transaction, so the dialog
            // list never shows a dialog whose top message is missing because a write was half
            // applied.
            db.beginTransaction();
            // Messages go first so that the last_mid each dialog row stores already has its
            // message row.
            putMessagesInternal(dialogs.messages);
            SQLitePreparedStatement state = db.executeFast("REPLACE INTO dialogs VALUES(?, ?, ?, ?, ?)");
            for (TLRPC.Dialog dialog : dialogs.dialogs) {
                state.requery();
                state.bindLong(1, dialog.id);
                state.bindInteger(2, dialog.last_message_date);
                state.bindInteger(3, dialog.unread_count);
                state.bindInteger(4, dialog.top_message);
                state.bindByteArray(5, toBytes(dialog));
                state.step();
            }
            state.dispose();
            // false because the transaction opened above is still active.
            putUsersAndChatsInternal(dialogs.users, dialogs.chats, false);
            db.commitTransaction();
        });
    }

    /** The stored dialogs, newest first, with their top messages and the users and chats they name. */
    public void getDialogs(int offset, int count, Back<TLRPC.messages_Dialogs> back) {
        storageQueue.postRunnable(() -> {
            TLRPC.messages_Dialogs result = new TLRPC.messages_Dialogs();
            ArrayList<Integer> userIds = new ArrayList<>();
            ArrayList<Integer> chatIds = new ArrayList<>();
            // The LEFT JOIN keeps dialogs whose top message is not stored, with m.data NULL.
            // Placeholders are bound in order, count for LIMIT and offset for OFFSET, so
            // getDialogs(20, 10, cb) returns the dialogs at positions 21 to 30 by date.
            SQLiteCursor cursor = getDatabase().queryFinalized("SELECT d.data, m.data FROM dialogs d LEFT JOIN messages m ON m.mid = d.last_mid AND m.uid = d.did ORDER BY d.date DESC LIMIT ? OFFSET ?", count, offset);
            while (cursor.next()) {
                TLRPC.Dialog dialog = readDialog(cursor.byteArrayValue(0));
                if (dialog == null) {
                    continue;
                }
                result.dialogs.add(dialog);
                // The NULL check guards against a dialog whose top message was never saved.
                if (!cursor.isNull(1)) {
                    TLRPC.Message message = readMessage(cursor.byteArrayValue(1));
                    if (message != null) {
                        result.messages.add(message);
                        // Only positive sender ids are collected, each once.
                        if (message.from_id > 0 && !userIds.contains(message.from_id)) {
                            userIds.add(message.from_id);
                        }
                    }
                }
                // The cast keeps the low 32 bits of the dialog id; a positive value is taken as a
                // user and a negative one as a chat, stored under its positive id. Dialog -123
                // adds chat 123, and a low half of 0 adds neither.
                int lowerId = (int) dialog.id;
                if (lowerId > 0) {
                    if (!userIds.contains(lowerId)) {
                        userIds.add(lowerId);
                    }
                } else if (lowerId < 0 && !chatIds.contains(-lowerId)) {
                    chatIds.add(-lowerId);
                }
            }
            cursor.dispose();
            result.users.addAll(getUsersInternal(userIds));
            result.chats.addAll(getChatsInternal(chatIds));
            // count is the size of this page, not the number of dialogs stored.
            result.count = result.dialogs.size();
            AndroidUtilities.runOnUIThread(() -> back.back(result));
        });
    }

    /**
     * Writes in the caller's thread and transaction; an empty or null list does nothing.
     */
    private void putMessagesInternal(List<TLRPC.Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // The key is (mid, uid), so the same message id in two dialogs gives two rows, and a
        // repeat in one dialog overwrites. out and media are stored as 1 or 0.
        SQLitePreparedStatement state = getDatabase().executeFast("REPLACE INTO messages VALUES(?, ?, ?, ?, ?, ?)");
        for (TLRPC.Message message : messages) {
            state.requery();
            state.bindInteger(1, message.id);
            state.bindLong(2, message.dialog_id);
            state.bindInteger(3, message.date);
            state.bindInteger(4, message.out ? 1 : 0);
            state.bindInteger(5, message.media != null ? 1 : 0);
            state.bindByteArray(6, toBytes(message));
            state.step();
        }
        state.dispose();
    }

    /** Stores messages (each under its dialog_id) and moves their dialogs' top message forward. */
    public void putMessages(ArrayList<TLRPC.Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Copied before queueing, so the caller may reuse its list.
        final ArrayList<TLRPC.Message> copy = new ArrayList<>(messages);
        storageQueue.postRunnable(() -> {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            putMessagesInternal(copy);
            for (TLRPC.Message message : copy) {
                // The top message moves only when the stored dialog date is not newer. With a
                // stored date of 100, a message dated 90 leaves the row alone, while one dated 120
                // sets last_mid and date. Equal dates let the later message in the list win.
                // Dialogs without a row are not created.
                exec("UPDATE dialogs SET last_mid = ?, date = ? WHERE did = ? AND date <= ?", message.id, message.date, message.dialog_id, message.date);
            }
            db.commitTransaction();
        });
    }

    /** Up to count messages of the dialog older than maxId (0: the newest), newest first. */
    public void getMessages(long dialogId, int count, int maxId, BackList<TLRPC.Message> back) {
        storageQueue.postRunnable(() -> {
            ArrayList<TLRPC.Message> messages = new ArrayList<>();
            // maxId 0 means no upper bound; otherwise mid < maxId excludes maxId itself. With
            // maxId 50 and count 20 the result is at most mids 49 downward, 20 rows.
            SQLiteCursor cursor = maxId != 0
                    ? getDatabase().queryFinalized("SELECT data FROM messages WHERE uid = ? AND mid < ? ORDER BY mid DESC LIMIT ?", dialogId, maxId, count)
                    : getDatabase().queryFinalized("SELECT data FROM messages WHERE uid = ? ORDER BY mid DESC LIMIT ?", dialogId, count);
            while (cursor.next()) {
                TLRPC.Message message = readMessage(cursor.byteArrayValue(0));
                if (message != null) {
                    messages.add(message);
                }
            }
            cursor.dispose();
            AndroidUtilities.runOnUIThread(() -> back.back(messages));
        });
    }

    /**
     * Drops the given messages (of the channel's dialog when channelId is set), points the
     * touched dialogs at their newest remaining message and asks the dialog list to reload.
     */
    public void updateDialogsWithDeletedMessages(ArrayList<Integer> messages, ArrayList<Long> additionalDialogsToUpdate, boolean useQueue, int channelId) {
        // Runs on the storage queue or, with useQueue false, directly on the caller's thread.
        Runnable runnable = () -> {
            SQLiteDatabase db = getDatabase();
            ArrayList<Long> dialogs = new ArrayList<>();
            if (additionalDialogsToUpdate != null) {
                dialogs.addAll(additionalDialogsToUpdate);
            }
            // The channel's dialog id is the negated channel id, matching the negative chat ids
            // read in getDialogs.
            if (channelId != 0) {
                dialogs.add((long) -channelId);
            }
            db.beginTransaction();
            for (Integer mid : messages) {
                // In a channel, message ids are only deleted within that dialog, so the same id in
                // other dialogs survives.
                if (channelId != 0) {
                    exec("DELETE FROM messages WHERE mid = ? AND uid = ?", mid, (long) -channelId);
                } else {
                    // Without a channel, every dialog holding this id is recorded before the rows
                    // are deleted, so those dialogs get their top message recomputed below.
                    SQLiteCursor cursor = db.queryFinalized("SELECT uid FROM messages WHERE mid = ?", mid);
                    while (cursor.next()) {
                        long did = cursor.longValue(0);
                        if (!dialogs.contains(did)) {
                            dialogs.add(did);
                        }
                    }
                    cursor.dispose();
                    exec("DELETE FROM messages WHERE mid = ?", mid);
                }
            }
            // Each touched dialog points at its highest remaining mid with that message's date;
            // date then follows the message, not the dialog's previous value.
            for (Long did : dialogs) {
                SQLiteCursor cursor = db.queryFinalized("SELECT mid, date FROM messages WHERE uid = ? ORDER BY mid DESC LIMIT 1", did);
                if (cursor.next()) {
                    exec("UPDATE dialogs SET last_mid = ?, date = ? WHERE did = ?", cursor.intValue(0), cursor.intValue(1), did);
                } else {
                    // A dialog left with no messages gets last_mid 0 and keeps its old date.
                    exec("UPDATE dialogs SET last_mid = 0 WHERE did = ?", did);
                }
                cursor.dispose();
            }
            db.commitTransaction();
            // Posted after the commit, so listeners that reload see the updated rows.
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        };
        // useQueue chooses between posting the work and running it now on the current thread.
        if (useQueue) {
            storageQueue.postRunnable(runnable);
        } else {
            runnable.run();
        }
    }

    /** Notification flags of a dialog (0: notify; 1: muted). */
    public void setDialogFlags(long did, long flags) {
        // REPLACE keyed by did keeps one flags value per dialog; flags is a long and so is bound
        // with bindLong.
        storageQueue.postRunnable(() -> exec("REPLACE INTO dialog_settings VALUES(?, ?)", did, flags));
    }

    /** Recounts the muted dialogs and tells the screens that show unread counts. */
    public void updateMutedDialogsFiltersCounters() {
        // Posted through the storage queue, so the notification fires only after the writes queued
        // before it, such as setDialogFlags, have run.
        storageQueue.postRunnable(() -> getNotificationCenter().postNotificationName(NotificationCenter.notificationsCountUpdated, currentAccount));
    }

    /**
     * A null chat queues nothing; the UPDATE changes only an existing row keyed by chat.id.
     */
    public void updateEncryptedChatTTL(TLRPC.EncryptedChat chat) {
        if (chat == null) {
            return;
        }
        storageQueue.postRunnable(() -> exec("UPDATE enc_chats SET ttl = ? WHERE uid = ?", chat.ttl, chat.id));
    }

    // ---- sent files ----

    /** The uploaded object remembered for this local path and type, with its parent: {TLObject, parent}; null if none. */
    public Object[] getSentFile(String path, int type) {
        if (path == null) {
            return null;
        }
        // The caller blocks until the queued lookup has run, and the result is passed back through
        // the latch.
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the lambda hand its result out, since a captured local cannot
        // be reassigned.
        Object[] result = new Object[1];
        storageQueue.postRunnable(() -> {
            try {
                // Rows are keyed by the MD5 of the local path, the same key putSentFile writes.
                String id = Utilities.MD5(path);
                SQLiteCursor cursor = getDatabase().queryFinalized("SELECT data, parent FROM sent_files_v2 WHERE uid = ? AND type = ?", id, type);
                if (cursor.next()) {
                    SerializedData data = reader(cursor.byteArrayValue(0));
                    TLObject file = data != null ? new TLObject().deserializeResponse(data, data.readInt32(false), false) : null;
                    if (file != null) {
                        result[0] = new Object[]{file, cursor.stringValue(1)};
                    }
                }
                cursor.dispose();
            } catch (Exception e) {
                FileLog.e(e);
            } finally {
                // The countdown is in finally, so the waiting caller is released even when the
                // lookup throws.
                latch.countDown();
            }
        });
        try {
            // If the wait is interrupted, it is logged and whatever result holds at that moment,
            // possibly nothing, is returned.
            latch.await();
        } catch (InterruptedException e) {
            FileLog.e(e);
        }
        // Null when there is no row, the blob is NULL, or deserialization returned null.
        return (Object[]) result[0];
    }

    /** Remembers what a local file became when it was sent (a TL_photo for type 0, a document for 1). */
    public void putSentFile(String path, TLObject file, int type, String parent) {
        if (path == null || file == null) {
            return;
        }
        storageQueue.postRunnable(() -> {
            SQLitePreparedStatement state = getDatabase().executeFast("REPLACE INTO sent_files_v2 VALUES(?, ?, ?, ?)");
            // Same MD5 key as getSentFile; REPLACE on (uid, type) keeps one entry per path and
            // type.
            state.bindString(1, Utilities.MD5(path));
            state.bindInteger(2, type);
            state.bindByteArray(3, toBytes(file));
            // A missing parent is stored as SQL NULL, which getSentFile reads back through
            // stringValue.
            if (parent != null) {
                state.bindString(4, parent);
            } else {
                state.bindNull(4);
            }
            state.step();
            state.dispose();
        });
    }
}
