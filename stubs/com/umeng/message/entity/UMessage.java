// Small stand-in for the Umeng push SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: a notification shown to the user, or a custom message for the app.
 */
public class UMessage {
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	public static final String DISPLAY_TYPE_CUSTOM = "custom";

	public String msg_id;
	/** {@link #DISPLAY_TYPE_NOTIFICATION} or {@link #DISPLAY_TYPE_CUSTOM}. */
	public String display_type = DISPLAY_TYPE_NOTIFICATION;
	public String title;
	public String text;
	/** Body of a custom message. */
	public String custom;
	/** Key-value pairs sent along with the message. */
	public Map<String, String> extra = new HashMap<String, String>();
	/** True when the user clicked the notification, false when it was dismissed. */
	public boolean clickOrDismiss;
}
