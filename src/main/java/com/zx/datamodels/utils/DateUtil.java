/*
 * Formats dates for display, either in fixed patterns through per-thread formatters or through
 * friendlyFormat. friendlyFormat picks a relative or an absolute form by how long ago the date is.
 */
package com.zx.datamodels.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting helpers. SimpleDateFormat is not thread safe, so each pattern is held per thread.
 */
public class DateUtil {

	public static final ThreadLocal<DateFormat> ymdDash = format("yyyy-MM-dd");
	public static final ThreadLocal<DateFormat> hmsDash = format("HH:mm:ss");
	public static final ThreadLocal<DateFormat> ymdHmsDash = format("yyyy-MM-dd HH:mm:ss");

	/**
	 * Each thread's first get() builds its own SimpleDateFormat for the pattern, and later calls
	 * on that thread reuse it.
	 */
	private static ThreadLocal<DateFormat> format(final String pattern) {
		return new ThreadLocal<DateFormat>() {
			@Override
			protected DateFormat initialValue() {
				return new SimpleDateFormat(pattern);
			}
		};
	}

	/** Formats date with the given format; null for a null date. */
	public static String toString(Date date, DateFormat format) {
		return date == null ? null : format.format(date);
	}

	/**
	 * Relative form for recent dates ("刚刚", "5分钟前", "3小时前", "昨天 08:15"), then "MM-dd HH:mm"
	 * within the year and "yyyy-MM-dd" before it; null for a null date.
	 */
	public static String friendlyFormat(Date date) {
		if (date == null) {
			return null;
		}
		// Integer division truncates here, and a date in the future gives a negative count that
		// falls into 刚刚.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		}
		if (seconds < 3600) {
			// For example, 150 seconds ago gives 150 / 60 = 2, so the result is 2分钟前.
			return seconds / 60 + "分钟前";
		}
		if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		}
		// Only dates at least 24 hours old get this far. So a date on yesterday's calendar day
		// that is less than a day old has already been shown as N小时前.
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return ymdDash.get().format(date);
	}
}
