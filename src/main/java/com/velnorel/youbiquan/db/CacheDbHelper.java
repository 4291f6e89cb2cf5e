/*
 * Owns the cache database file and its two tables, each mapping a text id to a JSON string. It
 * offers a one-row read and a replacing write to the cache managers in this package.
 */
package com.velnorel.youbiquan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cache database: one table per entity kind, each row an entity's JSON by its id.
 */
class CacheDbHelper extends SQLiteOpenHelper {

	static final String TABLE_USER = "user_cache";
	static final String TABLE_GROUP = "group_cache";

	/**
	 * One helper per process, so all managers share one open database.
	 */
	private static CacheDbHelper sInstance;

	private CacheDbHelper(Context context) {
		// Schema version 1; raising it makes existing installs run onUpgrade.
		super(context, "ybq_cache.db", null, 1);
	}

	static synchronized CacheDbHelper getInstance(Context context) {
		if (sInstance == null) {
			// Holds the application context, so the static field keeps no activity alive.
			sInstance = new CacheDbHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id primary key keeps at most one row per id, which read and write rely on.
		db.execSQL("CREATE TABLE " + TABLE_USER + " (id TEXT PRIMARY KEY, json TEXT NOT NULL)");
		db.execSQL("CREATE TABLE " + TABLE_GROUP + " (id TEXT PRIMARY KEY, json TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP);
		onCreate(db);
	}

	/**
	 * The JSON stored under id in table, or null.
	 */
	String read(String table, String id) {
		Cursor c = getReadableDatabase().query(table, new String[] { "json" }, "id = ?",
				new String[] { id }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Stores json under id in table, replacing an older row.
	 */
	void write(String table, String id, String json) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("json", json);
		// CONFLICT_REPLACE turns a second write for the same id into a replacement.
		getWritableDatabase().insertWithOnConflict(table, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
