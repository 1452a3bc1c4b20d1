/*
 * Reads a table of calling codes and their digit patterns from the assets once, into a single
 * shared instance. To format a number, it takes the longest known code at the start of the
 * number's digits and lays the remaining digits into that code's pattern. getInstance builds the
 * table lazily, and the constructor reads the asset on the calling thread. stripExceptNumbers is
 * the cleaning step that runs before matching.
 */
package org.telegram.PhoneFormat;

import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Formats phone numbers for display by their country calling code, with the pattern of that
 * country from the app's country list (assets/countries.txt: "code;ISO;name;pattern", X for a
 * digit). A number of an unknown code is shown as digits, one longer than its pattern with only
 * the code apart.
 */
public class PhoneFormat {
    /**
     * volatile, so that the double-checked locking in getInstance hands other threads a fully
     * built table.
     */
    private static volatile PhoneFormat Instance;

    /**
     * Maps each calling code to its pattern. A code without a pattern maps to null, and format
     * still counts it as a known code.
     */
    private final HashMap<String, String> patterns = new HashMap<>();

    public static PhoneFormat getInstance() {
        // Reads the field once into a local, so the usual path, where the instance is already
        // built, costs a single volatile read.
        PhoneFormat localInstance = Instance;
        if (localInstance == null) {
            synchronized (PhoneFormat.class) {
                // Checked again under the lock, because another thread may have built the instance
                // between the first check and taking the lock.
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new PhoneFormat();
                }
            }
        }
        return localInstance;
    }

    public PhoneFormat() {
        // A missing or unreadable asset is only logged. The table then stays empty, and format
        // returns plain digits.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(ApplicationLoader.applicationContext.getAssets().open("countries.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] args = line.split(";");
                // A line with four or more fields sets the code's pattern and replaces any earlier
                // one. A line with fewer fields only registers the code and never overwrites a
                // pattern already read.
                if (args.length >= 4 && args[0].length() > 0) {
                    patterns.put(args[0], args[3]);
                } else if (args.length >= 1 && args[0].length() > 0 && !patterns.containsKey(args[0])) {
                    patterns.put(args[0], null);
                }
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public static String stripExceptNumbers(String str) {
        return stripExceptNumbers(str, false);
    }

    public static String stripExceptNumbers(String str, boolean includePlus) {
        if (str == null) {
            return null;
        }
        StringBuilder res = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A plus is kept only when asked for, and only before any digit. For example, "+1
            // (555)+2" gives "+15552".
            if (c >= '0' && c <= '9' || includePlus && c == '+' && res.length() == 0) {
                res.append(c);
            }
        }
        return res.toString();
    }

    /** "+8613812345678" → "+86 138 1234 5678"; the plus is kept when given. */
    public String format(String orig) {
        if (orig == null) {
            return null;
        }
        // This call strips the plus as well. prefix below puts it back only when the trimmed input
        // starts with one.
        String digits = stripExceptNumbers(orig);
        if (digits.isEmpty()) {
            return orig;
        }
        String prefix = orig.trim().startsWith("+") ? "+" : "";
        // Tries codes from four digits down to one, so the longest match wins. With both "1" and
        // "1242" known, "12425551234" matches "1242".
        for (int len = Math.min(4, digits.length()); len >= 1; len--) {
            String code = digits.substring(0, len);
            if (!patterns.containsKey(code)) {
                continue;
            }
            String rest = digits.substring(len);
            // A number that is only its code, such as "+44", comes back as the code with no
            // trailing space.
            if (rest.isEmpty()) {
                return prefix + code;
            }
            String pattern = patterns.get(code);
            return prefix + code + " " + applyPattern(rest, pattern);
        }
        // No leading run of up to four digits is a known code, so the digits come back without
        // spaces.
        return prefix + digits;
    }

    private static String applyPattern(String digits, String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return digits;
        }
        // Counts the digit slots in the pattern. A number longer than that is returned as plain
        // digits, not cut short.
        int count = 0;
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == 'X') {
                count++;
            }
        }
        if (digits.length() > count) {
            return digits;
        }
        StringBuilder result = new StringBuilder();
        int d = 0;
        // Stops when the digits run out, so literals after the last filled slot are dropped.
        // Pattern "XXX XXXX" with digits "12345" gives "123 45".
        for (int i = 0; i < pattern.length() && d < digits.length(); i++) {
            char c = pattern.charAt(i);
            if (c == 'X') {
                result.append(digits.charAt(d++));
            } else {
                result.append(c);
            }
        }
        // trim removes spaces that the pattern places at its start.
        return result.toString().trim();
    }
}
