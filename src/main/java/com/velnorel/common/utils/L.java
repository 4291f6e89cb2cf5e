/*
 * Wraps android.util.Log under one fixed tag, and every public overload funnels into the two
 * private log methods. Those methods drop all levels except ERROR unless WRITE_LOG has been set
 * through enbale(). The String-with-arguments overloads go through String.format before reaching
 * the Object variant. That variant prefixes the text with the line number, simple class name and
 * method of one stack frame, then calls the Log method for the level, attaching the Throwable when
 * one is given. WRITE_LOG is a shared public static flag, so turning it on affects every caller.
 */
package com.velnorel.common.utils;

import android.util.Log;

public class L {
	private static final String TAG = "YIJIAOSUO-LOG";
	/**
	 * Starts false, so only ERROR output appears until enbale() runs.
	 */
	public static boolean WRITE_LOG = false;

	public static void enbale() {
		WRITE_LOG = true;
	}

	/**
	 * The no-argument overloads log the literal "..." so that only the caller prefix carries
	 * information.
	 */
	public static void i() {
		log(Log.INFO, null, "...");
	}

	public static void d() {
		log(Log.DEBUG, null, "...");
	}

	public static void e() {
		log(Log.ERROR, null, "...");
	}

	public static void v() {
		log(Log.VERBOSE, null, "...");
	}

	public static void w() {
		log(Log.WARN, null, "...");
	}

	/**
	 * Throwable-only overloads pass a null message, so the line holds just the caller prefix,
	 * followed by the stack trace.
	 */
	public static void v(Throwable t) {
		log(Log.VERBOSE, t, null);
	}

	public static void v(Object s1) {
		log(Log.VERBOSE, null, s1);
	}

	/**
	 * A lone String such as v("x") binds to v(Object), not here, because a non-varargs match wins
	 * overload resolution.
	 */
	public static void v(String s1, Object... args) {
		log(Log.VERBOSE, null, s1, args);
	}

	public static void v(Throwable t, Object s1) {
		log(Log.VERBOSE, t, s1);
	}

	public static void v(Throwable t, String s1, Object... args) {
		log(Log.VERBOSE, t, s1, args);
	}

	public static void d(Throwable t) {
		log(Log.DEBUG, t, null);
	}

	public static void d(Object s1) {
		log(Log.DEBUG, null, s1);
	}

	public static void d(String s1, Object... args) {
		log(Log.DEBUG, null, s1, args);
	}

	public static void d(Throwable t, Object s1) {
		log(Log.DEBUG, t, s1);
	}

	public static void d(Throwable t, String s1, Object... args) {
		log(Log.DEBUG, t, s1, args);
	}

	public static void i(Throwable t) {
		log(Log.INFO, t, null);
	}

	public static void i(Object s1) {
		log(Log.INFO, null, s1);
	}

	public static void i(String s1, Object... args) {
		log(Log.INFO, null, s1, args);
	}

	public static void i(Throwable t, Object s1) {
		log(Log.INFO, t, s1);
	}

	public static void i(Throwable t, String s1, Object... args) {
		log(Log.INFO, t, s1, args);
	}

	public static void w(Throwable t) {
		log(Log.WARN, t, null);
	}

	public static void w(Object s1) {
		log(Log.WARN, null, s1);
	}

	public static void w(String s1, Object... args) {
		log(Log.WARN, null, s1, args);
	}

	public static void w(Throwable t, Object s1) {
		log(Log.WARN, t, s1);
	}

	public static void w(Throwable t, String s1, Object... args) {
		log(Log.WARN, t, s1, args);
	}

	public static void e(Throwable t) {
		log(Log.ERROR, t, null);
	}

	public static void e(Object s1) {
		log(Log.ERROR, null, s1);
	}

	public static void e(String s1, Object... args) {
		log(Log.ERROR, null, s1, args);
	}

	public static void e(Throwable t, Object s1) {
		log(Log.ERROR, t, s1);
	}

	public static void e(Throwable t, String s1, Object... args) {
		log(Log.ERROR, t, s1, args);
	}

	private static void log(int pType, Throwable t, String s1, Object... args) {
		// With no arguments the text passes through untouched; the Object cast picks the
		// non-format overload, so a % in the message is never parsed.
		if (args == null || args.length == 0) {
			log(pType, t, (Object) s1);
		} else {
			// String.format throws when pattern and arguments disagree, for example %d given a
			// String.
			log(pType, t, String.format(s1, args));
		}
	}

	private static void log(int pType, Throwable t, Object s1) {
		// ERROR is written whatever the flag says.
		if (pType == Log.ERROR || WRITE_LOG) {
			// Index 4 is a fixed depth, while the String-with-arguments path adds one more L frame
			// than the direct overloads, so the two paths report frames one level apart.
			StackTraceElement stackTraceElement = Thread.currentThread()
					.getStackTrace()[4];
			String fullClassName = stackTraceElement.getClassName();
			// Keeps the text after the last dot, so a.b.Foo becomes Foo; a name with no dot stays
			// whole because lastIndexOf returns -1.
			String className = fullClassName.substring(fullClassName
					.lastIndexOf(".") + 1);
			int lineNumber = stackTraceElement.getLineNumber();
			String method = stackTraceElement.getMethodName();
			// The built line looks like "(42)Foo.bar(): message".
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("(");
			stringBuilder.append(lineNumber);
			stringBuilder.append(")");
			stringBuilder.append(className);
			stringBuilder.append(".");
			stringBuilder.append(method);
			stringBuilder.append("(): ");
			if (s1 != null) {
				stringBuilder.append(s1.toString());
			}

			switch (pType) {
			case Log.VERBOSE:
				if (t != null) {
					Log.v(TAG, stringBuilder.toString(), t);
				} else {
					Log.v(TAG, stringBuilder.toString());
				}
				break;
			case Log.DEBUG:
				if (t != null) {
					Log.d(TAG, stringBuilder.toString(), t);
				} else {
					Log.d(TAG, stringBuilder.toString());
				}
				break;
			case Log.INFO:
				if (t != null) {
					Log.i(TAG, stringBuilder.toString(), t);
				} else {
					Log.i(TAG, stringBuilder.toString());
				}
				break;
			case Log.WARN:
				if (t != null) {
					Log.w(TAG, stringBuilder.toString(), t);
				} else {
					Log.w(TAG, stringBuilder.toString());
				}
				break;
			case Log.ERROR:
				if (t != null) {
					Log.e(TAG, stringBuilder.toString(), t);
				} else {
					Log.e(TAG, stringBuilder.toString());
				}
				break;
			}
		}

	}

	public static boolean isEnable() {
		return WRITE_LOG;
	}
}
