/*
 * Reads package and manifest facts through PackageManager, makes random ids, and clears the
 * WebView cookie store with the calls that fit the running API level. Lookups that fail fall back
 * to 0, "" or "official" instead of throwing.
 */
package com.velnorel.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.UUID;

/**
 * App and device facts: package version, install channel, unique ids, and WebView cookies.
 */
public class AndroidUtils {

	/** Channel reported when the manifest has no UMENG_CHANNEL meta-data. */
	private static final String DEFAULT_CHANNEL = "official";

	private AndroidUtils() {
	}

	/**
	 * Returns null when the package cannot be found; both version getters turn that into their
	 * default.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * versionCode of this package, 0 when it cannot be read.
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * versionName of this package, "" when it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * The UMENG_CHANNEL meta-data of the application, or "official" when absent.
	 */
	public static String getUmengChannel(Context context) {
		try {
			// GET_META_DATA is needed, or metaData comes back null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			// Read as Object because a numeric meta-data value is stored as a number; for example,
			// 123 becomes "123" through String.valueOf.
			Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
			if (channel != null) {
				return String.valueOf(channel);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return DEFAULT_CHANNEL;
	}

	/**
	 * A new random id of 32 hex digits, e.g. for upload file names.
	 */
	public static String getUniqueID() {
		// A UUID string has 36 characters, including 4 hyphens, which leaves 32.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Removes every cookie the WebViews hold.
	 */
	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		// From API 21, removeAllCookies runs asynchronously with no callback, and flush writes the
		// store out.
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			// Before API 21, the CookieSyncManager must be created before use, and sync pushes the
			// removal out.
			CookieSyncManager.createInstance(context);
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
	}
}
