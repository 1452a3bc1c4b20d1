/*
 * Helpers that turn user, distance, list and TextView data into display strings, and that find a
 * keyword in text to colour it or test for it. Each keyword method builds the same pattern: the
 * key is quoted so its characters match literally, and "(?i)" makes the match ignore case.
 * getSpannableString does the colouring, and setTextViewHighlight reuses it after cutting away
 * text that the layout hid. All methods are static and share no state.
 */
package org.telegram.myUtil;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telegram.messenger.MessagesController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;

public class StringUtil {

    /**
     * Returns the user's first name; a null user gives "", and a null first_name is turned into ""
     * by null2Length0.
     */
    public static String parseName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        return StringUtils.null2Length0(user.first_name);
    }


    public static String getFirstNameFromCache(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        // Prefers the user held by MessagesController under the same id; if there is none, it
        // falls back to the passed object's first_name, which may be null.
        TLRPC.User user1 = MessagesController.getInstance().getUser(user.id);
        return user1 == null ? user.first_name : user1.first_name;
    }

    /**
     * 获得两个人的距离
     *
     * @param distance 距离（公里）
     */
    public static String parseDistance(double distance) {
        // Below 1 km the distance is shown in whole metres, truncated: 0.4567 becomes 456. At 1 km
        // or more, one is added before truncating, so 2.3 shows 3 and exactly 1.0 shows 2.
        if (distance < 1) {
            return ResUtil.getS(R.string.NearbyPeopleDistance, (int) (distance * 1000), ResUtil.getS(R.string.Meter));
        }
        return ResUtil.getS(R.string.NearbyPeopleDistance, (int) (distance + 1), ResUtil.getS(R.string.DistanceUnitsKilometers));
    }

    /**
     * 获取字符串占了多少个英文符号
     *
     * @param sequence 字符串
     * @return 非ASCII字符计算为两个英文符号，ASCII字符是一个符号
     */
    public static int getCharCount(CharSequence sequence) {
        // Null or empty input counts as 0.
        if (TextUtils.isEmpty(sequence)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < sequence.length(); i++) {
            char c = sequence.charAt(i);
            count += getCharCount(c);
        }
        return count;
    }

    /**
     * 获取字符占了多少个英文符号 ， ASCII字符和其他的是不一样的
     */
    public static int getCharCount(char c) {
        // Chars below 128 count one and every other UTF-16 unit counts two, so a surrogate pair
        // counts 4.
        if (c < 128) {
            return 1;
        }
        return 2;
    }


    /**
     * 获取一个带有高亮的字符串
     */
    public static SpannableString getSpannableString(String src, String key) {
        SpannableString spannableString = new SpannableString(src);
        // String.valueOf turns a null key into the literal text "null".
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(key)));
        Matcher matcher = pattern.matcher(spannableString);
        // Each non-overlapping match gets its own colour span, taken from the theme key.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(
                    Theme.getColor("bh_Color_Green")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * 让一个TextView 中的关键字进行高亮
     */
    public static void setTextViewHighlight(TextView textView, String text, String key) {
        // Works only on a laid-out view; before layout getLayout is null and the method does
        // nothing.
        if (textView == null || textView.getLayout() == null) {
            return;
        }

        //加在最后一行的
        int ellipsisCount = textView.getLayout().getEllipsisCount(textView.getLineCount() - 1);
        if (ellipsisCount > 0) {
            Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(key)));
            Matcher matcher = pattern.matcher(text);
            // Only the first match is used.
            if (matcher.find()) {
                int end = matcher.end();
                // Acts only when that match ends inside the hidden tail, past text.length() -
                // ellipsisCount.
                if (end > text.length() - ellipsisCount) {
                    // The number of chars after the match, capped at 20.
                    int distance = text.length() - end <= 20 ? (text.length() - end) : 20;
                    // Example: length 100, ellipsisCount 30 (70 visible), match end 80, distance
                    // min(20, 20) = 20, so the view shows "..." plus the text from index 80 - 70 +
                    // 20 = 30.
                    textView.setText(getSpannableString("..." + text.substring(end - (text.length() - ellipsisCount) + distance), key));
                }
            }
        }
    }

    /**
     * 判断一个字符串是否包含 keyword
     */
    public static boolean isContainKeyword(String src, String keyword) {
        // Uses the same case-insensitive literal match as getSpannableString but adds no spans;
        // true if any occurrence exists.
        SpannableString spannableString = new SpannableString(src);
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(keyword)));
        Matcher matcher = pattern.matcher(spannableString);
        return matcher.find();
    }

    /**
     * 判断TextView的文本是否为空白
     */
    public static boolean isSpace(TextView tv) {
        // A null view counts as blank, and isSpace also treats whitespace-only text as blank.
        if (tv == null){
            return true;
        }
        return StringUtils.isSpace(tv.getText().toString());
    }


    /**
     * 所有TextView的文本是否都不为空白
     */
    public static boolean isAllNotSpace(TextView... tv) {
        // A null array gives false, but an empty array gives true because the loop has nothing to
        // reject.
        if (tv == null){
            return false;
        }
        for (TextView textView : tv) {
            if (isSpace(textView)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 把一个列表转成 a,b,c 的样子
     *
     * @param list   列表
     * @param symbol 分隔符
     */
    public static String listToString(List<String> list, String symbol) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // The flag starts false, so no separator comes before the first element and one comes
        // before each later one. For example, [a, b, c] with "," gives "a,b,c"; an empty list
        // gives "" and a null list gives null.
        boolean first = false;
        for (String string : list) {
            if (first) {
                result.append(symbol);
            } else {
                first = true;
            }
            result.append(string);
        }
        return result.toString();
    }




}
