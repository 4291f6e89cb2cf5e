/*
 * Null-tolerant handling of boxed Doubles: null counts as zero for checks and numbers, and shows
 * as "- -" for prices and ratios. parseRatio(12.5) gives "12.5%" and parseRatio(3.0) gives "3.0%",
 * because String.valueOf keeps the decimal.
 */
package com.velnorel.youbiquan.utils;

public class DoubleUtils {
    public static boolean isZero(Double digit) {
        return digit==null || digit == 0;
    }

    public static double parseToDouble(Double digit) {
        return digit==null?0:digit;
    }

    public static String parseToStr(Double digit) {
        return digit==null?"0":String.valueOf(digit);
    }

    public static String parsePrice(Double digit) {
        return digit==null?"- -":String.valueOf(digit);
    }

    public static String parseRatio(Double digit) {
        return digit==null?"- -":String.valueOf(digit)+"%";
    }

}
