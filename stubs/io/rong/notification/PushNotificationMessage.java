// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.notification;

import io.rong.imlib.model.Conversation;

/**
 * What a notification for a received message shows: its conversation, sender, title and text.
 */
public class PushNotificationMessage {

	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String senderName;
	private final String targetUserName;
	private final String pushContent;

	public PushNotificationMessage(Conversation.ConversationType conversationType, String targetId,
			String senderName, String targetUserName, String pushContent) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderName = senderName;
		this.targetUserName = targetUserName;
		this.pushContent = pushContent;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderName() {
		return senderName;
	}

	/** Name of the conversation: the user of a private chat, or the group. */
	public String getTargetUserName() {
		return targetUserName;
	}

	public String getPushContent() {
		return pushContent;
	}
}
