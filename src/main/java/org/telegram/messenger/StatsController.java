/*
 * Adds up sent-traffic counters for one account in its own preferences file, with one long for
 * each key built from a counter name, a network type and a data type. getInstance creates one
 * controller per account slot when it is first asked for, and every increment goes through add,
 * which reads the stored total and writes back the sum.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Traffic statistics per account: bytes and items sent, by network type (ApplicationLoader's
 * TYPE_MOBILE / TYPE_WIFI / TYPE_ROAMING) and by kind of file, kept in the "stats" preferences.
 */
public class StatsController extends BaseController {
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ROAMING = 2;

    public static final int TYPE_VIDEOS = 2;
    public static final int TYPE_AUDIOS = 3;
    public static final int TYPE_PHOTOS = 4;
    public static final int TYPE_FILES = 5;

    /**
     * One slot per account index; an index outside 0..MAX_ACCOUNT_COUNT-1 throws when the array is
     * read.
     */
    private static final StatsController[] Instance = new StatsController[UserConfig.MAX_ACCOUNT_COUNT];

    private final SharedPreferences preferences;

    public static StatsController getInstance(int num) {
        StatsController localInstance = Instance[num];
        if (localInstance == null) {
            // The second check inside the lock means that two threads racing on an empty slot
            // build only one controller.
            synchronized (StatsController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new StatsController(num);
                }
            }
        }
        return localInstance;
    }

    private StatsController(int account) {
        super(account);
        // Account 0 keeps the plain name "stats"; account 2 uses "stats2".
        preferences = ApplicationLoader.applicationContext.getSharedPreferences(account == 0 ? "stats" : "stats" + account, Context.MODE_PRIVATE);
    }

    /**
     * synchronized makes the read and the write one step for each controller, so concurrent
     * increments are not lost; apply writes to disk in the background.
     */
    private synchronized void add(String key, long value) {
        preferences.edit().putLong(key, preferences.getLong(key, 0) + value).apply();
    }

    public void incrementSentBytesCount(int networkType, int dataType, long value) {
        // Example: 1000 bytes of photos over Wi-Fi add to "sent_1_4"; 2 is both ROAMING and
        // VIDEOS, but the two sit in different places in the key.
        add("sent_" + networkType + "_" + dataType, value);
    }

    public void incrementSentItemsCount(int networkType, int dataType, int value) {
        add("sentItems_" + networkType + "_" + dataType, value);
    }
}
