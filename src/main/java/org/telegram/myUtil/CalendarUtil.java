/*
 * Parses a date string with a pattern the caller gives and rounds it down to the first instant of
 * its month in the default time zone.
 */
package org.telegram.myUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

    /**
     * Start (00:00 of the 1st, local time, in ms) of the month that date, written in format, falls
     * in; 0 when date does not parse.
     */
    public static long getMonthBegin(String date, String format) {
        Date parsed;
        try {
            // A malformed pattern throws IllegalArgumentException, which is caught as well, so a
            // bad pattern also returns 0.
            parsed = new SimpleDateFormat(format).parse(date);
        } catch (ParseException | IllegalArgumentException e) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        // Every field below the month is reset, milliseconds included: the 17th at 14:05 becomes
        // the 1st at 00:00:00.000.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
