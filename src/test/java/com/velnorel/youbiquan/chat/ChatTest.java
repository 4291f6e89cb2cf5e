/*
 * Drives the chat screens end to end under Robolectric, against a backend that startBackend brings
 * up once for the class. The account signed in last is the one that later API calls and screens
 * act for. So tests and newGroup sign in the helper accounts first and the acting user after them.
 * Each step clicks a view found by its visible text; next or open then pops the intent that screen
 * started and builds the target activity from it, so steps run in the order a user would take
 * them. Assertions read the RongIM and RongIMClient state these screens change.
 */
package com.velnorel.youbiquan.chat;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.AppTestSupport;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.im.ChatDetailActivity;
import com.velnorel.youbiquan.ui.im.ConversationActivity;
import com.velnorel.youbiquan.ui.im.StartAChatActivity;
import com.velnorel.youbiquan.ui.im.SubConversationListActivtiy;
import com.velnorel.youbiquan.ui.login.LoginActivity;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.Usergroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import cc.drabeto.yijiaosuo.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static com.velnorel.youbiquan.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chats as a user runs them: starting one, group chats, their settings, the list, notifications. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Runs once for the whole class, so every test here talks to the same backend from
	 * AppTestSupport.backend and signs in with phone numbers of its own.
	 */
	@BeforeClass
	public static void startBackend() throws Exception {
		AppTestSupport.backend();
	}

	@Test
	public void privateChatFromStartAChatWithAFollowedUserSendsText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BizUser me = AppTestSupport.signIn(app, "13815000001", "pw0001");
		BizUser friend = AppTestSupport.signIn(app, "13815000002", "pw0002");
		// Signing in as the friend made that account current; signing in as me again makes the
		// follow below come from me, since follow is given only the target's id.
		AppTestSupport.signIn(app, "13815000001", "pw0001");
		AtomicBoolean followed = new AtomicBoolean();
		UserApiClient.follow(app, friend.getUser().getUserId(), new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				followed.set(response.success());
			}
		});
		// The test goes on only once the follow response reports success; a failed follow leaves
		// followed false.
		await(followed::get);

		// MainActivity connects IM with the login's rongtoken; the mine tab opens 发起聊天.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity's IM connection counts as done when RongIMClient reports my user id,
		// compared as the decimal string the IM ids use.
		await(() -> String.valueOf(me.getUser().getUserId()).equals(RongIMClient.getInstance().getCurrentUserId()));
		main.changeTab("mine");
		AppTestSupport.advance(100);
		click(main, "发起聊天");
		// next consumes the intent main started, so StartAChatActivity is built from exactly what
		// that click asked for.
		StartAChatActivity start = next(main, StartAChatActivity.class);
		// The friend's name shows up only once the screen has loaded it; clicking earlier would
		// fail click's not-null assertion.
		await(() -> find(root(start), friend.getUser().getUserName()) != null);
		click(start, friend.getUser().getUserName());

		ConversationActivity chat = next(start, ConversationActivity.class);
		assertNotNull(find(root(chat), friend.getUser().getUserName()));
		send(chat, "你好，这枚邮票还在吗？");
		// Exactly one message must be stored, the text just sent, counted among up to 10 latest in
		// the private conversation keyed by the friend's id.
		assertEquals(1, RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,
				String.valueOf(friend.getUser().getUserId()), 10).size());
	}

	@Test
	public void privateChatSettingsSetDoNotDisturbBlacklistClearAndReport() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BizUser other = AppTestSupport.signIn(app, "13815000012", "pw0012");
		AppTestSupport.signIn(app, "13815000011", "pw0011");
		String id = String.valueOf(other.getUser().getUserId());
		// Opens the conversation the way RongIM starts it, without going through MainActivity.
		ConversationActivity chat = open(app, Conversation.ConversationType.PRIVATE, id, other.getUser().getUserName());
		send(chat, "在吗");
		click(chat, "聊天详情");
		ChatDetailActivity detail = next(chat, ChatDetailActivity.class);
		await(() -> find(root(detail), other.getUser().getUserName()) != null);
		RongIMClient im = RongIMClient.getInstance();

		// Clicking the prompt toggle twice must switch isNotifying off and then back on for this
		// private conversation.
		detail.findViewById(R.id.msg_prompt_toggle_layout).performClick();
		await(() -> !im.isNotifying(Conversation.ConversationType.PRIVATE, id));
		detail.findViewById(R.id.msg_prompt_toggle_layout).performClick();
		await(() -> im.isNotifying(Conversation.ConversationType.PRIVATE, id));

		click(detail, "加入黑名单");
		confirm();
		// The button's label turning into 移除黑名单 marks the blacklist step as finished.
		await(() -> find(root(detail), "移除黑名单") != null);
		// While blacklisted, receiveMessage from that user is expected to return null; after
		// removal the same call must return a non-null message.
		assertNull(RongIM.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, id, id, TextMessage.obtain("广告")));
		click(detail, "移除黑名单");
		confirm();
		await(() -> find(root(detail), "加入黑名单") != null);
		assertNotNull(RongIM.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, id, id, TextMessage.obtain("你好")));

		click(detail, "清空聊天记录");
		confirm();
		// Clearing the history must leave no messages among the latest 10.
		await(() -> im.getLatestMessages(Conversation.ConversationType.PRIVATE, id, 10).isEmpty());

		detail.findViewById(R.id.reportBtn).performClick();
		chooseReason(0);
		await(() -> "举报成功".equals(tip()));
		// The server takes one report of a user by the same reporter.
		detail.findViewById(R.id.reportBtn).performClick();
		// A different reason still gets 您已举报过, so the limit follows the reported user, not the
		// reason.
		chooseReason(1);
		await(() -> "您已举报过".equals(tip()));
	}

	@Test
	public void groupChatOpensFromTheGroupWithItsNameAndMembersFromTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BizUser creator = AppTestSupport.signIn(app, "13815000021", "pw0021");
		// newGroup makes the signed-in creator create the group and the 13815000022 account join
		// it, then signs the creator back in.
		long groupId = newGroup(app, "钱币收藏交流圈", "13815000022");
		// Started from the application context, so next reads the intent from the application's
		// shadow rather than an activity's.
		GroupDetailActivity.enterActivity(app, groupId, true);
		GroupDetailActivity group = next(app, GroupDetailActivity.class);
		await(() -> find(root(group), "钱币收藏交流圈") != null);
		group.findViewById(R.id.group_chat_btn).performClick();
		ConversationActivity chat = next(group, ConversationActivity.class);
		assertNotNull(find(root(chat), "钱币收藏交流圈"));
		// Simulates an incoming group message from creator; the chat must show both the text and
		// the sender's name.
		RongIM.getInstance().receiveMessage(Conversation.ConversationType.GROUP, String.valueOf(groupId),
				String.valueOf(creator.getUser().getUserId()), TextMessage.obtain("欢迎新朋友"));
		await(() -> find(root(chat), "欢迎新朋友") != null && find(root(chat), creator.getUser().getUserName()) != null);
		send(chat, "大家好");
	}

	@Test
	public void groupChatMenuShieldsClearsReportsAndOpensTheGroupInfo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppTestSupport.signIn(app, "13815000031", "pw0031");
		long groupId = newGroup(app, "邮票圈", "13815000032");
		String id = String.valueOf(groupId);
		ConversationActivity chat = open(app, Conversation.ConversationType.GROUP, id, "邮票圈");
		send(chat, "有人吗");
		RongIMClient im = RongIMClient.getInstance();

		// These entries sit in the popup opened by 更多, which menu clicks through.
		menu(chat, "屏蔽消息");
		await(() -> !im.isNotifying(Conversation.ConversationType.GROUP, id));
		menu(chat, "取消屏蔽");
		await(() -> im.isNotifying(Conversation.ConversationType.GROUP, id));
		menu(chat, "清空聊天");
		confirm();
		// Clearing must empty both the stored messages and the visible list; 有人吗 no longer being
		// found checks the list.
		await(() -> im.getLatestMessages(Conversation.ConversationType.GROUP, id, 10).isEmpty() && find(root(chat), "有人吗") == null);
		menu(chat, "举报圈子");
		chooseReason(0);
		await(() -> "举报成功".equals(tip()));
		menu(chat, "圈子信息");
		GroupDetailActivity group = next(chat, GroupDetailActivity.class);
		await(() -> find(root(group), "邮票圈") != null);
		// The creator dismisses the group there: its chat closes and leaves the conversation list.
		group.findViewById(R.id.join_group_btn).performClick();
		await(chat::isFinishing);
		// After dismissal no conversation may remain, including the group one this test sent into.
		assertTrue(im.getConversationList().isEmpty());
	}

	@Test
	public void aNewIntentTurnsTheOpenChatToTheGroupItNames() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BizUser other = AppTestSupport.signIn(app, "13815000072", "pw0072");
		AppTestSupport.signIn(app, "13815000071", "pw0071");
		long groupId = newGroup(app, "银币圈", "13815000073");
		// Both chats start through RongIM; each start queues an intent that getNextStartedActivity
		// pops in order, the private one first.
		RongIM.getInstance().startPrivateChat(app, String.valueOf(other.getUser().getUserId()), other.getUser().getUserName());
		ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		RongIM.getInstance().startGroupChat(app, String.valueOf(groupId), "银币圈");
		// newIntent hands the group intent to the already built private chat instead of building a
		// new activity, so the same instance has to switch over.
		controller.newIntent(shadowOf(app).getNextStartedActivity());
		ConversationActivity chat = controller.get();
		AppTestSupport.advance(100);
		// The title must now be the group name passed to startGroupChat, not the private chat's.
		assertEquals("银币圈", ((TextView) chat.findViewById(R.id.navigationTitle)).getText().toString());
		// Opening 圈子信息 checks that the menu now targets the group as well.
		menu(chat, "圈子信息");
		GroupDetailActivity group = next(chat, GroupDetailActivity.class);
		await(() -> find(root(group), "银币圈") != null);
	}

	@Test
	public void conversationListShowsTheConversationsWithMessagesNewestFirst() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BizUser friend = AppTestSupport.signIn(app, "13815000042", "pw0042");
		AppTestSupport.signIn(app, "13815000041", "pw0041");
		long groupId = newGroup(app, "古钱币圈", "13815000043");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Any non-null current user id counts as connected before the messages below are received.
		await(() -> RongIMClient.getInstance().getCurrentUserId() != null);
		String friendId = String.valueOf(friend.getUser().getUserId());
		// The group message arrives first and the private one second, so newest-first order puts
		// 晚上聊 in row 0 and 今天开盘了 in row 1.
		RongIM.getInstance().receiveMessage(Conversation.ConversationType.GROUP, String.valueOf(groupId), friendId, TextMessage.obtain("今天开盘了"));
		RongIM.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, friendId, friendId, TextMessage.obtain("晚上聊"));

		main.changeTab("mine");
		AppTestSupport.advance(100);
		click(main, "消息");
		SubConversationListActivtiy list = next(main, SubConversationListActivtiy.class);
		ListView rows = (ListView) first(root(list), ListView.class);
		await(() -> find(root(list), friend.getUser().getUserName()) != null && find(root(list), "古钱币圈") != null);
		// Two rows, one for each conversation that received a message.
		assertEquals(2, rows.getCount());
		assertNotNull(find(rows.getChildAt(0), "晚上聊"));
		assertNotNull(find(rows.getChildAt(1), "今天开盘了"));

		// Position 1 and id 1 pick the group row.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ConversationActivity chat = next(list, ConversationActivity.class);
		assertNotNull(find(root(chat), "古钱币圈"));
		assertNotNull(find(root(chat), "今天开盘了"));
	}

	@Test
	public void pushMessageNotifiesAndItsTapOpensTheConversation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BizUser friend = AppTestSupport.signIn(app, "13815000052", "pw0052");
		AppTestSupport.signIn(app, "13815000051", "pw0051");
		String friendId = String.valueOf(friend.getUser().getUserId());
		// Not connected (no screen has connected IM): the message comes as a push.
		RongIM.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, friendId, friendId, TextMessage.obtain("邮票到了"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, for the single pushed message.
		await(() -> shadowOf(notifications).size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("邮票到了", shadowOf(notification).getContentText().toString());

		// The tap target is the intent saved in the notification's PendingIntent, and it must
		// resolve to ConversationActivity like RongIM's own start intents.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, tap).setup().get();
		await(() -> find(root(chat), "邮票到了") != null);
		send(chat, "收到，谢谢");
		// Two messages: the pushed one the screen showed and the reply just sent.
		assertEquals(2, RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, friendId, 10).size());
	}

	@Test
	public void aWrongChatTokenLeavesImUnconnectedUntilTheNextLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BizUser friend = AppTestSupport.signIn(app, "13815000062", "pw0062");
		BizUser me = AppTestSupport.signIn(app, "13815000061", "pw0061");
		// Keeps the current pref_token but replaces the IM token with an invalid string, so
		// MainActivity's connect attempt leaves no current IM user.
		UserPrefManager.saveLoginInfo(app, UserPrefManager.getStringValue(app, "pref_token"), "not-a-rong-token");
		Robolectric.buildActivity(MainActivity.class).setup();
		String friendId = String.valueOf(friend.getUser().getUserId());
		// A null title makes the screen fall back to 聊天, as asserted next.
		ConversationActivity chat = open(app, Conversation.ConversationType.PRIVATE, friendId, null);
		assertNotNull(find(root(chat), "聊天"));
		assertNull(RongIMClient.getInstance().getCurrentUserId());
		((EditText) first(root(chat), EditText.class)).setText("在吗");
		// Sends by hand instead of with send, because send waits for the text to appear on screen,
		// which an unconnected send is not expected to do.
		click(chat, "发送");
		// The failed send must show the toast not connected and store nothing.
		assertEquals("not connected", ShadowToast.getTextOfLatestToast());
		assertTrue(RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, friendId, 10).isEmpty());

		// Logging in again brings the server's rongtoken, and MainActivity connects with it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_et)).setText("13815000061");
		((EditText) login.findViewById(R.id.pwd_et)).setText("pw0061");
		login.findViewById(R.id.login_btn).performClick();
		await(() -> String.valueOf(me.getUser().getUserId()).equals(RongIMClient.getInstance().getCurrentUserId()));
		// The chat opened while unconnected stays usable: once IM reports my id, sending on the
		// same screen must succeed.
		send(chat, "在吗");
	}

	/** A group the signed-in user creates, which the user of memberPhone joins. */
	static long newGroup(Application app, String name, String memberPhone) throws Exception {
		// Reads the creator's phone before accounts are switched, so the creator can be signed
		// back in at the end.
		String me = UserPrefManager.getStringValue(app, "pref_phone");
		AtomicReference<Usergroup> made = new AtomicReference<>();
		// Created by the current user, with a description derived from the name; for example 邮票圈
		// gives 邮票圈的圈友在这里聊天.
		IMApiClient.createGroup(app, name, name + "的圈友在这里聊天", null, false, new ResponseListener<DataResponse<Usergroup>>() {
			@Override
			protected void onSuccess(DataResponse<Usergroup> response) {
				made.set(response.getData());
			}
		});
		await(() -> made.get() != null);
		// The member's password is built from the phone; for example 13815000022 gives
		// pw13815000022.
		AppTestSupport.signIn(app, memberPhone, "pw" + memberPhone);
		AtomicBoolean joined = new AtomicBoolean();
		// Joins as the member, using the group id from the create response.
		IMApiClient.joinGroup(app, made.get().getUsergroupid(), new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				joined.set(response.success());
			}
		});
		await(joined::get);
		// Signs the creator back in by the saved phone, passing null as the password, so callers
		// continue as the creator.
		AppTestSupport.signIn(app, me, null);
		return made.get().getUsergroupid();
	}

	/** Picks an entry of a group chat's menu. */
	static void menu(ConversationActivity chat, String entry) {
		// The menu is a popup window outside the activity's view tree, so the entry is looked for
		// in the latest popup's content view.
		click(chat, "更多");
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
	}

	/** The conversation screen as RongIM opens it. */
	static ConversationActivity open(Application app, Conversation.ConversationType type, String id, String title) {
		// Private and group chats start through different RongIM calls; any type other than
		// PRIVATE is started as a group chat.
		if (type == Conversation.ConversationType.PRIVATE) {
			RongIM.getInstance().startPrivateChat(app, id, title);
		} else {
			RongIM.getInstance().startGroupChat(app, id, title);
		}
		Intent intent = shadowOf(app).getNextStartedActivity();
		// RongIM's intent is resolved through the package manager and must land on
		// ConversationActivity before the activity is built from it.
		assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
		// As in next and click, every UI step in these helpers is followed by
		// AppTestSupport.advance(100) before anything is checked.
		AppTestSupport.advance(100);
		return chat;
	}

	static void send(ConversationActivity chat, String text) throws InterruptedException {
		((EditText) first(root(chat), EditText.class)).setText(text);
		click(chat, "发送");
		// Returns only once a view showing the text is found.
		await(() -> find(root(chat), text) != null);
	}

	/**
	 * Presses the positive button of the most recent dialog, which must be an AlertDialog, then
	 * advances.
	 */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.advance(100);
	}

	/** Picks a reason in the report dialog. */
	static void chooseReason(int index) {
		AppTestSupport.advance(100);
		// The reasons are the ListView with id dialog_btn_box in the latest dialog, clicked by
		// position with a null view and id 0.
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_box);
		reasons.performItemClick(null, index, 0);
	}

	/** The text of the tip dialog showing (BaseActivity's tipDialog), or null. */
	static String tip() {
		// Returns the text of the first shown TipsBaseDialog that is still showing; dismissed tips
		// are ignored, and null means none is on screen.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof TipsBaseDialog && dialog.isShowing()) {
				return ((TextView) dialog.findViewById(R.id.tips_img_text)).getText().toString();
			}
		}
		return null;
	}

	static View root(Activity activity) {
		// The decor view is the root that find and first search, so everything drawn in the window
		// is covered.
		return activity.getWindow().getDecorView();
	}

	/** The activity the last one started, built as Android would resolve its intent. */
	static <T extends Activity> T next(Context from, Class<T> type) {
		AppTestSupport.advance(100);
		// getNextStartedActivity pops the intent, so each started activity can be taken only once.
		Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
				: shadowOf((Application) from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		// Intents with an explicit component are built as they are; implicit ones must first
		// resolve to the expected type.
		if (intent.getComponent() == null) {
			assertEquals(type.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		}
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		AppTestSupport.advance(100);
		return activity;
	}

	static void click(Activity activity, String text) {
		click(root(activity), text);
	}

	/** Clicks the view showing text, or its nearest clickable parent. */
	static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull("no \"" + text + "\" in\n" + AppTestSupport.describe(root), view);
		// Walks up from the text view until a view has click listeners or the parent is no longer
		// a View; at the top the click lands there even without a listener.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppTestSupport.advance(100);
	}

	static TextView find(View view, String text) {
		// Views that are not VISIBLE are skipped together with their whole subtree, so hidden
		// labels never match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match exactly; a view that holds the text inside a longer string
		// does not match.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			// Searches depth-first in child order and returns the first match.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View first(View view, Class<?> type) {
		// Unlike find, visibility is not checked, so a hidden view of the type can be returned.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
