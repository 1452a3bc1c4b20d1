/*
 * Holds app-wide settings in static fields. loadConfig fills them from "sharedconfig" at start,
 * other code changes the fields, and saveConfig writes most of them back in one commit; keepMedia
 * and the sticker hint are written by their own setters at once. checkPasscode hashes a guess with
 * passcodeSalt and compares it with passcodeHash, and increaseBadPasscodeTries sets the wait
 * before the next try. loadProxyList reads the proxies from "mainconfig" once, addProxy calls it
 * first, and addProxy and deleteProxy each rewrite the stored list; the settings methods lock the
 * class, the proxy methods do not.
 */
package org.telegram.messenger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * App-wide settings (not per account), kept in the "sharedconfig" preferences. The proxy list and
 * the font size live in "mainconfig", the preferences that the proxy and font screens edit.
 */
public class SharedConfig {
    /**
     * Values that getDevicePerfomanceClass returns; a higher value means a stronger device.
     */
    public final static int PERFORMANCE_CLASS_LOW = 0;
    public final static int PERFORMANCE_CLASS_AVERAGE = 1;
    public final static int PERFORMANCE_CLASS_HIGH = 2;

    public static String pushStringSystem = "";
    public static String pushStringStatus = "";
    public static int pushType = 2;

    public static String passcodeHash = "";
    /**
     * Empty until a passcode is set; checkPasscode needs at least 16 bytes here, as it copies the
     * first 16 to both ends of the hashed buffer.
     */
    public static byte[] passcodeSalt = new byte[0];
    public static int passcodeType;
    public static boolean appLocked;
    /**
     * In seconds: 60 * 60 is one hour, the same fallback that loadConfig uses.
     */
    public static int autoLockIn = 60 * 60;
    public static boolean allowScreenCapture;
    public static boolean useFingerprint;
    public static int badPasscodeTries;
    /**
     * The wait set by increaseBadPasscodeTries, counted from lastUptimeMillis, which holds a
     * SystemClock.elapsedRealtime() reading.
     */
    public static long passcodeRetryInMs;
    public static long lastUptimeMillis;

    public static int keepMedia = 2;
    public static int fontSize = 16;
    public static boolean smoothKeyboard;
    public static boolean useVoIPFloating = true;
    public static boolean stickersReorderingHintUsed;

    /**
     * The next value that getLastLocalId hands out; it only goes down, and it starts at -210000
     * when nothing is stored.
     */
    private static int lastLocalId = -210000;
    /**
     * -1 means not yet measured; getDevicePerfomanceClass fills it on the first call and keeps it
     * for the life of the process.
     */
    private static int devicePerformanceClass = -1;

    public static ProxyInfo currentProxy;
    public static ArrayList<ProxyInfo> proxyList = new ArrayList<>();
    /**
     * Lets loadProxyList parse the stored proxies only once; loadConfig clears it to force a fresh
     * read.
     */
    private static boolean proxyListLoaded;

    /**
     * The five connection fields are what saveProxyList stores and what sameAs compares; the ping
     * and availability fields live only in memory.
     */
    public static class ProxyInfo {
        public String address;
        public int port;
        public String username;
        public String password;
        public String secret;

        public long proxyCheckPingId;
        public long ping;
        public boolean checking;
        public boolean available;
        public long availableCheckTime;

        public ProxyInfo(String address, int port, String username, String password, String secret) {
            this.address = address;
            this.port = port;
            this.username = username;
            this.password = password;
            this.secret = secret;
            // Nulls become "" so that sameAs can always call equals on this side, and the stored
            // JSON never holds null.
            if (this.address == null) {
                this.address = "";
            }
            if (this.password == null) {
                this.password = "";
            }
            if (this.username == null) {
                this.username = "";
            }
            if (this.secret == null) {
                this.secret = "";
            }
        }

        /**
         * A null argument never matches, because the fields on this side are never null.
         */
        boolean sameAs(String address, int port, String username, String password, String secret) {
            return this.address.equals(address) && this.port == port && this.username.equals(username)
                    && this.password.equals(password) && this.secret.equals(secret);
        }
    }

