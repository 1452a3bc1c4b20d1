/*
 * Checks, under Robolectric with the English resource qualifier, that LocaleController turns
 * resource keys, plural forms, time-to-live seconds, message dates and a user's last-seen status
 * into English text, and transliterates a Chinese name to pinyin. Each test calls the controller's
 * static methods or its singleton directly and compares the returned strings.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.guoliao.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.telegram.tgnet.TLRPC;

/** Strings, plurals and dates come out in the current language's form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class LocaleControllerTest {

    @Test
    public void stringsAndPluralsComeFromResources() {
        assertEquals("Online", LocaleController.getString("Online", R.string.Online));
        // The resource id 0 still gives "Online", so the key alone is enough to find the text.
        assertEquals("Online", LocaleController.getString("Online", 0));
        assertEquals("5 minutes ago", LocaleController.formatString("MinutesAgo", R.string.MinutesAgo, 5));
        assertEquals("1 minute", LocaleController.formatPluralString("Minutes", 1));
        assertEquals("5 minutes", LocaleController.formatPluralString("Minutes", 5));
        // formatTTLString takes seconds: 60*60 = 3600 gives "1 hour", 60*60*24*14 = 1209600 gives
        // "2 weeks", and 30 stays in seconds.
        assertEquals("1 hour", LocaleController.formatTTLString(60 * 60));
        assertEquals("2 weeks", LocaleController.formatTTLString(60 * 60 * 24 * 14));
        assertEquals("30 seconds", LocaleController.formatTTLString(30));
        assertEquals("English", LocaleController.getCurrentLanguageName());
    }

    @Test
    public void datesAndStatusFollowHowLongAgo() {
        long now = System.currentTimeMillis() / 1000;
        // A timestamp from today comes out as a clock time: one or two hour digits, a colon, two
        // minute digits, and anything after that is allowed by the pattern.
        assertTrue(LocaleController.stringForMessageListDate(now).matches("\\d{1,2}:\\d{2}.*"));
        TLRPC.TL_user user = new TLRPC.TL_user();
        user.id = 55;
        user.status = new TLRPC.UserStatus();
        // expires is in seconds; a value 300 seconds ahead of now means the user is still online.
        user.status.expires = (int) now + 300;
        assertEquals("Online", LocaleController.formatUserStatus(0, user));
        user.status.expires = (int) now - 600;
        assertEquals("10 minutes ago", LocaleController.formatUserStatus(0, user));
        // Three hours back is 3 * 60 * 60 = 10800 seconds, shown in hours rather than minutes.
        user.status.expires = (int) now - 3 * 60 * 60;
        assertEquals("3 hours ago", LocaleController.formatUserStatus(0, user));
        // An expires of 0 gives the generic recently-seen wording instead of a time.
        user.status.expires = 0;
        assertEquals("last seen recently", LocaleController.formatUserStatus(0, user));
    }

    @Test
    public void translitGivesPinyinForChinese() {
        assertEquals("zhang san", LocaleController.getInstance().getTranslitString("张三"));
    }
}
