// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the IM kit: init and connect, the app's listeners and info providers with their caches,
 * input extensions, and opening conversation screens through rong:// uris.
 */
public class RongIM {

	private static RongIM sInstance;
	private static RongIMClient.OnReceiveMessageListener sReceiveListener;
	private static RongIMClient.OnReceivePushMessageListener sPushListener;
	private static UserInfoProvider sUserInfoProvider;
	private static boolean sCacheUserInfo;
	private static GroupInfoProvider sGroupInfoProvider;
	private static boolean sCacheGroupInfo;
	private static ConversationBehaviorListener sBehaviorListener;

	private final Map<String, UserInfo> mUserCache = new HashMap<>();
	private final Map<String, Group> mGroupCache = new HashMap<>();
	private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> mExtendProviders =
			new EnumMap<>(Conversation.ConversationType.class);
	private final DataSetObservable mObservable = new DataSetObservable();

	/** Makes RongContext and a new, unconnected client. */
	public static void init(Context context) {
		RongContext.init(context);
		RongIMClient.init();
		final RongIM im = new RongIM();
		RongIMClient.getInstance().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				im.mObservable.notifyChanged();
			}
		});
		sInstance = im;
	}

	/** Null before init. */
	public static RongIM getInstance() {
		return sInstance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
	}

	/** The client, or null while not connected. */
	public RongIMClient getRongIMClient() {
		RongIMClient client = RongIMClient.getInstance();
		return client.getCurrentUserId() == null ? null : client;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		sReceiveListener = listener;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		sPushListener = listener;
	}

	/** isCacheUserInfo: whether the provider's answers are kept. */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		sUserInfoProvider = provider;
		sCacheUserInfo = isCacheUserInfo;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		sGroupInfoProvider = provider;
		sCacheGroupInfo = isCacheGroupInfo;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		sBehaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return sBehaviorListener;
	}

	/** From the cache, else from the app's provider; null when neither knows the user yet. */
	public UserInfo getUserInfo(String userId) {
		UserInfo info = mUserCache.get(userId);
		if (info == null && userId != null && sUserInfoProvider != null) {
			info = sUserInfoProvider.getUserInfo(userId);
			if (info != null && sCacheUserInfo) {
				mUserCache.put(userId, info);
			}
		}
		return info;
	}

	public Group getGroupInfo(String groupId) {
		Group group = mGroupCache.get(groupId);
		if (group == null && groupId != null && sGroupInfoProvider != null) {
			group = sGroupInfoProvider.getGroupInfo(groupId);
			if (group != null && sCacheGroupInfo) {
				mGroupCache.put(groupId, group);
			}
		}
		return group;
	}

	/** Puts the user in the cache and redraws the screens that show it. */
	public void refreshUserInfoCache(UserInfo userInfo) {
		if (userInfo != null && userInfo.getUserId() != null) {
			mUserCache.put(userInfo.getUserId(), userInfo);
			mObservable.notifyChanged();
		}
	}

	public void refreshGroupInfoCache(Group group) {
		if (group != null && group.getId() != null) {
			mGroupCache.put(group.getId(), group);
			mObservable.notifyChanged();
		}
	}

	/** Sets the extension buttons of conversation screens of the type. */
	public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		mExtendProviders.put(type, providers);
	}

	/** Null when none were set. */
	public InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
		return mExtendProviders.get(type);
	}

	/** Told of every change of messages, conversations or cached infos. */
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	/**
	 * Delivers a message from another user, as the server would: it is stored; while connected the
	 * receive listener is told, and when the client is not connected (Rong's push service) or that
	 * listener does not handle it, the push listener gets a notification if the conversation may
	 * notify (see RongIMClient.isNotifying). Null when dropped.
	 */
	public Message receiveMessage(final Conversation.ConversationType type, final String targetId,
			String senderUserId, final MessageContent content) {
		final Message message = RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, content);
		if (message == null) {
			return null;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (RongIMClient.getInstance().getCurrentUserId() != null && sReceiveListener != null
					&& sReceiveListener.onReceived(message, 0)) {
				return;
			}
			if (sPushListener != null && RongIMClient.getInstance().isNotifying(type, targetId)) {
				UserInfo sender = getUserInfo(message.getSenderUserId());
				String senderName = sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId();
				String title = senderName;
				if (type == Conversation.ConversationType.GROUP) {
					Group group = getGroupInfo(targetId);
					title = group != null && group.getName() != null ? group.getName() : targetId;
				}
				sPushListener.onReceivePushMessage(new PushNotificationMessage(type, targetId, senderName, title, content.getDigest()));
			}
		});
		return message;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
	}

	public void startGroupChat(Context context, String targetGroupId, String title) {
		startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
	}

	/** Opens rong://<package>/conversation/<type>?targetId=<id>&title=<title> with ACTION_VIEW. */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
		if (!TextUtils.isEmpty(title)) {
			uri.appendQueryParameter("title", title);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Gives the app's name and portrait of a user. */
	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	/** Gives the app's name and portrait of a group. */
	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	/** Taps in a conversation screen; true means the app handled it. */
	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}
}
