/*
 * String helpers. One strips a fixed set of characters, and two measure or cut a string by a
 * weighted length in which ASCII letters, digits and underscore count half and any other char
 * counts one. The number parsers fall back to 0 on any failure.
 */
package com.velnorel.youbiquan.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Matches '#', '%', '&', '+', '=', '?' and any whitespace character.
     */
    private static final Pattern FILTER_DANGER_CHAR_REG = Pattern
            .compile("[#%&+=?\\s]");

    /**
     * Removes every match and then trims, so "a b#c" becomes "abc". Null or empty input is
     * returned as is.
     */
    public static String filterDangerChar(String srcStr) {
        if (!TextUtils.isEmpty(srcStr)) {
            return FILTER_DANGER_CHAR_REG.matcher(srcStr).replaceAll("").trim();
        }
        return srcStr;
    }

    private static final Pattern ASCCII = Pattern
            .compile("[A-Za-z0-9_]{1}");

    /**
     * The length minus half the count of ASCII word characters: "ab中" gives 3 - 2/2 = 2.0. Null or
     * empty gives 0.
     */
    public static float cLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        Matcher matcher = ASCCII.matcher(str);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return str.length()*1.0f - count/2.0f;
    }

    /**
     * Keeps chars while the running weight stays at or below count. For "ab中文" with 2 the weights
     * run 0.5, 1.0, 2.0, 3.0, so it returns "ab中". Null or empty gives "".
     */
    public static String cSubstring(String str, int count) {
        if (!TextUtils.isEmpty(str)) {
            StringBuilder retBuilder = new StringBuilder();
            float cCount = 0;
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                Matcher matcher = ASCCII.matcher(String.valueOf(c));
                if (matcher.find()) {
                    cCount += 0.5;
                } else {
                    cCount = cCount + 1;
                }
                if (cCount > count) {
                    break;
                }
                retBuilder.append(c);
            }
            return retBuilder.toString();
        }
        return "";
    }

    /**
     * 字符串转换成数字
     *
     * @param str
     * @return
     */
    public static int strToInt(String str) {
        // Integer.valueOf does not trim and rejects overflow, so " 5", "12a" and "99999999999" all
        // return 0.
        int i = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                i = Integer.valueOf(str);
            } catch (Exception e) {
            }
        }
        return i;
    }

    /**
     * 字符串转换成数字
     *
     * @param str
     * @return
     */
    public static long strToLong(String str) {
        // Like strToInt but parses a long; an unparsable or out-of-range value gives 0.
        long i = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                i = Long.valueOf(str);
            } catch (Exception e) {

            }
        }
        return i;
    }
}
