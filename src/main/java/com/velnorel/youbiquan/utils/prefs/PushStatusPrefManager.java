/*
 * Stores on/off switches for push notification categories in a private preference file kept apart
 * from the other managers. A null Context falls back to the application context. NOTICE_MARKET is
 * a format pattern: its %d is filled with an integer so that each value gets its own key.
 */
package com.velnorel.youbiquan.utils.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.velnorel.youbiquan.app.CustomApplication;

public class PushStatusPrefManager {

	/** 推送消息偏好 */
	private static final String PUSH_STATUS_PREFS = "push_status";

	/** 是否首次订阅推送标签 */
	public static final String IS_FIRST_SYNC_PUSH_TAGS = "is_first_sync_push_tags";

	/** 是否接收点赞信息推送 */
	public static final String NOTICE_PRAISE = "notice_praise";
	/** 是否接收评论信息推送 */
	public static final String NOTICE_COMMENT = "notice_comment";
	/** 是否接收聊天信息推送 */
	public static final String NOTICE_CHAT = "notice_chat";
	/** 是否接收订阅信息推送 */
	public static final String NOTICE_SUBSCRIBE= "notice_subscribe";
	/** 是否接收其他消息推送 */
	public static final String NOTICE_OTHER = "notice_other";
	public static final String NOTICE_MANDATE = "notice_mandate";
	public static final String NOTICE_COLLECTIONS_WARN = "notice_collections_warn";
	/** 是否接收特定市场公告通知 */
	public static final String NOTICE_MARKET = "market-notice-%d";

	public static void saveBooleanInfo(Context context, String key, boolean value) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(PUSH_STATUS_PREFS, Activity.MODE_PRIVATE);
		Editor editorNowUser = preNowUser.edit();
		editorNowUser.putBoolean(key, value);
		editorNowUser.commit();
	}

	/**
	 * Any key never written reads as true, so every category, and also IS_FIRST_SYNC_PUSH_TAGS,
	 * counts as on until saveBooleanInfo stores false for it.
	 */
	public static boolean getBooleanValue(Context context, String key) {
		SharedPreferences preNowUser = getContext(context).getSharedPreferences(PUSH_STATUS_PREFS, Activity.MODE_PRIVATE);
		return preNowUser.getBoolean(key, true);
	}

	private static Context getContext(Context context) {
		return context == null ? CustomApplication.getAppContext() : context;
	}
}
