/*
 * Converts users to and from the JSON rows of the user table, keyed by the user id as text. One
 * instance per process uses the same database helper as GroupCacheManager.
 */
package com.velnorel.youbiquan.db;

import android.content.Context;

import com.android.volley.extend.GsonHelper;
import com.zx.datamodels.user.bean.entity.User;

/**
 * Local cache of users by id, kept in the SQLite cache database.
 */
public class UserCacheManager {

	private static UserCacheManager sInstance;

	private final CacheDbHelper mDb;

	private UserCacheManager(Context context) {
		mDb = CacheDbHelper.getInstance(context);
	}

	public static synchronized UserCacheManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserCacheManager(context);
		}
		return sInstance;
	}

	/**
	 * The cached user with this id, or null when none is stored.
	 */
	public User getUserInfo(String id) {
		String json = mDb.read(CacheDbHelper.TABLE_USER, id);
		// Null when nothing is stored under the id; otherwise the row is parsed back into a User.
		return json == null ? null : GsonHelper.jsonToType(json, User.class, true);
	}

	/**
	 * Stores or replaces the user; a user without id is not stored.
	 */
	public void saveUser(User user) {
		if (user != null && user.getUserId() != null) {
			// The key is the id's text form, so 7 is stored as "7", and getUserInfo must be given
			// that same text.
			mDb.write(CacheDbHelper.TABLE_USER, String.valueOf(user.getUserId()),
					GsonHelper.getCacheGsonInstance().toJson(user));
		}
	}
}
