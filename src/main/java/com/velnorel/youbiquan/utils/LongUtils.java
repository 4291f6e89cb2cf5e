/*
 * Null-tolerant helpers for boxed Long values, treating null as zero or as the string "0".
 */
package com.velnorel.youbiquan.utils;

public class LongUtils {
	public static boolean isZero(Long digit) {
		return digit == null || digit == 0;
	}

	public static long parseToLong(Long digit) {
		return digit == null ? 0 : digit;
	}

	public static String parseToStr(Long digit) {
		return digit == null ? "0" : String.valueOf(digit);
	}
}
