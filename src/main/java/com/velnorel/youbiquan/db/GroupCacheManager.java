/*
 * Converts groups to and from the JSON rows of the group table, keyed by the group id as text. One
 * instance per process uses the same database helper as UserCacheManager.
 */
package com.velnorel.youbiquan.db;

import android.content.Context;

import com.android.volley.extend.GsonHelper;
import com.zx.datamodels.user.bean.entity.Usergroup;

/**
 * Local cache of groups by id, kept in the SQLite cache database.
 */
public class GroupCacheManager {

	private static GroupCacheManager sInstance;

	private final CacheDbHelper mDb;

	private GroupCacheManager(Context context) {
		mDb = CacheDbHelper.getInstance(context);
	}

	public static synchronized GroupCacheManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GroupCacheManager(context);
		}
		return sInstance;
	}

	/**
	 * The cached group with this id, or null when none is stored.
	 */
	public Usergroup getGroupInfo(String id) {
		String json = mDb.read(CacheDbHelper.TABLE_GROUP, id);
		// Null when nothing is stored under the id; otherwise the row is parsed back into a
		// Usergroup.
		return json == null ? null : GsonHelper.jsonToType(json, Usergroup.class, true);
	}

	/**
	 * Stores or replaces the group; a group without id is not stored.
	 */
	public void saveGroup(Usergroup group) {
		if (group != null && group.getUsergroupid() != null) {
			// The key is the id's text form, so 42 is stored as "42", and getGroupInfo must be
			// given that same text.
			mDb.write(CacheDbHelper.TABLE_GROUP, String.valueOf(group.getUsergroupid()),
					GsonHelper.getCacheGsonInstance().toJson(group));
		}
	}
}
