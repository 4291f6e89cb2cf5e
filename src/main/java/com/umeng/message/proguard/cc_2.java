/*
 * Converts between epoch milliseconds and timestamp text using two different patterns, returning
 * "none" or -1 instead of throwing when formatting or parsing fails.
 */
package com.umeng.message.proguard;

import java.text.SimpleDateFormat;

public class cc_2 {

	public static final String a(long time) {
		String ret = "none";
		try {
			ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}
		catch (Throwable e) {
		}
		return ret;
	}

	public static final long a(String timeString) {
		long ret = -1;
		try {
			ret = new SimpleDateFormat("yyyyMMddHHmmss").parse(timeString)
					.getTime();
		}
		catch (Throwable e) {
		}
		return ret;
	}
}
