// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imlib.model;

import java.util.Locale;

/**
 * A conversation with one user or one group, and its latest message.
 */
public class Conversation {

	/** Kind of conversation; getName() is the lower-case name used in rong:// uris. */
	public enum ConversationType {
		PRIVATE, GROUP;

		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	/** Whether a conversation's messages raise notifications. */
	public enum ConversationNotificationStatus {
		DO_NOT_DISTURB, NOTIFY
	}

	private final ConversationType conversationType;
	private final String targetId;
	private Message latestMessage;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	/** Null when the conversation has no message (any more). */
	public Message getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(Message latestMessage) {
		this.latestMessage = latestMessage;
	}

	/** Time of the latest message, 0 without one. */
	public long getSentTime() {
		return latestMessage == null ? 0 : latestMessage.getSentTime();
	}
}
