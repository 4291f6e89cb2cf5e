// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imlib;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * In-memory IM client of the connected user: conversations and their messages, blacklist,
 * notification statuses and quiet hours. Callbacks arrive on the main looper.
 */
public class RongIMClient {

	private static RongIMClient sInstance;
	private static Function<String, String> sTokenServer;

	private String mUserId;
	private final Map<String, Conversation> mConversations = new HashMap<>();
	private final Map<String, List<Message>> mMessages = new HashMap<>();
	private final Map<String, ConversationNotificationStatus> mStatuses = new HashMap<>();
	private final Set<String> mBlacklist = new HashSet<>();
	private String mQuietStart;
	private int mQuietStartMinute;
	private int mQuietSpan;
	private long mLastSentTime;
	private final DataSetObservable mObservable = new DataSetObservable();

	/** Starts a new, empty client. */
	public static void init() {
		sInstance = new RongIMClient();
	}

	public static RongIMClient getInstance() {
		if (sInstance == null) {
			init();
		}
		return sInstance;
	}

	/**
	 * Stand-in only: what Rong's server knows of the tokens it issued for the app server's users,
	 * the user id of a token or null (the backend stand-in sets it). Without it any non-empty
	 * token is taken as the user id.
	 */
	public static void setTokenServer(Function<String, String> userIdOfToken) {
		sTokenServer = userIdOfToken;
	}

	/**
	 * Connects the token's user; an empty or unknown token gets onTokenIncorrect. Another user's
	 * token starts from an empty store.
	 */
	public static void connect(String token, final ConnectCallback callback) {
		RongIMClient client = getInstance();
		String userId = TextUtils.isEmpty(token) ? null : sTokenServer == null ? token : sTokenServer.apply(token);
		if (userId == null) {
			post(callback::onTokenIncorrect);
			return;
		}
		if (client.mUserId != null && !client.mUserId.equals(userId)) {
			client.mConversations.clear();
			client.mMessages.clear();
			client.mStatuses.clear();
			client.mBlacklist.clear();
			client.mQuietSpan = 0;
			client.mQuietStart = null;
		}
		client.mUserId = userId;
		client.mObservable.notifyChanged();
		callback.onCallback(userId);
	}