    /**
     * Both helpers need ApplicationLoader.applicationContext to be set before any settings call.
     */
    private static SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("sharedconfig", Context.MODE_PRIVATE);
    }

    private static SharedPreferences mainConfig() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
    }

    /** Reads the settings (at each start of the application). */
    public static void loadConfig() {
        // The class lock keeps a load from interleaving with saveConfig or getLastLocalId.
        synchronized (SharedConfig.class) {
            SharedPreferences p = preferences();
            pushStringSystem = p.getString("pushStringSystem", "");
            pushType = p.getInt("pushType", 2);
            passcodeHash = p.getString("passcodeHash1", "");
            String salt = p.getString("passcodeSalt", "");
            // The salt is kept as Base64 text; an empty string means no salt and gives an empty
            // array.
            passcodeSalt = salt.length() > 0 ? Base64.decode(salt, Base64.DEFAULT) : new byte[0];
            passcodeType = p.getInt("passcodeType", 0);
            appLocked = p.getBoolean("appLocked", false);
            autoLockIn = p.getInt("autoLockIn", 60 * 60);
            allowScreenCapture = p.getBoolean("allowScreenCapture", false);
            useFingerprint = p.getBoolean("useFingerprint", false);
            badPasscodeTries = p.getInt("badPasscodeTries", 0);
            passcodeRetryInMs = p.getLong("passcodeRetryInMs", 0);
            lastUptimeMillis = p.getLong("lastUptimeMillis", 0);
            lastLocalId = p.getInt("lastLocalId", -210000);
            keepMedia = p.getInt("keep_media", 2);
            smoothKeyboard = p.getBoolean("smoothKeyboard", false);
            // Cleared so that the next loadProxyList reparses the stored proxies instead of
            // keeping the old list.
            proxyListLoaded = false;
            useVoIPFloating = p.getBoolean("useVoIPFloating", true);
            stickersReorderingHintUsed = p.getBoolean("stickersReorderingHintUsed", false);
            // Read under the key "fons_size" exactly as written.
            fontSize = mainConfig().getInt("fons_size", 16);
        }
    }

    public static void saveConfig() {
        synchronized (SharedConfig.class) {
            // commit writes synchronously, so the values are stored when this returns; keepMedia,
            // fontSize and the sticker hint are not part of this write.
            preferences().edit()
                    .putString("pushStringSystem", pushStringSystem)
                    .putInt("pushType", pushType)
                    .putString("passcodeHash1", passcodeHash)
                    .putString("passcodeSalt", passcodeSalt.length > 0 ? Base64.encodeToString(passcodeSalt, Base64.DEFAULT) : "")
                    .putInt("passcodeType", passcodeType)
                    .putBoolean("appLocked", appLocked)
                    .putInt("autoLockIn", autoLockIn)
                    .putBoolean("allowScreenCapture", allowScreenCapture)
                    .putBoolean("useFingerprint", useFingerprint)
                    .putInt("badPasscodeTries", badPasscodeTries)
                    .putLong("passcodeRetryInMs", passcodeRetryInMs)
                    .putLong("lastUptimeMillis", lastUptimeMillis)
                    .putInt("lastLocalId", lastLocalId)
                    .putBoolean("useVoIPFloating", useVoIPFloating)
                    .putBoolean("smoothKeyboard", smoothKeyboard)
                    .commit();
        }
    }

    /** A new local id, counting down; saveConfig keeps the counter. */
    public static int getLastLocalId() {
        synchronized (SharedConfig.class) {
            // Post-decrement: the first call after a fresh start returns -210000 and leaves
            // -210001 for the next call.
            return lastLocalId--;
        }
    }

    /** The passcode's SHA-256 over salt + passcode + salt, compared with the stored hash. */
    public static boolean checkPasscode(String passcode) {
        // With no hash or no salt, no passcode is set, so every guess fails.
        if (TextUtils.isEmpty(passcodeHash) || passcodeSalt.length == 0) {
            return false;
        }
        byte[] passcodeBytes = AndroidUtilities.getStringBytes(passcode);
        // Layout for a 4-byte passcode: salt bytes at 0–15, the passcode at 16–19, then the same
        // 16 salt bytes at 20–35, 36 bytes in all.
        byte[] bytes = new byte[32 + passcodeBytes.length];
        System.arraycopy(passcodeSalt, 0, bytes, 0, 16);
        System.arraycopy(passcodeBytes, 0, bytes, 16, passcodeBytes.length);
        System.arraycopy(passcodeSalt, 0, bytes, passcodeBytes.length + 16, 16);
        // bytesToHex gives upper-case hex, so passcodeHash matches only if it is stored as 64
        // upper-case hex digits.
        return passcodeHash.equals(Utilities.bytesToHex(Utilities.computeSHA256(bytes, 0, bytes.length)));
    }

    /** From the third wrong try on, each one makes the user wait 5 s longer, up to 30 s. */
    public static void increaseBadPasscodeTries() {
        // Example: tries 3, 4 and 5 wait 5, 10 and 15 s; from the eighth try on, the product
        // reaches 30000 and Math.min keeps it there.
        badPasscodeTries++;
        if (badPasscodeTries >= 3) {
            passcodeRetryInMs = Math.min(30000, 5000L * (badPasscodeTries - 2));
            // The wait is measured from this elapsedRealtime reading, which does not jump when the
            // wall clock is changed.
            lastUptimeMillis = SystemClock.elapsedRealtime();
        }
        // Saves every setting, so the count and the wait survive a restart.
        saveConfig();
    }

    public static void setKeepMedia(int value) {
        keepMedia = value;
        // Written on its own because saveConfig does not store keep_media.
        preferences().edit().putInt("keep_media", keepMedia).commit();
    }

    public static void setStickersReorderingHintUsed(boolean value) {
        stickersReorderingHintUsed = value;
        preferences().edit().putBoolean("stickersReorderingHintUsed", value).commit();
    }

    /**
     * Example: 4 cores with a 128 MB memory class fail the first test (4 > 2, 128 > 100) and pass
     * the second (4 <= 4), so the class is AVERAGE; 8 cores with 256 MB give HIGH.
     */
    public static int getDevicePerfomanceClass() {
        if (devicePerformanceClass == -1) {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            int memoryClass = ((ActivityManager) ApplicationLoader.applicationContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            if (cpuCount <= 2 || memoryClass <= 100) {
                devicePerformanceClass = PERFORMANCE_CLASS_LOW;
            } else if (cpuCount <= 4 || memoryClass <= 160) {
                devicePerformanceClass = PERFORMANCE_CLASS_AVERAGE;
            } else {
                devicePerformanceClass = PERFORMANCE_CLASS_HIGH;
            }
        }
        return devicePerformanceClass;
    }

    /**
     * Reads the saved proxies (once) and makes currentProxy the one that matches the proxy_* keys
     * of "mainconfig"; a saved current proxy missing from the list is added to it.
     */
    public static void loadProxyList() {
        // Later calls keep the in-memory list, so changes made to proxyList are not replaced by a
        // reread.
        if (proxyListLoaded) {
            return;
        }
        SharedPreferences p = mainConfig();
        String list = p.getString("proxy_list_json", "");
        proxyList.clear();
        currentProxy = null;
        try {
            // An empty value parses as an empty list; a bad entry stops the loop and leaves the
            // proxies read before it.
            JSONArray array = new JSONArray(TextUtils.isEmpty(list) ? "[]" : list);
            for (int a = 0; a < array.length(); a++) {
                JSONObject o = array.getJSONObject(a);
                // optString and optInt give "" and 0 for missing keys.
                proxyList.add(new ProxyInfo(o.optString("address"), o.optInt("port"), o.optString("username"), o.optString("password"), o.optString("secret")));
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        String address = p.getString("proxy_ip", "");
        // 1080 is the default port here, and deleteProxy writes the same value back.
        int port = p.getInt("proxy_port", 1080);
        String username = p.getString("proxy_user", "");
        String password = p.getString("proxy_pass", "");
        String secret = p.getString("proxy_secret", "");
        // An empty address means no proxy is in use, and currentProxy stays null.
        if (!TextUtils.isEmpty(address)) {
            for (ProxyInfo info : proxyList) {
                // Matching on all five fields makes currentProxy the very object held in
                // proxyList, which deleteProxy's identity check depends on.
                if (info.sameAs(address, port, username, password, secret)) {
                    currentProxy = info;
                    break;
                }
            }
            if (currentProxy == null) {
                currentProxy = new ProxyInfo(address, port, username, password, secret);
                // The added entry goes first and lives only in memory until saveProxyList runs.
                proxyList.add(0, currentProxy);
            }
        }
        // Set even when parsing failed, so a bad stored list is not parsed again on every call.
        proxyListLoaded = true;
    }

    public static void saveProxyList() {
        JSONArray array = new JSONArray();
        try {
            for (ProxyInfo info : proxyList) {
                JSONObject o = new JSONObject();
                o.put("address", info.address);
                o.put("port", info.port);
                o.put("username", info.username);
                o.put("password", info.password);
                o.put("secret", info.secret);
                array.put(o);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // If an exception stops the loop, the entries built before it are still written.
        mainConfig().edit().putString("proxy_list_json", array.toString()).commit();
    }

    /** Adds the proxy unless an equal one is listed; returns the listed one. */
    public static ProxyInfo addProxy(ProxyInfo proxyInfo) {
        // Loading first lets the duplicate check see the stored proxies.
        loadProxyList();
        for (ProxyInfo info : proxyList) {
            if (info.sameAs(proxyInfo.address, proxyInfo.port, proxyInfo.username, proxyInfo.password, proxyInfo.secret)) {
                // Returning the listed object keeps one instance per proxy, so identity checks
                // such as deleteProxy's work on the object the caller holds.
                return info;
            }
        }
        proxyList.add(proxyInfo);
        saveProxyList();
        return proxyInfo;
    }

    /** Removes the proxy; when it was the current one, there is no current proxy any more. */
    public static void deleteProxy(ProxyInfo proxyInfo) {
        // Compared by identity, not by sameAs: an equal but separate object leaves the current
        // proxy set.
        if (currentProxy == proxyInfo) {
            currentProxy = null;
            // Clearing the proxy_* keys keeps loadProxyList from restoring this proxy as the
            // current one on the next start.
            mainConfig().edit().putString("proxy_ip", "").putString("proxy_pass", "").putString("proxy_user", "")
                    .putString("proxy_secret", "").putInt("proxy_port", 1080).commit();
        }
        // ProxyInfo does not override equals, so remove takes out only this very object.
        proxyList.remove(proxyInfo);
        saveProxyList();
    }
}
