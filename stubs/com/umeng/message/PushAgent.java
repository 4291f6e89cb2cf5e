// Small stand-in for the Umeng push SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The app's push client. It keeps the enabled state, device token, tags and aliases on the device;
 * messages reach it only through {@link #deliver} and {@link #deliverClick}.
 */
public class PushAgent {

	private static PushAgent sInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;
	private final TagManager mTagManager = new TagManager();
	private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();
	private int mMuteDurationSeconds;
	private long mLastNotificationTime;

	private PushAgent(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	/** The agent of the application the context belongs to. */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new PushAgent(app);
		}
		return sInstance;
	}

	/** Called by every screen on start; there is no push service here to keep alive. */
	public void onAppStart() {
	}

	/** Turns push on, registering a device token the first time. */
	public void enable() {
		// The device token is a random hyphen-free UUID, made locally once and kept in prefs,
		// whereas Umeng's SDK gets the token by registering with its push server.
		SharedPreferences.Editor editor = mPrefs.edit().putBoolean("enabled", true);
		if (getRegistrationId().isEmpty()) {
			editor.putString("registration_id", UUID.randomUUID().toString().replace("-", ""));
		}
		editor.apply();
	}

	public boolean isEnabled() {
		return mPrefs.getBoolean("enabled", false);
	}

	/** The device token, or "" before {@link #enable()}. */
	public String getRegistrationId() {
		return mPrefs.getString("registration_id", "");
	}

	/** Notifications arriving within this many seconds of the previous one make no sound. */
	public void setMuteDurationSeconds(int seconds) {
		mMuteDurationSeconds = seconds;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	public TagManager getTagManager() {
		return mTagManager;
	}

	/** Unbinds the alias of the given type; false if it was not the bound one. */
	public boolean removeAlias(String alias, String type) {
		// Only the alias stored in local prefs is compared and cleared, whereas Umeng's SDK asks
		// its server to unbind the alias.
		if (alias == null || !alias.equals(mPrefs.getString("alias_" + type, null))) {
			return false;
		}
		mPrefs.edit().remove("alias_" + type).apply();
		return true;
	}

	/** Hands an arriving message to the message handler; false (dropped) while push is disabled. */
	public boolean deliver(UMessage msg) {
		if (!isEnabled()) {
			return false;
		}
		if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
			mMessageHandler.dealWithCustomMessage(mContext, msg);
		} else {
			mMessageHandler.dealWithNotificationMessage(mContext, msg);
		}
		return true;
	}

	/** Hands the user's click (true) or dismissal (false) of a notification to the click handler. */
	public void deliverClick(UMessage msg, boolean clicked) {
		msg.clickOrDismiss = clicked;
		mClickHandler.handleMessage(mContext, msg);
	}

	/** Whether a notification posted now falls within the mute duration of the previous one. */
	synchronized boolean shouldMute() {
		long now = System.currentTimeMillis();
		boolean mute = now - mLastNotificationTime < mMuteDurationSeconds * 1000L;
		mLastNotificationTime = now;
		return mute;
	}

	/** The tags this device is subscribed under. */
	public class TagManager {

		public synchronized void add(String... tags) {
			Set<String> set = new HashSet<String>(list());
			set.addAll(Arrays.asList(tags));
			mPrefs.edit().putStringSet("tags", set).apply();
		}

		public synchronized void delete(String... tags) {
			Set<String> set = new HashSet<String>(list());
			set.removeAll(Arrays.asList(tags));
			mPrefs.edit().putStringSet("tags", set).apply();
		}

		public synchronized List<String> list() {
			return new ArrayList<String>(mPrefs.getStringSet("tags", new HashSet<String>()));
		}
	}
}
