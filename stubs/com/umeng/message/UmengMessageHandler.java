// Small stand-in for the Umeng push SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Handles arriving push messages: notifications are posted, custom messages are left to the app.
 */
public class UmengMessageHandler {

	/** Posts the notification from {@link #getNotification}, silent within the mute duration. */
	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Notification notification = getNotification(context, msg);
		if (PushAgent.getInstance(context).shouldMute()) {
			notification.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			notification.sound = null;
			notification.vibrate = null;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(msg.msg_id != null ? msg.msg_id.hashCode() : (int) System.currentTimeMillis(), notification);
	}

	/** Custom messages mean something only to the app, which overrides this; nothing by default. */
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** Builds a plain notification with the message's title and text and the app's icon. */
	public Notification getNotification(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return new Notification.Builder(context)
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setTicker(msg.title)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.build();
	}
}
