/*
 * Builds one UUID per install and caches it. The first run takes it from the saved preference if
 * there is one. Otherwise it is made and saved. Later calls go through a synchronized singleton
 * built on the application context, so the UUID is read or made once per process.
 */
package com.velnorel.youbiquan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A stable id for this install: made once from ANDROID_ID (random when that is missing or the
 * well-known shared value) and kept in preferences.
 */
public class DeviceUUIDFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** ANDROID_ID that many devices of one old model share. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private static DeviceUUIDFactory sInstance;

	private final UUID uuid;

	private DeviceUUIDFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String saved = prefs.getString(PREFS_DEVICE_ID, null);
		if (saved != null) {
			// A saved value always wins, so the id stays the same even if ANDROID_ID later
			// changes.
			uuid = UUID.fromString(saved);
			return;
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		UUID made;
		try {
			// nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the same
			// UUID. A missing or shared id gets a random UUID instead, and only the saved copy
			// keeps that one stable.
			made = androidId == null || SHARED_ANDROID_ID.equals(androidId) ? UUID.randomUUID()
					: UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
		} catch (UnsupportedEncodingException e) {
			made = UUID.randomUUID();
		}
		uuid = made;
		// commit writes synchronously, so the id is saved before the constructor returns.
		prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
	}

	public static synchronized DeviceUUIDFactory getIns(Context context) {
		if (sInstance == null) {
			// The application context is passed in, so the singleton holds no reference to the
			// caller's activity.
			sInstance = new DeviceUUIDFactory(context.getApplicationContext());
		}
		return sInstance;
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
