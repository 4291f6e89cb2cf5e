/*
 * Null-tolerant helpers for boxed Integer values: null counts as zero, and as "0" or a
 * caller-supplied default when converted to text.
 */
package com.velnorel.youbiquan.utils;

public class IntegerUtils {
	public static boolean isZero(Integer digit) {
		return digit == null || digit == 0;
	}

	public static int parseToInt(Integer digit) {
		return digit == null ? 0 : digit;
	}

	public static String parseToStr(Integer digit) {
		return parseToStr(digit, "0");
	}

	public static String parseToStr(Integer digit, String defaultStr) {
		return digit != null ? String.valueOf(digit) : defaultStr;
	}
}