	/** Null until connected. */
	public String getCurrentUserId() {
		return mUserId;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	/** Stores a message of this user in its conversation; fails with NOT_CONNECTED before connect. */
	public void sendMessage(ConversationType type, String targetId, MessageContent content,
			ResultCallback<Message> callback) {
		if (mUserId == null) {
			callback.onFail(ErrorCode.NOT_CONNECTED);
		} else if (content == null) {
			callback.onFail(ErrorCode.PARAMETER_ERROR);
		} else if (valid(type, targetId, callback)) {
			callback.onCallback(add(type, targetId, mUserId, Message.MessageDirection.SEND, content));
		}
	}

	/**
	 * Stores a message from another user, as the server would deliver it. A private message from a
	 * blacklisted user is dropped: the result is then null.
	 */
	public Message insertIncomingMessage(ConversationType type, String targetId, String senderUserId,
			MessageContent content) {
		if (type == null || TextUtils.isEmpty(targetId) || content == null
				|| (type == ConversationType.PRIVATE && mBlacklist.contains(senderUserId))) {
			return null;
		}
		return add(type, targetId, senderUserId, Message.MessageDirection.RECEIVE, content);
	}

	private Message add(ConversationType type, String targetId, String sender,
			Message.MessageDirection direction, MessageContent content) {
		Message message = Message.obtain(targetId, type, content);
		message.setSenderUserId(sender);
		message.setMessageDirection(direction);
		// later messages sort after earlier ones even within one millisecond
		mLastSentTime = Math.max(System.currentTimeMillis(), mLastSentTime + 1);
		message.setSentTime(mLastSentTime);
		String key = key(type, targetId);
		List<Message> list = mMessages.get(key);
		if (list == null) {
			list = new ArrayList<>();
			mMessages.put(key, list);
			mConversations.put(key, new Conversation(type, targetId));
		}
		list.add(message);
		mConversations.get(key).setLatestMessage(message);
		mObservable.notifyChanged();
		return message;
	}

	/** Up to count latest messages of a conversation, oldest first. */
	public List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
		List<Message> list = mMessages.get(key(type, targetId));
		if (list == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size()));
	}

	/** All conversations, the one with the newest message first. */
	public List<Conversation> getConversationList() {
		List<Conversation> list = new ArrayList<>(mConversations.values());
		Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
		return list;
	}

	/** Empties a conversation's history; the conversation stays. */
	public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		if (valid(type, targetId, callback)) {
			String key = key(type, targetId);
			mMessages.remove(key);
			if (mConversations.containsKey(key)) {
				mMessages.put(key, new ArrayList<Message>());
				mConversations.get(key).setLatestMessage(null);
			}
			mObservable.notifyChanged();
			callback.onCallback(true);
		}
	}

	/** Drops a conversation and its messages; true when it existed. */
	public boolean removeConversation(ConversationType type, String targetId) {
		String key = key(type, targetId);
		mMessages.remove(key);
		boolean removed = mConversations.remove(key) != null;
		mObservable.notifyChanged();
		return removed;
	}

	public void getConversationNotificationStatus(ConversationType type, String targetId,
			ResultCallback<ConversationNotificationStatus> callback) {
		if (valid(type, targetId, callback)) {
			ConversationNotificationStatus status = mStatuses.get(key(type, targetId));
			callback.onCallback(status == null ? ConversationNotificationStatus.NOTIFY : status);
		}
	}

	public void setConversationNotificationStatus(ConversationType type, String targetId,
			ConversationNotificationStatus status, ResultCallback<ConversationNotificationStatus> callback) {
		if (status == null) {
			callback.onFail(ErrorCode.PARAMETER_ERROR);
		} else if (valid(type, targetId, callback)) {
			mStatuses.put(key(type, targetId), status);
			callback.onCallback(status);
		}
	}

	/**
	 * Whether a message received now in the conversation may raise a notification: the
	 * conversation is not DO_NOT_DISTURB and the time is outside the quiet hours.
	 */
	public boolean isNotifying(ConversationType type, String targetId) {
		if (mStatuses.get(key(type, targetId)) == ConversationNotificationStatus.DO_NOT_DISTURB) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		return ((minute - mQuietStartMinute) % 1440 + 1440) % 1440 >= mQuietSpan;
	}

	public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
		if (TextUtils.isEmpty(userId)) {
			callback.onFail(ErrorCode.PARAMETER_ERROR);
		} else {
			callback.onCallback(mBlacklist.contains(userId) ? BlacklistStatus.IN_BLACK_LIST
					: BlacklistStatus.NOT_IN_BLACK_LIST);
		}
	}

	public void addToBlacklist(String userId, OperationCallback callback) {
		if (TextUtils.isEmpty(userId)) {
			callback.onFail(ErrorCode.PARAMETER_ERROR);
		} else {
			mBlacklist.add(userId);
			callback.onCallback(null);
		}
	}

	public void removeFromBlacklist(String userId, OperationCallback callback) {
		if (TextUtils.isEmpty(userId)) {
			callback.onFail(ErrorCode.PARAMETER_ERROR);
		} else {
			mBlacklist.remove(userId);
			callback.onCallback(null);
		}
	}

	/** Quiet hours from startTime ("HH:mm:ss") for spanMinutes (1 to 1439). */
	public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
		int start = minuteOfDay(startTime);
		if (start < 0 || spanMinutes <= 0 || spanMinutes >= 1440) {
			callback.onFail(ErrorCode.PARAMETER_ERROR);
			return;
		}
		mQuietStart = startTime;
		mQuietStartMinute = start;
		mQuietSpan = spanMinutes;
		callback.onCallback(null);
	}

	public void removeNotificationQuietHours(OperationCallback callback) {
		mQuietStart = null;
		mQuietSpan = 0;
		callback.onCallback(null);
	}

	/** Gives the start time and span; a span of 0 means no quiet hours. */
	public void getNotificationQuietHours(final GetNotificationQuietHoursCallback callback) {
		final String start = mQuietStart;
		final int span = mQuietSpan;
		post(() -> callback.onSuccess(start, span));
	}

	/** Minute of the day of "HH:mm:ss", or -1 for anything else. */
	private static int minuteOfDay(String time) {
		String[] parts = time == null ? new String[0] : time.split(":");
		try {
			int h = Integer.parseInt(parts[0]), m = Integer.parseInt(parts[1]), s = Integer.parseInt(parts[2]);
			if (parts.length == 3 && h >= 0 && h < 24 && m >= 0 && m < 60 && s >= 0 && s < 60) {
				return h * 60 + m;
			}
		} catch (RuntimeException e) {
			// not a time: falls through to -1
		}
		return -1;
	}

	private static String key(ConversationType type, String targetId) {
		return type + ":" + targetId;
	}

	private static boolean valid(ConversationType type, String targetId, ResultCallback<?> callback) {
		if (type != null && !TextUtils.isEmpty(targetId)) {
			return true;
		}
		callback.onFail(ErrorCode.PARAMETER_ERROR);
		return false;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Why a call failed. */
	public enum ErrorCode {
		UNKNOWN(-1, "unknown error"), NOT_CONNECTED(1, "not connected"), PARAMETER_ERROR(2, "parameter error");

		private final int code;
		private final String message;

		ErrorCode(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public String getMessage() {
			return message;
		}

		public static ErrorCode valueOf(int code) {
			for (ErrorCode errorCode : values()) {
				if (errorCode.code == code) {
					return errorCode;
				}
			}
			return UNKNOWN;
		}
	}

	public enum BlacklistStatus {
		IN_BLACK_LIST, NOT_IN_BLACK_LIST
	}

	/** Result of a call; onCallback and onFail hand it to onSuccess or onError on the main looper. */
	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);

		public void onCallback(final T t) {
			post(() -> onSuccess(t));
		}

		public void onFail(int errorCode) {
			onFail(ErrorCode.valueOf(errorCode));
		}

		public void onFail(final ErrorCode errorCode) {
			post(() -> onError(errorCode));
		}
	}

	/** A call without a result value. */
	public abstract static class OperationCallback extends ResultCallback<Object> {
		public abstract void onSuccess();

		@Override
		public final void onSuccess(Object o) {
			onSuccess();
		}
	}

	/** Outcome of connect: the user id, a refused token, or an error. */
	public abstract static class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public abstract static class GetNotificationQuietHoursCallback {
		public abstract void onSuccess(String startTime, int spanMinutes);

		public abstract void onError(ErrorCode errorCode);
	}

	/** Told of each received message; true means the app handled it. */
	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	/** Asked to show a notification for a received message; true means it did. */
	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}
}
