/*
 * Formats timestamps given in seconds for display, and compares them by calendar fields in the
 * default time zone. When the UI language name contains Chinese, formatDynamicTime gives relative
 * wording (just now, minutes, hours) for times under 12 hours old; otherwise, and for older times,
 * it hands off to formatChatTime. formatChatTime builds a SimpleDateFormat pattern based on how
 * far back the date lies. The is* and isSame* helpers multiply by 1000 and compare YEAR and
 * DAY_OF_YEAR.
 */
package org.telegram.myUtil;

import com.blankj.utilcode.util.TimeUtils;
import com.guoliao.im.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.telegram.messenger.LocaleController;

/**
 * 时间处理的工具类
 */
public class TimeUtil {

    /**
     * These constants are built once, when the class loads, from the resources in effect at that
     * moment.
     */
    public static final String FORMAT_YEAR = "yyyy" + ResUtil.getS(R.string.Year);
    public static final String FORMAT_MONTH_1 = "M" + ResUtil.getS(R.string.Month);
    public static final String FORMAT_M_D_1 = "ddM" + ResUtil.getS(R.string.Month);
    public static final String FORMAT_MONTH_DAY_1 = ResUtil.getS(R.string.FormatMonthDay1);
    public static final String FORMAT_YEAR_TO_MINUTE = FORMAT_YEAR + "MM" + ResUtil.getS(R.string.Month) + "dd" + ResUtil.getS(R.string.Day) + " HH:mm:ss";


    public static String formatDynamicTime(int time) {
        if (!PinyinUtil.hasChinese(LocaleController.getCurrentLanguageName())) {
            return formatChatTime(time);
        }
        Calendar today = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The 1000L forces long arithmetic; int times 1000 would overflow for current epoch
        // seconds.
        calendar.setTimeInMillis(time * 1000L);
        // Whole minutes elapsed, truncated; a future time gives a negative value and so falls into
        // "just now".
        int minute = (int) ((today.getTimeInMillis() - calendar.getTimeInMillis()) / 1000 / 60);
        if (minute < 1) {
            //刚刚
            return ResUtil.getS(R.string.JustNow);
        } else if (minute < 60) {
            //显示分钟
            return ResUtil.getS(R.string.MinutesAgo, minute);
        } else if (minute < 60 * 12) {
            // For example, 150 minutes shows as 2 hours.
            return ResUtil.getS(R.string.HoursAgo, minute / 60);
        } else {
            // Reached at 12 hours (720 minutes) or more.
            return formatChatTime((long) time);
        }
    }

    /**
     * 格式化动态时间
     *
     * @param time 时间戳(秒)
     */
    public static String formatChatTime(long time) {
        boolean isZh = PinyinUtil.hasChinese(LocaleController.getCurrentLanguageName());
        Calendar today = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        String datePattern = "";
        String timePattern = "MM-dd ";
        // The day-of-year gap is used only within the same year, because earlier years are caught
        // by the branch below.
        int dayOfYearGap = today.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
        // For an earlier year, Chinese shows year, month and day with unit words; other languages
        // get "yyyy-MM-dd HH:mm".
        if (today.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
            if (isZh) {
                datePattern = "yyyy" + ResUtil.getS(R.string.Year);
                timePattern = "MM" + ResUtil.getS(R.string.Month) + "dd" + ResUtil.getS(R.string.Day) + " ";
            } else {
                datePattern = "yyyy-";
            }
        } else if (dayOfYearGap > 1) {
            if (isZh) {
                timePattern = "MM" + ResUtil.getS(R.string.Month) + "dd" + ResUtil.getS(R.string.Day) + " ";
            }
        } else if (dayOfYearGap == 1) {
            if (isZh) {
                timePattern = ResUtil.getS(R.string.Yesterday) + " ";
            }
        } else {
            // For today, or a later day, only HH:mm is shown.
            timePattern = "";
        }

        if (isZh) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour < 5) {
                ResUtil.getS(R.string.WeeHours);
            } else if (hour < 12) {
                ResUtil.getS(R.string.Forenoon);
            } else if (hour < 14) {
                ResUtil.getS(R.string.Noon);
            } else if (hour < 17) {
                ResUtil.getS(R.string.Afternoon);
            } else {
                ResUtil.getS(R.string.Evening);
            }
        }
        SimpleDateFormat simpleDate =
                new SimpleDateFormat(datePattern
                        + timePattern + "HH:mm");
        try {
            // Formats the millisecond value; any failure is printed and "" is returned.
            return simpleDate.format(time * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 秒级时间戳转字符串
     *
     * @param millis 时间戳(秒)
     * @return 字符串
     */
    public static String millis2String(int millis, final String pattern) {
        return TimeUtils.millis2String(millis * 1000L, pattern);
    }


    public static boolean isToday(int time) {
        long timestamp = time * 1000L;
        // Both the year and the day of the year must equal today's.
        return isThisTime(timestamp, Calendar.YEAR) && isThisTime(timestamp, Calendar.DAY_OF_YEAR);
    }

    public static boolean isYesterday(int time) {
        // Moves the time one day forward and tests it for today: a time 30 hours ago becomes 6
        // hours ago.
        time = time + 24 * 60 * 60;
        return isToday(time);
    }

    /**
     * Takes milliseconds, unlike the other methods here, and compares one field only, so MONTH
     * alone matches the same month of any year.
     */
    public static boolean isThisTime(long time, int type) {
        Calendar pre = Calendar.getInstance();
        Calendar predateCalendar = Calendar.getInstance();
        predateCalendar.setTimeInMillis(time);
        return pre.get(type) == predateCalendar.get(type);
    }

    /**
     * 年份和一年中的第几天都相同 则为true
     *
     * @param date1 比较时间1
     * @param date2 比较时间2
     * @return true：是同一天
     */
    public static boolean isSameDay(int date1, int date2) {
        return isSameTime(date1, date2, Calendar.YEAR) && isSameTime(date1, date2, Calendar.DAY_OF_YEAR);
    }

    /**
     * Takes seconds and compares a single Calendar field of the two times.
     */
    public static boolean isSameTime(int time1, int time2, int type) {
        Calendar pre = Calendar.getInstance();
        pre.setTimeInMillis(time1 * 1000L);
        Calendar predateCalendar = Calendar.getInstance();
        predateCalendar.setTimeInMillis(time2 * 1000L);
        return pre.get(type) == predateCalendar.get(type);
    }
}
