// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imlib.model;

/**
 * One message of a conversation: who sent it, which way, when, and its content.
 */
public class Message {

	/** SEND for messages of this user, RECEIVE for the others'. */
	public enum MessageDirection {
		SEND, RECEIVE
	}

	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final MessageContent content;
	private String senderUserId;
	private MessageDirection messageDirection;
	private long sentTime;

	private Message(String targetId, Conversation.ConversationType type, MessageContent content) {
		this.targetId = targetId;
		this.conversationType = type;
		this.content = content;
	}

	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		return new Message(targetId, type, content);
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getContent() {
		return content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}
}
