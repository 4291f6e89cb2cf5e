/*
 * Caches the signed-in user's profile and tokens in a private preference file and answers login
 * and identity questions from it. saveLoginInfo stores the access token that isLogin checks.
 * saveInfo copies a User's fields into keys that getUserInfo reads back into a new User. The
 * follow counters change the stored following count and set a change flag. The profile and login
 * writes use apply, which returns before the disk write; the counters and the generic setters use
 * commit. clear removes every key, which also makes isLogin return false.
 */
package com.velnorel.youbiquan.utils.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.velnorel.youbiquan.app.CustomApplication;
import com.zx.datamodels.user.bean.entity.User;

public class UserPrefManager {
	/**
	 * Every method reads this field when it is called, so all of them share one file.
	 */
	private static String USERINFO_PREFS = "youbiquan_userinfo";/* 用户信息偏好 */
	/**
	 * saveInfo writes System.currentTimeMillis() to this key on each profile save.
	 */
	public static final String PREFS_USER_INFO_UPDATE_TIME = "user_info_update_time";/* 用户信息更新时间 */

	public static final String PREF_USERID = "pref_user_id";
	public static final String PREF_USERNAME = "pref_username";
	public static final String PREF_TOKEN = "pref_token";
	public static final String PREF_AVATAR = "pref_avatar";
	public static final String PREF_LEVEL = "pref_level";
	public static final String PREF_GRADE = "pref_grade";
	public static final String PREF_CREDIT = "pref_credit";
	public static final String PREF_WALLPAPER = "pref_wallpaper";
	public static final String PREF_FANS_NUM = "pref_fans_num";
	public static final String PREF_STOCKFOLLOW_NUM = "pref_stock_follow_num";
	public static final String PREF_USERFOLLOW_NUM = "pref_user_follow_num";
	public static final String PREF_PHONE = "pref_phone";
	public static final String PREF_ADDRESS = "pref_address";
	public static final String PREF_NOTENUM = "pref_note_num";
	public static final String PREF_RC_TOKEN = "pref_rc_token";
	public static final String PREF_TAGS = "pref_tags";
	public static final String PREF_SIGNTURE = "pref_signture";
	public static final String PREF_USER_REMARK = "pref_user_remark";
	public static final String PREF_SIGNINABLE = "pref_signinable";
	public static final String PREF_FUNCTION = "pref_function";

	/**
	 * Same key strings as in CommonStatusPrefManager, but they live in a different file, so the
	 * values are stored separately.
	 */
	public static final String PREF_MARKET_IDS = "pref_market_ids";
	public static final String PREF_EXCHANGE_IDS = "pref_exchange_ids";
	/**
	 * Both follow counters set this to true; it goes back to false only through saveBooleanInfo or
	 * clear, and it reads as false when absent.
	 */
	public static final String PREF_FOLLOWING_TOTAL_CHANGED = "prefs_following_total_changed";
	private static Context getContext(Context context) {
		return context == null ? CustomApplication.getAppContext() : context;
	}

