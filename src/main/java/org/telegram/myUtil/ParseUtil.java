/*
 * Each method is a pure function. The string forms fall back to 0 or false instead of throwing,
 * and toBoolean(String) builds on toInt(String).
 */
package org.telegram.myUtil;

/**
 * Lenient conversions between the server's 0/1 flags, strings and booleans.
 */
public class ParseUtil {

    /**
     * Any nonzero value is true.
     */
    public static boolean toBoolean(int value) {
        return value != 0;
    }

    /**
     * "true" (any case) or a nonzero number is true; anything else, null included, is false.
     */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        value = value.trim();
        // Examples: " TRUE " gives true after trimming, "2" gives true, and "yes" and "0" give
        // false.
        return "true".equalsIgnoreCase(value) || toInt(value) != 0;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * A string that is not an int gives 0.
     */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Only whole numbers in int range parse, so "1.5" and "3000000000" both give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Amounts are kept in fen (cents); this gives yuan, e.g. 12345 becomes 123.45.
     */
    public static double toBalance(long amount) {
        // Dividing by the double 100.0 keeps the fraction; integer division by 100 would drop the
        // 45 in 12345.
        return amount / 100.0;
    }
}
