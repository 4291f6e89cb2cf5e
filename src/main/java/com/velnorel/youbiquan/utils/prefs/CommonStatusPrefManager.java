/*
 * Reads and writes app-wide status values, such as the installed version code, update dialog time
 * and cache cleanup times, in one private SharedPreferences file keyed by the public constants
 * below. Every method opens that file through getContext, which uses the application context when
 * null is passed, so callers without a Context can still use it. Writes go through commit, which
 * blocks until the value is stored. Reads fall back to 0, null or -1 when a key is missing.
 */
package com.velnorel.youbiquan.utils.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.velnorel.youbiquan.app.CustomApplication;

/**
 * 普通状态记录保存偏好
 */
public class CommonStatusPrefManager {

	/**
	 * Name of the preference file; if it changes, values saved under the old name are no longer
	 * read.
	 */
	private static final String COMMON_PREFS = "youbiquan_common_status";

	public static final String APP_VERSION_CODE = "app_version_code";
	public static final String LAST_SHOW_UPDATE_TIME = "last_show_update_time";
	public static final String FLASH_SCREEN_AD_SHOW_TIME = "flash_screen_ad_show_time";
	public static final String FLASH_SCREEN_AD_IMG_URL = "flash_screen_ad_img_url";
	public static final String PREF_MARKET_IDS = "pref_market_ids";
	public static final String PREF_EXCHANGE_IDS = "pref_exchange_ids";
	public static final String REQUEST_CAPTCHA_TIME = "request_captcha_time";
	public static final String USER_CLEAN_CACHE_TIME = "user_clean_cache_time";
	public static final String GROUP_CLEAN_CACHE_TIME = "group_clean_cache_time";
	public static final String COLLECTION_REFRESH_INTERVAL = "collection_refresh_interval";
	public static final String KEYBOARD_HEIGHT = "keyboard_height";
	public static final String FEEDBACK_TOPIC_ID = "feedback_topic_id";

	private static Context getContext(Context context) {
		return context == null ? CustomApplication.getAppContext() : context;
	}

	public static void saveStringInfo(Context context, String key, String value) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putString(key, value);
		editorNowUser.commit();
	}

	/**
	 * The value is a boxed Long and is unboxed for putLong, so passing null throws
	 * NullPointerException.
	 */
	public static void saveLongInfo(Context context, String key, Long value) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putLong(key, value);
		editorNowUser.commit();
	}

	public static void saveIntInfo(Context context, String key, int value) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putInt(key, value);
		editorNowUser.commit();
	}

	/**
	 * A missing key returns 0, which cannot be told apart from a stored 0.
	 */
	public static int getIntValue(Context context, String key) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);
		return preNowUser.getInt(key, 0);
	}

	public static long getLongValue(Context context, String key) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);
		return preNowUser.getLong(key, 0);
	}

	public static String getStringValue(Context context, String key) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);
		// Returns null both for a missing key and for a key saved with a null value.
		return preNowUser.getString(key, null);
	}

	/**
	 * Depends on APP_VERSION_CODE being absent, which getVersionCode reports as -1; once
	 * saveFirstVersionCode has stored any version this returns false, until clear wipes the file.
	 */
	public static boolean isFirstInstall(Context context) {
		int versionCode = getVersionCode(context);

		if (versionCode == -1) {
			return true;
		}

		return false;
	}

	public static int getVersionCode(Context context) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);

		// -1 marks "never stored", unlike the 0 default that getIntValue uses for the same file.
		return preNowUser.getInt(APP_VERSION_CODE, -1);
	}

	/**
	 * （保存第一次安装版本号）
	 */
	public static boolean saveFirstVersionCode(Context context,
			int curVersionCode) {
		// Overwrites any earlier version code rather than keeping the first one; the result is
		// commit's report of whether the write succeeded.
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putInt(APP_VERSION_CODE, curVersionCode);
		return editorNowUser.commit();
	}

	/**
	 * （保存上次显示更新对话框的时间）
	 */
	public static boolean saveLastUpdateTime(Context context, long curTimeMillis) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();

		editorNowUser.putLong(LAST_SHOW_UPDATE_TIME, curTimeMillis);
		return editorNowUser.commit();
	}

	/**
	 * 获取上次显示更新对话框的时间
	 */
	public static long getLastUpdateTime(Context context) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);

		// -1 means no dialog time was ever saved; getLongValue would return 0 for the same missing
		// key.
		return preNowUser.getLong(LAST_SHOW_UPDATE_TIME, -1L);
	}

	public static boolean clear(Context context) {
		SharedPreferences preNowUser = getContext(context)
				.getSharedPreferences(COMMON_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		// Removes every key in this file, including the version code, so isFirstInstall returns
		// true again afterwards.
		editorNowUser.clear();
		return editorNowUser.commit();
	}

}
