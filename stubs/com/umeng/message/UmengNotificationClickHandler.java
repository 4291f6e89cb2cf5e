// Small stand-in for the Umeng push SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Handles the user's click on (or dismissal of) a push notification.
 */
public class UmengNotificationClickHandler {

	/** Opens the app's launcher activity on a click; a dismissal needs nothing. */
	public void handleMessage(Context context, UMessage msg) {
		if (!msg.clickOrDismiss) {
			return;
		}
		// Always opens the launcher activity, unlike the SDK, which follows the message's
		// after_open action.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
