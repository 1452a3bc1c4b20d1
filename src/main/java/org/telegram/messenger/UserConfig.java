/*
 * Keeps each account's signed-in user, flags and message-id counter in memory under a lock per
 * instance, and moves them to and from that account's preferences file through loadConfig and
 * saveConfig. getInstance creates one instance per account slot on first use, and the form with no
 * argument follows selectedAccount. Account 0 also carries selectedAccount to and from
 * "mainconfig", and every saveConfig saves SharedConfig as well. clearConfig wipes the account's
 * file and then saves the reset values.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONObject;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLRPC;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Per-account sign-in state: the signed-in user and the counters the account hands out, kept in
 * the "userconfig" preferences of the account ("userconfig", "userconfig1", "userconfig2").
 * selectedAccount is the account the app shows; it is kept in the "mainconfig" preferences.
 */
public class UserConfig extends BaseController {
    public static final int MAX_ACCOUNT_COUNT = 3;
    public static int selectedAccount;

    private static final UserConfig[] Instance = new UserConfig[MAX_ACCOUNT_COUNT];
    /**
     * Shared by all accounts; getJsonRegions builds it once under the class lock.
     */
    private static JSONObject jsonRegions;

    /**
     * Guards currentUser, the counters and the flags during load, save and clear.
     */
    private final Object sync = new Object();
    private TLRPC.User currentUser;
    /**
     * Kept equal to currentUser's id, or 0 when there is no user, by loadConfig, setCurrentUser
     * and clearConfig.
     */
    public int clientUserId;
    public boolean registeredForPush;
    public boolean syncContacts = true;
    /**
     * The next id that getNewMessageId hands out; it counts down, and clearConfig resets it to
     * -210000.
     */
    public int lastSendMessageId = -210000;
    public byte[] savedPasswordHash;
    public byte[] savedSaltedPassword;

    public static UserConfig getInstance() {
        // Follows whatever selectedAccount holds at the moment of the call, so after an account
        // switch callers get a different instance.
        return getInstance(selectedAccount);
    }

    public static UserConfig getInstance(int num) {
        UserConfig localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (UserConfig.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new UserConfig(num);
                }
            }
        }
        return localInstance;
    }

    public UserConfig(int instance) {
        super(instance);
    }

    /**
     * Creates the instance for every slot as a side effect; an account counts once it has a
     * current user.
     */
    public static int getActivatedAccountsCount() {
        int count = 0;
        for (int a = 0; a < MAX_ACCOUNT_COUNT; a++) {
            if (getInstance(a).isClientActivated()) {
                count++;
            }
        }
        return count;
    }

    private SharedPreferences getPreferences() {
        // Account 0 uses "userconfig", account 1 "userconfig1".
        return ApplicationLoader.applicationContext.getSharedPreferences(currentAccount == 0 ? "userconfig" : "userconfig" + currentAccount, Context.MODE_PRIVATE);
    }

    /** A new id for a message made on this device, counting down from -210000. */
    public int getNewMessageId() {
        synchronized (sync) {
            // Example: the first call after a reset returns -210000 and leaves -210001 for the
            // next call.
            return lastSendMessageId--;
        }
    }

    /** Writes the account's state; the app-wide settings (SharedConfig) are saved with it. */
    public void saveConfig(boolean withFile) {
        synchronized (sync) {
            try {
                SharedPreferences.Editor editor = getPreferences().edit();
                // selectedAccount is app-wide, so only account 0 writes it, just as loadConfig
                // reads it only for account 0.
                if (currentAccount == 0) {
                    ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE)
                            .edit().putInt("selectedAccount", selectedAccount).commit();
                }
                editor.putBoolean("registeredForPush", registeredForPush);
                editor.putBoolean("syncContacts", syncContacts);
                editor.putInt("lastSendMessageId", lastSendMessageId);
                if (currentUser != null) {
                    SerializedData data = new SerializedData();
                    currentUser.serializeToStream(data);
                    // The user is stored as its serialized bytes in Base64; with no user the key
                    // is removed, so loadConfig reads null.
                    editor.putString("user", Base64.encodeToString(data.toByteArray(), Base64.DEFAULT));
                    data.cleanup();
                } else {
                    editor.remove("user");
                }
                // A failure while writing is logged, and SharedConfig.saveConfig below still runs.
                editor.commit();
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        // Called outside the account lock; SharedConfig.saveConfig takes SharedConfig's class
        // lock.
        SharedConfig.saveConfig();
    }

    /** Reads the account's saved state (at each start of the application). */
    public void loadConfig() {
        synchronized (sync) {
            SharedPreferences preferences = getPreferences();
            if (currentAccount == 0) {
                selectedAccount = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE).getInt("selectedAccount", 0);
            }
            registeredForPush = preferences.getBoolean("registeredForPush", false);
            syncContacts = preferences.getBoolean("syncContacts", true);
            lastSendMessageId = preferences.getInt("lastSendMessageId", -210000);
            String user = preferences.getString("user", null);
            // Reset first, so a missing or unreadable user leaves the account signed out.
            currentUser = null;
            clientUserId = 0;
            if (user != null) {
                byte[] bytes = Base64.decode(user, Base64.DEFAULT);
                if (bytes != null) {
                    SerializedData data = new SerializedData(bytes);
                    // The first int read is the constructor id that TLdeserialize uses to choose
                    // the user type.
                    currentUser = TLRPC.User.TLdeserialize(data, data.readInt32(false), false);
                    data.cleanup();
                }
            }
            if (currentUser != null) {
                clientUserId = currentUser.id;
            }
        }
    }

    public boolean isClientActivated() {
        synchronized (sync) {
            return currentUser != null;
        }
    }

    public int getClientUserId() {
        synchronized (sync) {
            return currentUser != null ? currentUser.id : 0;
        }
    }

    public TLRPC.User getCurrentUser() {
        synchronized (sync) {
            return currentUser;
        }
    }

    public void setCurrentUser(TLRPC.User user) {
        synchronized (sync) {
            currentUser = user;
            clientUserId = user != null ? user.id : 0;
        }
    }

    public void resetSavedPassword() {
        savedPasswordHash = null;
        savedSaltedPassword = null;
    }

    /** Signs the account out locally: no user, fresh counters, saved at once. */
    public void clearConfig() {
        synchronized (sync) {
            currentUser = null;
            clientUserId = 0;
            registeredForPush = false;
            syncContacts = true;
            lastSendMessageId = -210000;
        }
        resetSavedPassword();
        // The whole file is wiped before saveConfig writes the reset values back, so keys this
        // class no longer writes are removed too.
        getPreferences().edit().clear().commit();
        saveConfig(true);
    }

    /** The countries, states and cities that a user can give as region (assets/regions.json). */
    public JSONObject getJsonRegions() {
        synchronized (UserConfig.class) {
            // A failed read caches an empty object, so later calls do not try the asset again.
            if (jsonRegions == null) {
                try (InputStream stream = ApplicationLoader.applicationContext.getAssets().open("regions.json")) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    // The bytes are gathered whole and decoded as UTF-8 once, so a multi-byte
                    // character split across two 8192-byte reads stays intact.
                    while ((read = stream.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                    }
                    jsonRegions = new JSONObject(bytes.toString("UTF-8"));
                } catch (Exception e) {
                    FileLog.e(e);
                    jsonRegions = new JSONObject();
                }
            }
            return jsonRegions;
        }
    }
}
