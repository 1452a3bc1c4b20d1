/*
 * Produces user-visible text for the current locale. String and plural lookups fall back to a
 * "LOC_ERR:" marker instead of throwing. Dates are formatted through locale-preferred patterns
 * built from skeletons, and lifetimes and last-seen times are turned into relative descriptions.
 * Almost everything is static and reads the application's resources and configuration on each
 * call. Only the transliterator lives on the singleton; it is created on first use and shared
 * under its lock.
 */
package org.telegram.messenger;

import android.content.res.Resources;
import android.icu.text.Transliterator;
import android.text.format.DateFormat;

import com.guoliao.im.R;

import org.telegram.tgnet.TLRPC;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Texts and formats in the current language: strings come from the app's resources (the resource
 * id, or else the string of that key's name), plurals from the plurals resource named by the key,
 * dates in the pattern the current locale prefers.
 */
public class LocaleController {
    /**
     * Volatile so that the double-checked getInstance never sees a partly built instance.
     */
    private static volatile LocaleController Instance;

    private Transliterator transliterator;

    public static LocaleController getInstance() {
        LocaleController localInstance = Instance;
        if (localInstance == null) {
            synchronized (LocaleController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new LocaleController();
                }
            }
        }
        return localInstance;
    }

    public static Locale getCurrentLocale() {
        // The first locale in the configuration's list, or the default locale if that is null.
        Locale locale = ApplicationLoader.applicationContext.getResources().getConfiguration().getLocales().get(0);
        return locale != null ? locale : Locale.getDefault();
    }

    /** The current language's name in that language, e.g. "English" or "中文". */
    public static String getCurrentLanguageName() {
        Locale locale = getCurrentLocale();
        return locale.getDisplayLanguage(locale);
    }

    public static String getString(String key, int res) {
        Resources resources = ApplicationLoader.applicationContext.getResources();
        try {
            // With res 0 the key's name is looked up as a string resource; if that also gives 0,
            // or the lookup throws, the marker "LOC_ERR:" plus the key is returned.
            if (res == 0) {
                res = resources.getIdentifier(key, "string", ApplicationLoader.applicationContext.getPackageName());
            }
            if (res != 0) {
                return resources.getString(res);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        return "LOC_ERR:" + key;
    }

    public static String formatString(String key, int res, Object... args) {
        String value = getString(key, res);
        try {
            // A pattern that does not fit args throws; the unformatted string is then returned, so
            // the caller still gets text.
            return String.format(getCurrentLocale(), value, args);
        } catch (Exception e) {
            FileLog.e(e);
            return value;
        }
    }

    /** "5 minutes" from the plurals resource named key, in the plural form the language gives count. */
    public static String formatPluralString(String key, int count) {
        Resources resources = ApplicationLoader.applicationContext.getResources();
        int id = resources.getIdentifier(key, "plurals", ApplicationLoader.applicationContext.getPackageName());
        if (id == 0) {
            return "LOC_ERR:" + key + " " + count;
        }
        // count both picks the plural form and serves as the format argument, so a resource such
        // as "%d minutes" shows the number.
        return resources.getQuantityString(id, count, count);
    }

    /** A message lifetime: the largest whole unit of seconds, minutes, hours, days or weeks. */
    public static String formatTTLString(int ttl) {
        // Integer division rounds down to whole units. E.g. 90 gives 1 minute, 7200 gives 2 hours,
        // and 864000 (10 days) gives 1 week.
        if (ttl < 60) {
            return formatPluralString("Seconds", ttl);
        } else if (ttl < 60 * 60) {
            return formatPluralString("Minutes", ttl / 60);
        } else if (ttl < 60 * 60 * 24) {
            return formatPluralString("Hours", ttl / 60 / 60);
        } else if (ttl < 60 * 60 * 24 * 7) {
            return formatPluralString("Days", ttl / 60 / 60 / 24);
        } else {
            return formatPluralString("Weeks", ttl / 60 / 60 / 24 / 7);
        }
    }

    private static String format(String skeleton, long millis) {
        Locale locale = getCurrentLocale();
        // getBestDateTimePattern orders the skeleton's fields the way the locale writes them; a
        // new formatter is built on each call, so no formatter is shared between callers.
        return new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, skeleton), locale).format(new Date(millis));
    }

    private static String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    /**
     * The date of a chat-list row (unix seconds): the time for today, the weekday within the last
     * week, day and month within this year, else the full date.
     */
    public static String stringForMessageListDate(long date) {
        long millis = date * 1000;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Comparing day-of-year works only within one year, so dates in the previous year,
            // even yesterday across New Year, take the full yMd form. A future date this year
            // gives a negative count and shows day and month.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return formatTime(millis);
            } else if (days > 0 && days < 7) {
                return format("EEE", millis);
            }
            return format("MMMd", millis);
        }
        return format("yMd", millis);
    }

    /** When a session was last active: the time for today, else the date and time. */
    public static String stringForDeviceListLoginDate(long date) {
        long millis = date * 1000;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Means the same calendar day in the local time zone, not within the last 24 hours.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return formatTime(millis);
        }
        return format("yMMMdHHmm", millis);
    }

    /** The end of a restriction (unix seconds) as date and time. */
    public static String formatDateForBan(long date) {
        return format("yMMMdHHmm", date * 1000);
    }

    /** Month and year of a date (unix seconds), the header of a month's files; without the year for this year unless alwaysShowYear. */
    public static String formatYearMont(long date, boolean alwaysShowYear) {
        long millis = date * 1000;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // The current year is read at call time; alwaysShowYear forces the yMMMM form.
        if (!alwaysShowYear && then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format("MMMM", millis);
        }
        return format("yMMMM", millis);
    }

    /**
     * A user's presence: "Online" for oneself and while the status has not expired, else when the
     * user was last seen (minutes or hours ago within a day, else the date), or "recently" when
     * the user hides the time.
     */
    public static String formatUserStatus(int currentAccount, TLRPC.User user) {
        // The user's own account always shows as online, before its status is looked at.
        if (user != null && user.id == UserConfig.getInstance(currentAccount).getClientUserId()) {
            return getString("Online", R.string.Online);
        }
        // A missing status or an expires of 0 or less means the exact time is hidden.
        if (user == null || user.status == null || user.status.expires <= 0) {
            return getString("LastSeenRecently", R.string.LastSeenRecently);
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        int expires = user.status.expires;
        if (expires > now) {
            return getString("Online", R.string.Online);
        }
        // E.g. diff 30 s gives max(1, 0) = 1 minute ago; 5400 s gives 1 hour ago; a day or more
        // shows the date.
        int diff = now - expires;
        if (diff < 60 * 60) {
            return formatString("MinutesAgo", R.string.MinutesAgo, Math.max(1, diff / 60));
        } else if (diff < 60 * 60 * 24) {
            return formatString("HoursAgo", R.string.HoursAgo, diff / 60 / 60);
        }
        // expires * 1000L makes the multiplication long; in int, the milliseconds value would
        // overflow.
        return formatString("LastSeenFormatted", R.string.LastSeenFormatted, format("yMMMd", expires * 1000L));
    }

    /** The text in Latin letters (Chinese as pinyin, Cyrillic transliterated), lower case. */
    public String getTranslitString(String src) {
        if (src == null) {
            return null;
        }
        try {
            // The lock covers both creation and use, because one transliterator instance is shared
            // by all callers.
            synchronized (this) {
                if (transliterator == null) {
                    transliterator = Transliterator.getInstance("Any-Latin; Latin-ASCII; Lower");
                }
                return transliterator.transliterate(src);
            }
        } catch (Throwable e) {
            FileLog.e(e);
            return src.toLowerCase();
        }
    }
}
