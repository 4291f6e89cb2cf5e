// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imkit;

import android.util.Log;

/**
 * Kit-side helpers around RongIMClient.
 */
public class RongIMClientWrapper {

	/** Notes that a notification was opened; the stand-in only logs it and sends nothing. */
	public static void recordNotificationEvent(String pushId) {
		Log.i("RongIMClientWrapper", "notification opened: " + pushId);
	}
}
