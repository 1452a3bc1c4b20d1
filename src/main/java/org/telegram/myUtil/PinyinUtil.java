/*
 * Picks an index letter for a display name. A leading ASCII letter is used in uppercase, a leading
 * Chinese character is replaced by the first letter of its pinyin, and everything else maps to
 * "#". The other methods are character tests that support this choice.
 */
package org.telegram.myUtil;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinyinUtil {

    /**
     * 获取字母
     *
     * @param displayName String
     * @return 拼音首字母
     */
    public static String getLetter(String displayName) {
        String letter = "#";

        // An all-emoji name also maps to "#". The length check comes first because isEmoji returns
        // true for an empty string.
        if (displayName == null || displayName.length() == 0 || isEmoji(displayName)) {
            return letter;
        }

        // Only the first UTF-16 unit is looked at.
        String firstLetter = displayName.substring(0, 1);
        if (isAllChinese(firstLetter)) {
            // getFirstLetter may return "#", which then fails isLetter and leaves the result as
            // "#".
            firstLetter = getFirstLetter(firstLetter);
        }

        if (isLetter(firstLetter)) {
            letter = firstLetter.toUpperCase();
        }

        return letter;
    }


    /**
     * 汉字转换为汉语拼音
     *
     * @param chinese 汉字
     * @return 拼音
     */
    public static String trans2PinYin(String chinese) {

        return Pinyin.toPinyin(chinese, "");
    }


    public static String getFirstLetter(String input) {
        if (!isAllChinese(input)) {
            return "";
        }


        try {
            // Only the first character of the pinyin is kept; anything outside A–Z, or any
            // exception, yields "#".
            String str = Pinyin.toPinyin(input.substring(0, 1), "").substring(0, 1);
            if (str.compareToIgnoreCase("A") >= 0 && str.compareToIgnoreCase("Z") <= 0) {
                return str.toUpperCase(new Locale(str));
            }
        } catch (Exception e) {
        }
        return "#";
    }

    public static boolean isChinese(char c) {

        return Pinyin.isChinese(c);

    }

    public static boolean hasChinese(String s) {

        if (s == null) {
            return false;
        }

        char[] chars = s.toCharArray();

        for (char aChar : chars) {
            if (isChinese(aChar)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAllChinese(String s) {
        if (s == null) {
            return false;
        }

        char[] chars = s.toCharArray();

        for (char aChar : chars) {
            if (!isChinese(aChar)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmoji(String str) {
        if (str == null) return false;

        char[] chars = str.toCharArray();

        for (char aChar : chars) {
            if (!isEmojiCharacter(aChar)) {
                return false;
            }
        }
        return true;
    }


    public static boolean isLetter(String str) {
        // matches needs the whole string to match, so only a single ASCII letter passes.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isEmojiCharacter(char codePoint) {
        // True for control characters 0x01–0x1F except tab, LF and CR, for surrogate units
        // 0xD800–0xDFFF, and for 0xFFFE and 0xFFFF; the last clause always holds for a char. An
        // emoji outside the BMP is two surrogate units, so isEmoji accepts it.
        return (codePoint != 0x0) &&
                (codePoint != 0x9) &&
                (codePoint != 0xA) &&
                (codePoint != 0xD) &&
                ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) &&
                ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
    }
}
