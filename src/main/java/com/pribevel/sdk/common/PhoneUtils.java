package com.pribevel.sdk.common;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that reduce phone numbers to digits and compare them by their trailing digits.
 */
public class PhoneUtils {

    /**
     * Extracts and returns only the numeric digits from the input string.
     *
     * @param str the input string
     * @return a new string containing only the digits from the input
     */
    public static String toNumeric(String str) {
        // Null and "" are returned unchanged, so callers may get null back.
        if (TextUtils.isEmpty(str)) return str;

        // Joins every run of digits and drops everything else, e.g. "(555) 123-4567" gives
        // "5551234567".
        Pattern pattern = Pattern.compile("(\\d+)");
        Matcher matcher = pattern.matcher(str);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            buffer.append(matcher.group());
        }
        return buffer.toString();
    }

    /**
     * Converts a string to a numeric-only representation, truncating it to the last `max` digits.
     *
     * @param str the input string
     * @param max maximum number of digits to retain (from the end)
     * @return a numeric string, limited to `max` digits
     */
    public static String toNumeric(String str, int max) {
        if (TextUtils.isEmpty(str)) return str;

        String ret = toNumeric(str);
        // Keeps the last max digits: "+1 555 123 4567" with max 10 gives "5551234567".
        if (!TextUtils.isEmpty(ret) && ret.length() > max) {
            ret = ret.toString().substring(ret.length() - max);
        }
        return ret;
    }

    /**
     * Compares the last `max` digits of two numeric-only strings for equality.
     *
     * @param str0 first string
     * @param str1 second string
     * @param max  number of digits to compare
     * @return true if the last `max` digits match, false otherwise
     */
    public static boolean compare(String str0, String str1, int max) {
        // Null is treated as "", so two null numbers compare equal.
        if (str0 == null) {
            str0 = "";
        }

        if (str1 == null) {
            str1 = "";
        }

        return toSuffix(str0, max).equals(toSuffix(str1, max));
    }

    /**
     * Returns the last `max` digits of a string, if needed.
     *
     * @param str the input string
     * @param max maximum number of digits to include from the end
     * @return a suffix containing only the last `max` digits
     */
    public static String toSuffix(String str, int max) {
        if (TextUtils.isEmpty(str)) return str;

        String ret = toNumeric(str);
        // Shorter strings are kept whole, so "1234" with max 10 stays "1234".
        if (ret.length() <= max) return ret;

        return ret.substring(ret.length() - max);
    }
}
