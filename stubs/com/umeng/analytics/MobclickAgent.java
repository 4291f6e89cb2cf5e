// Small stand-in for the Umeng analytics SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

/**
 * Accepts the app's page and event reports and drops them: there is no analytics service here.
 */
public class MobclickAgent {

	/** Would fetch online parameters; there are none to fetch. */
	public static void updateOnlineConfig(Context context) {
	}

	/** Page resumed: dropped. */
	public static void onResume(Context context) {
	}

	/** Page paused: dropped. */
	public static void onPause(Context context) {
	}

	/** Event: dropped. */
	public static void onEvent(Context context, String eventId) {
	}

	/** Event with a label: dropped. */
	public static void onEvent(Context context, String eventId, String label) {
	}
}
