/*
 * Turns Unix timestamps in seconds into display strings for a timeline. Every seconds value is
 * multiplied by 1000 before it reaches Date or Calendar. All formatting goes through one shared
 * SimpleDateFormat, whose pattern is reset on each formatDate call. formatTimelineTimeStr picks a
 * relative label from the gap to now, and otherwise falls back to day checks and formatted dates.
 */
package com.velnorel.youbiquan.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeFormatUtils {
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * 获取中文月份的显示
	 */
	public static String getChineseMonth(int m) {
		// Months are zero-based as in Calendar.MONTH, so 0 gives 一月 and 11 gives 十二月. Any other
		// value returns null.
		String ret = null;

		switch (m) {
		case 0:
			ret = "一月";
			break;
		case 1:
			ret = "二月";
			break;
		case 2:
			ret = "三月";
			break;
		case 3:
			ret = "四月";
			break;
		case 4:
			ret = "五月";
			break;
		case 5:
			ret = "六月";
			break;
		case 6:
			ret = "七月";
			break;
		case 7:
			ret = "八月";
			break;
		case 8:
			ret = "九月";
			break;
		case 9:
			ret = "十月";
			break;
		case 10:
			ret = "十一月";
			break;
		case 11:
			ret = "十二月";
			break;

		default:
			break;
		}

		return ret;
	}

	/**
	 * 获取中文星期的显示
	 */
	public static String getChineseWeek(int week) {
		String today = null;
		// Values follow Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7. Anything else
		// returns null.
		switch (week) {
		case 1:
			today = "星期日";
			break;
		case 2:
			today = "星期一";
			break;
		case 3:
			today = "星期二";
			break;
		case 4:
			today = "星期三";
			break;
		case 5:
			today = "星期四";
			break;
		case 6:
			today = "星期五";
			break;
		case 7:
			today = "星期六";
			break;
		default:
			break;
		}
		return today;
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 *            单位秒: linux 时间
	 */
	public static String formatDate(long time) {
		return formatDate(time, null);
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 *            单位秒: linux 时间
	 * @param format
	 *            格式如下:"yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatDate(long time, String format) {
		// The pattern is applied on every call because an earlier call may have left a different
		// one on the shared formatter. A null format falls back to the full date-time pattern.
		if (format == null) {
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		} else {
			sdf.applyPattern(format);
		}
		return sdf.format(new Date(time * 1000l));
	}

	/**
	 * 判断是否今天
	 * 
	 * @param seconds
	 *            单位秒: linux 时间
	 */
	public static boolean isToday(long seconds) {

		Calendar specialCalendar = Calendar.getInstance();
		specialCalendar.setTimeInMillis(seconds * 1000l);

		Calendar nowCalendar = Calendar.getInstance();

		boolean isSameDay = compareDate(specialCalendar, nowCalendar);
		if (isSameDay) {
			return true;
		}

		return false;
	}

	/**
	 * 判断是否昨天
	 * 
	 * @param seconds
	 *            单位秒: linux 时间
	 */
	public static boolean isYesterday(long seconds) {

		Calendar specialCalendar = Calendar.getInstance();
		specialCalendar.setTimeInMillis(seconds * 1000l);

		Calendar nowCalendar = Calendar.getInstance();
		// Moves now back one calendar day, so the test is whether the timestamp falls on
		// yesterday's date, not whether it is within 24 hours.
		nowCalendar.add(Calendar.DAY_OF_MONTH, -1);

		boolean isSameDay = compareDate(specialCalendar, nowCalendar);
		if (isSameDay) {
			return true;
		}

		return false;
	}

	/**
	 * 比较两个年月日部分是否相同
	 */
	public static boolean compareDate(Calendar sp, Calendar now) {

		boolean isSameDay = false;
		// A null calendar gives false. Only year, month and day are compared, so the time of day
		// is ignored.
		if (sp != null && now != null && (sp.get(Calendar.YEAR) == now.get(Calendar.YEAR)) && sp.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& sp.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
			isSameDay = true;
		}

		return isSameDay;
	}

	/**
	 * 判断是否同一年
	 * 
	 * @param seconds
	 *            单位秒: linux 时间
	 */
	public static boolean isSameYear(long seconds) {
		Calendar specialCalendar = Calendar.getInstance();
		specialCalendar.setTimeInMillis(seconds * 1000l);

		Calendar nowCalendar = Calendar.getInstance();
		return specialCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR);
	}

	/**
	 * 刷新时间线时间戳
	 * @param seconds 时间，单位秒
	 * @return 时间线显示
	 */
	public static String formatTimelineTimeStr(long seconds) {
		String resultTime = null;

		long ms = 1000l;

		long nowTime = System.currentTimeMillis() / ms;
		long spTime = nowTime - seconds;

		// A timestamp in the future gives a negative gap, which is shown as 1秒前, the same as a
		// zero gap.
		if (spTime < 0l) {
			resultTime = "1秒前";
		} else if (spTime == 0) {
			resultTime = "1秒前";
		} else if (spTime < 60l) {
			resultTime = spTime + "秒前";
		} else if (spTime < 60 * 60l) {
			// Integer division truncates the value: a gap of 150 gives 2分钟前, and a gap of 7300
			// gives 2小时前.
			resultTime = (spTime / 60) + "分钟前";
		} else if (spTime < 60 * 60 * 24l) {
			resultTime = (spTime / 60 / 60) + "小时前";
		} else if (isYesterday(seconds)) {
			resultTime = "昨天 " + formatDate(seconds, "HH:mm");
		} else if (isSameYear(seconds)) {
			resultTime = formatDate(seconds, "MM-dd HH:mm");
		} else {
			resultTime = formatDate(seconds, "yyyy-MM-dd");
		}

		return resultTime;
	}

	/**
	 * 获取时间线日期分割线时间戳
	 */
	public static String formatTimelineDateStr(long seconds) {
		String resultTime = null;

		if (isToday(seconds)) {
			resultTime = "今天";
		} else if (isYesterday(seconds)) {
			resultTime = "昨天";
		} else {
			resultTime = formatDate(seconds, "MM-dd");
		}

		return resultTime;
	}
}