	/**
	 * Exposes the same file the other methods use, so anything read or written through it shares
	 * their keys.
	 */
	public static SharedPreferences getPreferences(Context context) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		return preNowUser;
	}

	/**
	 * 保存用户登录信息
	 */
	public static void saveLoginInfo(Context context, String acToken, String rcToken) {
		// The access token is written even when it is null or empty, which makes isLogin return
		// false. An empty rcToken leaves the previously stored RC token in place.
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putString(PREF_TOKEN, acToken);
		if (!TextUtils.isEmpty(rcToken)) {
			editorNowUser.putString(PREF_RC_TOKEN, rcToken);
		}
		// apply updates the in-memory values at once, so an isLogin call made right after this
		// already sees the new token.
		editorNowUser.apply();
	}

	public static void saveInfo(Context context, User user) {
		// A null user is ignored and nothing is written. Keys not set below, such as the two
		// tokens and PREF_SIGNINABLE, keep their earlier values.
		if (user != null) {
			SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
			Editor editorNowUser = preNowUser.edit();
			editorNowUser.putLong(PREFS_USER_INFO_UPDATE_TIME, System.currentTimeMillis());
			editorNowUser.putLong(PREF_USERID, user.getUserId());
			editorNowUser.putString(PREF_USERNAME, user.getUserName());
			editorNowUser.putString(PREF_WALLPAPER, user.getHomePic());
			editorNowUser.putString(PREF_AVATAR, user.getAvatar());
			editorNowUser.putString(PREF_ADDRESS, user.getAddress());
			editorNowUser.putInt(PREF_LEVEL, user.getLevel());
			editorNowUser.putInt(PREF_GRADE, user.getGrade());
			editorNowUser.putInt(PREF_CREDIT, user.getCredit());
			editorNowUser.putInt(PREF_FANS_NUM, user.getFansnum());
			editorNowUser.putInt(PREF_STOCKFOLLOW_NUM, user.getStockfollownum());
			editorNowUser.putInt(PREF_USERFOLLOW_NUM, user.getUserfollownum());
			editorNowUser.putInt(PREF_NOTENUM, user.getNotenum());
			editorNowUser.putString(PREF_PHONE, user.getMobilephone());
			editorNowUser.putString(PREF_TAGS, user.getTags());
			editorNowUser.putString(PREF_SIGNTURE, user.getSigniture());
			editorNowUser.putString(PREF_USER_REMARK, user.getUserRemark());
			editorNowUser.putString(PREF_FUNCTION, user.getUserFunction());
			editorNowUser.apply();
		}
	}

	public static User getUserInfo(Context context) {
		// A new User is built even when nothing has been saved, so a logged-out read gives user id
		// 0, zero counts and null strings rather than a null User.
		User user = new User();
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		user.setUserId(preNowUser.getLong(PREF_USERID, 0));
		user.setUserName(preNowUser.getString(PREF_USERNAME, null));
		user.setHomePic(preNowUser.getString(PREF_WALLPAPER, null));
		user.setAvatar(preNowUser.getString(PREF_AVATAR, null));
		user.setAddress(preNowUser.getString(PREF_ADDRESS, null));
		user.setLevel(preNowUser.getInt(PREF_LEVEL, 0));
		user.setGrade(preNowUser.getInt(PREF_GRADE, 0));
		user.setCredit(preNowUser.getInt(PREF_CREDIT, 0));
		user.setFansnum(preNowUser.getInt(PREF_FANS_NUM, 0));
		user.setUserfollownum(preNowUser.getInt(PREF_USERFOLLOW_NUM, 0));
		user.setStockfollownum(preNowUser.getInt(PREF_STOCKFOLLOW_NUM, 0));
		user.setNotenum(preNowUser.getInt(PREF_NOTENUM, 0));
		user.setMobilephone(preNowUser.getString(PREF_PHONE, null));
		user.setTags(preNowUser.getString(PREF_TAGS, null));
		user.setSigniture(preNowUser.getString(PREF_SIGNTURE, null));
		user.setUserRemark(preNowUser.getString(PREF_USER_REMARK, null));
		user.setUserFunction(preNowUser.getString(PREF_FUNCTION, null));
		return user;
	}

	/**
	 * 关注一人
	 */
	public static void followingTotalAdded(Context context) {
		// Delegates with a delta of 1.
		followingTotalAdded(context, 1);
	}

	/**
	 * 关注多人
	 * @param delta 增加数量
	 */
	public static void followingTotalAdded(Context context, int delta) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		// No lower bound is applied, unlike followingTotalReduced: a stored 3 with delta -5 is
		// saved as -2.
		int userfollownum = preNowUser.getInt(PREF_USERFOLLOW_NUM, 0) + delta;
		editorNowUser.putInt(PREF_USERFOLLOW_NUM, userfollownum);
		editorNowUser.putBoolean(PREF_FOLLOWING_TOTAL_CHANGED, true);
		editorNowUser.commit();
	}

	public static void followingTotalReduced(Context context) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		// Subtracts one and clamps at zero: a stored 0 or a missing key gives -1, which is saved
		// as 0.
		int userfollownum = preNowUser.getInt(PREF_USERFOLLOW_NUM, 0) - 1;
		if (userfollownum < 0) {
			userfollownum = 0;
		}
		editorNowUser.putInt(PREF_USERFOLLOW_NUM, userfollownum);
		editorNowUser.putBoolean(PREF_FOLLOWING_TOTAL_CHANGED, true);
		editorNowUser.commit();
	}

	public static void saveStringInfo(Context context, String key, String value) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putString(key, value);
		editorNowUser.commit();
	}

	/**
	 * The boxed Long is unboxed for putLong, so passing null throws NullPointerException.
	 */
	public static void saveLongInfo(Context context, String key, Long value) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putLong(key, value);
		editorNowUser.commit();
	}

	public static void saveIntInfo(Context context, String key, int value) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putInt(key, value);
		editorNowUser.commit();
	}

	public static void saveBooleanInfo(Context context, String key, boolean value) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putBoolean(key, value);
		editorNowUser.commit();
	}

	public static long getLongValue(Context context, String key) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		// A missing key returns 0, the same value getUserId reports when no profile is saved.
		return preNowUser.getLong(key, 0);
	}

	public static int getIntValue(Context context, String key) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		return preNowUser.getInt(key, 0);
	}

	public static String getStringValue(Context context, String key) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		return preNowUser.getString(key, null);
	}

	public static boolean getBooleanValue(Context context, String key , boolean defaultValue) {
		SharedPreferences pref = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		return pref.getBoolean(key, defaultValue);
	}

	/**
	 * The default here is false, whereas PushStatusPrefManager returns true for missing keys.
	 */
	public static boolean getBooleanValue(Context context, String key) {
		SharedPreferences pref = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}

	public static boolean clear(Context context) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		// Removes the tokens along with the profile, so isLogin returns false and getUserId
		// returns 0 afterwards.
		editorNowUser.clear();
		return editorNowUser.commit();
	}

	/**
	 * @return 确定用户是否已经登录
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		// Login is decided by the access token alone; the user id and the RC token are not
		// checked.
		String acToken = preNowUser.getString(PREF_TOKEN, null);
		return !TextUtils.isEmpty(acToken);
	}



	public static long getUserId(Context context) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		return preNowUser.getLong(PREF_USERID, 0);
	}
	
	public static String getAcToken(Context context) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		return preNowUser.getString(PREF_TOKEN, null);
	}

	public static boolean isSelf(Context context, long userId) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(USERINFO_PREFS, Activity.MODE_PRIVATE);
		// The stored id defaults to 0, so when no profile is saved, isSelf(context, 0) returns
		// true.
		long createUserId = preNowUser.getLong(PREF_USERID, 0);
		return createUserId == userId;
	}
}
