/*
 * Drives the group screens under Robolectric against the stub backend, while call() posts JSON
 * straight to the same server as other users to set up groups and to check the outcome. A test
 * sets up state with createGroup and call, signs the app in, and opens a screen through open(),
 * which lets a bare host activity call the screen's own enterActivity before next() builds the
 * started intent. Taps are then followed by polling screen(), tip() or row() through
 * AppTestSupport.await. Results are confirmed on the server through detail() and memberNames(), so
 * each test checks both the UI and the stored data.
 */
package com.velnorel.youbiquan.groups;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnorel.youbiquan.AppTestSupport;
import com.velnorel.youbiquan.api.BaseApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.group.CreateGroupActivity;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.group.GroupListActivity;
import com.velnorel.youbiquan.ui.group.GroupMemberActivity;
import com.velnorel.youbiquan.ui.group.InviteMemberActivity;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;
import com.velnorel.youbiquan.ui.im.ConversationActivity;
import com.velnorel.youbiquan.ui.login.LoginActivity;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import cc.drabeto.yijiaosuo.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: create, edit, hot list and search, my groups, detail, members, invitations. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/**
	 * Every account in these tests shares this password; token() and userId() look accounts up by
	 * phone with it.
	 */
	private static final String PW = "pw123456";
	/**
	 * The application that collects every intent started during a test; nextIntent() reads it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startBackend() throws Exception {
		// Gets the shared stub backend before any test, so call() and the screens reach a running
		// server.
		AppTestSupport.backend();
	}

	// ---- the server, as other users (and the checks) reach it

	/** Posts request (with token's login) to path, as the app's RequestParams does. */
	private static JsonObject call(String token, String path, JsonObject request) throws Exception {
		// A null token sends the request anonymously. Otherwise the token is written into the
		// request object itself, replacing any token already there, so an object reused with
		// another token goes out with the new one.
		if (token != null) {
			request.addProperty("token", token);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(BaseApiClient.BASE_URL + path).openConnection();
		c.setDoOutput(true);
		// The server takes one form field, "request", holding the URL-encoded JSON, which matches
		// how the app's own requests are sent.
		c.getOutputStream().write(("request=" + URLEncoder.encode(request.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		// Reads only the success stream; the answer's code and msg fields carry refusals, which
		// the rule tests read.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static JsonObject req(String field, Object value) {
		JsonObject r = new JsonObject();
		// Every value is sent as a string, so a long group id like 12 goes out as "12".
		r.addProperty(field, String.valueOf(value));
		return r;
	}

	private static String token(String phone) throws Exception {
		// Reads the token straight from the backend's store for this phone and the shared
		// password, without going through the app's login.
		return AppTestSupport.backend().store().account(phone, PW).get("token").getAsString();
	}

	private static long userId(String phone) throws Exception {
		// The user id is nested two levels down, under bizUser and then user.
		return AppTestSupport.backend().store().account(phone, PW).getAsJsonObject("bizUser")
				.getAsJsonObject("user").get("userId").getAsLong();
	}

	private static long createGroup(String token, String name) throws Exception {
		JsonObject r = req("groupName", name);
		// The description is always the name plus "的简介", which the edit test expects to find
		// prefilled in the form.
		r.addProperty("groupDesc", name + "的简介");
		return call(token, "group/create", r).getAsJsonObject("data").get("usergroupid").getAsLong();
	}

	private static JsonObject detail(long groupId) throws Exception {
		return call(null, "group/detail", req("idText", groupId));
	}

	private static String memberNames(long groupId) throws Exception {
		// The member list is pulled without a token, so membership is checked as the server stores
		// it and not as any user sees it.
		JsonArray list = call(null, "group/member/pull", req("idText", groupId)).getAsJsonArray("data");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			names.append(list.get(i).getAsJsonObject().getAsJsonObject("user").get("userName").getAsString()).append(',');
		}
		// Names come in the server's order, each followed by a comma, so two members give
		// "用户0601,用户0603,", trailing comma included.
		return names.toString();
	}

	// ---- the app

	private static String screen(Activity a) {
		return AppTestSupport.describe(a.getWindow().getDecorView());
	}

	private Intent nextIntent() {
		// Starts are often posted, so pending UI work is run before the queue is read.
		AppTestSupport.advance(100);
		return shadowOf(app).getNextStartedActivity();
	}

	private <T extends Activity> T next(Class<T> type) {
		Intent i = nextIntent();
		// Fails the test when the next start is another screen, which also shows when a step
		// started nothing expected.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Opens a screen through its own enterActivity, called from a screen as its callers do. */
	private <T extends Activity> T open(Class<T> type, Consumer<Activity> enter) {
		// A bare Activity stands in for the calling screen, since enterActivity needs a context
		// that can start activities; the start lands on the application's queue, where next()
		// reads it.
		enter.accept(Robolectric.buildActivity(Activity.class).setup().get());
		return next(type);
	}

	private static Toolbar toolbar(View v) {
		if (v instanceof Toolbar) {
			return (Toolbar) v;
		}
		// The instanceof test runs on each pass, so a leaf view ends the loop at once, and the
		// first Toolbar found depth-first is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Toolbar t = toolbar(((ViewGroup) v).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Taps the toolbar's menu item id, when it shows. */
	private static void menu(Activity a, int id) {
		Toolbar t = toolbar(a.getWindow().getDecorView());
		// A hidden item fails here, because performIdentifierAction would still run a hidden item.
		assertTrue(t.getMenu().findItem(id).isVisible());
		t.getMenu().performIdentifierAction(id, 0);
		AppTestSupport.advance(100);
	}

	/** Whether a moves on to finish, letting its delays run. */
	private static boolean finishing(Activity a) {
		// Runs pending UI work first so a finish that was posted or delayed has taken place before
		// the flag is read; this is meant for polling inside await.
		AppTestSupport.advance(100);
		return a.isFinishing();
	}

	private static String tip() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tips_img_text);
		// Reads the latest dialog's text whether or not it is still shown, so it is compared
		// against an exact expected text.
		return tv == null ? "" : tv.getText().toString();
	}

	/** A row of the list (made by its adapter) that shows text, or null. */
	private static View row(ListView list, String text) {
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Builds each row anew from the adapter with no view to recycle, so the result follows
			// the adapter's current data even for rows scrolled off screen; header positions are
			// included.
			View v = a.getView(i, null, list);
			if (AppTestSupport.describe(v).contains(text)) {
				return v;
			}
		}
		return null;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks a picture from the album in CreateGroupActivity and crops it, as the crop screen returns it. */
	private static void pickPicture(CreateGroupActivity a) throws Exception {
		a.findViewById(R.id.group_img_btn).performClick();
		// The image button opens a dialog whose options are a list; index 1 after any headers is
		// the option that starts the pick intent asserted below.
		ListView buttons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_box);
		buttons.performItemClick(null, 1 + buttons.getHeaderViewsCount(), 0);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(a.getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes a real 60 by 60 JPEG so the app can decode and upload the picked file.
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answers the pick with the file's URI, and the app then starts a crop intent that names
		// where the cropped image is to be written.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the part of the crop screen by copying the picture to the output URI before
		// returning it, so the app finds a file there.
		Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
	}

	private GroupDetailActivity detailScreen(long groupId, String shows) throws Exception {
		GroupDetailActivity d = open(GroupDetailActivity.class, h -> GroupDetailActivity.enterActivity(h, groupId));
		// The detail fills in only after the server replies, so the screen is polled until it
		// shows the given text.
		AppTestSupport.await(() -> screen(d).contains(shows));
		return d;
	}

	// ---- jobs

	@Test
	public void createGroupWithPictureOpensInMyGroupsAndItsChatStarts() throws Exception {
		AppTestSupport.signIn(app, "13914000101", PW);
		MyGroupMainActivity mine = open(MyGroupMainActivity.class, h -> MyGroupMainActivity.enterActivity(h, 1));
		// A new user has no groups yet, and the empty-state text also shows that the first load
		// has finished.
		AppTestSupport.await(() -> screen(mine).contains("没有圈子"));
		menu(mine, R.id.menu_create_group);
		CreateGroupActivity create = next(CreateGroupActivity.class);
		assertTrue(screen(create).contains("创建圈子"));

		// Eleven Chinese characters exceed the 1 to 10 limit, so creating is refused locally with
		// a toast.
		type(create, R.id.group_name_et, "一二三四五六七八九十一");
		create.findViewById(R.id.create_group_btn).performClick();
		assertEquals("圈子名称必须1~10个字", ShadowToast.getTextOfLatestToast());

		pickPicture(create);
		type(create, R.id.group_name_et, "纪念钞藏友圈");
		type(create, R.id.group_intr_et, "第三套人民币纪念钞交流");
		create.findViewById(R.id.create_group_btn).performClick();
		// A successful create finishes the form and starts the group chat.
		AppTestSupport.await(() -> finishing(create));

		Intent chat = shadowOf(app).getNextStartedActivity();
		// The chat is opened by an implicit intent with a URI, so the package manager resolves
		// which activity it reaches.
		assertEquals(ConversationActivity.class.getName(),
				app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		assertEquals("纪念钞藏友圈", chat.getData().getQueryParameter("title"));
		// The new group's id comes from the chat URI's targetId, which is the only place the UI
		// exposes it.
		long groupId = Long.parseLong(chat.getData().getQueryParameter("targetId"));
		JsonObject group = detail(groupId).getAsJsonObject("data").getAsJsonObject("userGroup");
		assertEquals("第三套人民币纪念钞交流", group.get("introduce").getAsString());
		String portrait = group.get("portraituri").getAsString();
		// The server stores the upload under a generated group_ file name ending in .jpg.
		assertTrue(portrait, portrait.matches("http://pic\\.sample-app\\.example/group_.+\\.jpg"));
		// Fetches the file by name from the backend host and expects HTTP 200, which shows the
		// picture was uploaded and not only named.
		URL stored = new URL(BaseApiClient.BASE_HOST + portrait.substring(portrait.lastIndexOf('/') + 1));
		assertEquals(200, ((HttpURLConnection) stored.openConnection()).getResponseCode());

		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
		assertFalse(conversation.isFinishing());
		// The chat library's group info cache must hold the group under its string id with the new
		// name.
		AppTestSupport.await(() -> {
			Group info = RongIM.getInstance().getGroupInfo(String.valueOf(groupId));
			return info != null && "纪念钞藏友圈".equals(info.getName());
		});
		// The list opened before creating updates without being reopened, and the created group
		// sits under the created-groups header.
		AppTestSupport.await(() -> screen(mine).contains("纪念钞藏友圈"));
		assertTrue(screen(mine).contains("我创建的圈子"));
	}

	@Test
	public void creatorEditsTheGroupsPictureNameAndIntro() throws Exception {
		long groupId = createGroup(token("13914000201"), "书画雅集");
		AppTestSupport.signIn(app, "13914000201", PW);
		GroupDetailActivity d = detailScreen(groupId, "书画雅集");
		menu(d, R.id.menu_edit_group);
		CreateGroupActivity edit = next(CreateGroupActivity.class);
		assertTrue(screen(edit).contains("编辑圈子"));
		// The edit form is prefilled from the server, so the description set by createGroup shows
		// up here.
		assertEquals("书画雅集的简介", ((TextView) edit.findViewById(R.id.group_intr_et)).getText().toString());
		pickPicture(edit);
		type(edit, R.id.group_name_et, "书画雅集2016");
		type(edit, R.id.group_intr_et, "当代书画交流");
		edit.findViewById(R.id.create_group_btn).performClick();
		// Saving the edit reports success in the tips dialog, and the detail opened earlier is
		// expected to refresh with the new name.
		AppTestSupport.await(() -> tip().equals("修改成功"));
		AppTestSupport.await(() -> screen(d).contains("书画雅集2016"));
		JsonObject group = detail(groupId).getAsJsonObject("data").getAsJsonObject("userGroup");
		assertEquals("当代书画交流", group.get("introduce").getAsString());
		assertTrue(group.get("portraituri").getAsString().startsWith("http://pic.sample-app.example/group_"));
	}

	@Test
	public void hotGroupsSearchAndJoinAfterTheLoginGate() throws Exception {
		GroupListActivity hot = open(GroupListActivity.class, h -> GroupListActivity.enterActivity(h));
		ListView list = (ListView) hot.findViewById(R.id.listView);
		AppTestSupport.await(() -> row(list, "钱币收藏圈") != null);
		// The first row after the headers is the top hot group, which checks the server's
		// ordering.
		assertTrue(AppTestSupport.describe(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("南京大盘直播"));

		menu(hot, R.id.menu_search_group);
		SearchDialogActivity search = next(SearchDialogActivity.class);
		type(search, R.id.search_et, "钱币");
		ListView found = (ListView) search.findViewById(R.id.listView);
		AppTestSupport.await(() -> row(found, "钱币收藏圈") != null);
		// The search narrows to matching groups, so a group without "钱币" in its name must be
		// missing.
		assertNull(row(found, "邮票大版交流"));

		row(found, "钱币收藏圈").findViewById(R.id.chat_btn).performClick();
		// Tapping the chat button while signed out starts LoginActivity instead of joining.
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		AppTestSupport.signIn(app, "13914000301", PW);
		// Rows are rebuilt after signing in, so the button now reads 加入, since this user is signed
		// in but not yet a member.
		View join = row(found, "钱币收藏圈").findViewById(R.id.chat_btn);
		assertEquals("加入", ((TextView) join).getText().toString());
		join.performClick();
		AppTestSupport.await(() -> tip().equals("加入成功"));
		// After joining, the rebuilt row offers 聊天, and the server's member list includes the new
		// member.
		assertEquals("聊天", ((TextView) row(found, "钱币收藏圈").findViewById(R.id.chat_btn)).getText().toString());
		assertTrue(memberNames(3).contains("用户0301"));
	}

	@Test
	public void myGroupsShowCreatedAndJoinedPaged() throws Exception {
		String other = token("13914000402");
		String me = token("13914000401");
		createGroup(me, "我的小圈");
		// One created group and 21 joined ones give 22 rows in all, one more than the first load
		// shows.
		for (int i = 1; i <= 21; i++) {
			call(me, "group/join", req("idText", createGroup(other, "加入圈" + i)));
		}
		AppTestSupport.signIn(app, "13914000401", PW);
		MyGroupMainActivity mine = open(MyGroupMainActivity.class, h -> MyGroupMainActivity.enterActivity(h, 1));
		StickyListHeadersListView sticky = (StickyListHeadersListView) mine.findViewById(R.id.groups_listView);
		// The first load shows 21 rows: the created group plus 20 joined ones.
		AppTestSupport.await(() -> sticky.getAdapter().getCount() == 21);
		assertEquals("我创建的圈子", header(sticky, 0));
		assertEquals("我加入的圈子", header(sticky, 1));
		// Row 1, the first joined group, is the newest, 加入圈21, so joined groups come newest first.
		assertTrue(AppTestSupport.describe(sticky.getAdapter().getView(1, null, sticky)).contains("加入圈21"));

		ListView list = sticky.getWrappedList();
		// Jumping to the last row and then reporting an idle scroll state, 0, is what makes the
		// list ask for the next page.
		list.setSelection(list.getCount() - 1);
		AppTestSupport.advance(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		AppTestSupport.await(() -> sticky.getAdapter().getCount() == 22);
		// The next page adds one row, the oldest, 加入圈1, at position 21.
		assertTrue(AppTestSupport.describe(sticky.getAdapter().getView(21, null, sticky)).contains("加入圈1"));
	}

	private static String header(StickyListHeadersListView sticky, int position) {
		// Each header view is assumed to be a TextView holding the section title.
		return ((TextView) sticky.getAdapter().getHeaderView(position, null, sticky)).getText().toString();
	}

	@Test
	public void memberQuitsAndCreatorDismissesFromTheDetail() throws Exception {
		long groupId = createGroup(token("13914000501"), "紫砂壶圈");
		call(token("13914000502"), "group/join", req("idText", groupId));
		AppTestSupport.signIn(app, "13914000502", PW);
		// A member sees the quit wording on the detail's bottom button, which proves the screen
		// knows the viewer's role.
		GroupDetailActivity d = detailScreen(groupId, "删除并退出");
		assertTrue(screen(d).contains("2/500"));
		d.findViewById(R.id.join_group_btn).performClick();
		// After quitting, the same button offers to join again, and the server no longer lists the
		// member.
		AppTestSupport.await(() -> screen(d).contains("加入圈子"));
		assertFalse(memberNames(groupId).contains("用户0502"));

		AppTestSupport.signIn(app, "13914000501", PW);
		AppTestSupport.pastStartDebounce();
		// The creator sees the dismiss wording on the same button.
		GroupDetailActivity own = detailScreen(groupId, "删除并解散");
		own.findViewById(R.id.join_group_btn).performClick();
		AppTestSupport.await(() -> tip().equals("解散成功"));
		assertEquals(20, detail(groupId).get("code").getAsInt());
		AppTestSupport.pastStartDebounce();
		GroupDetailActivity gone = open(GroupDetailActivity.class, h -> GroupDetailActivity.enterActivity(h, groupId));
		// Opening a dismissed group shows a toast, and the screen finishes once two seconds of
		// scheduled work have run.
		AppTestSupport.await(() -> "群组已解散".equals(ShadowToast.getTextOfLatestToast()));
		AppTestSupport.advance(2000);
		assertTrue(gone.isFinishing());
	}

	@Test
	public void creatorListsSearchesAndKicksMembers() throws Exception {
		long groupId = createGroup(token("13914000601"), "古籍善本圈");
		call(token("13914000602"), "group/join", req("idText", groupId));
		call(token("13914000603"), "group/join", req("idText", groupId));
		AppTestSupport.signIn(app, "13914000601", PW);
		GroupDetailActivity d = detailScreen(groupId, "3/500");
		d.findViewById(R.id.group_members_btn).performClick();
		GroupMemberActivity members = next(GroupMemberActivity.class);
		ListView list = (ListView) members.findViewById(R.id.listView);
		AppTestSupport.await(() -> row(list, "用户0603") != null);
		// The creator's own row hides the kick button, so the creator cannot kick themselves.
		assertEquals(View.GONE, row(list, "用户0601").findViewById(R.id.follow_btn).getVisibility());

		members.findViewById(R.id.searchBtn).performClick();
		SearchDialogActivity search = next(SearchDialogActivity.class);
		type(search, R.id.search_et, "0602");
		ListView found = (ListView) search.findViewById(R.id.listView);
		AppTestSupport.await(() -> row(found, "用户0602") != null);
		// The member search narrows by the typed digits, so the other member's row must be
		// missing.
		assertNull(row(found, "用户0603"));

		// The kick is done from the member list, not the search results, and the list is expected
		// to drop the row and the detail to update its count.
		View kick = row(list, "用户0602").findViewById(R.id.follow_btn);
		assertEquals(View.VISIBLE, kick.getVisibility());
		kick.performClick();
		AppTestSupport.await(() -> tip().equals("踢出成功"));
		assertNull(row(list, "用户0602"));
		assertEquals("用户0601,用户0603,", memberNames(groupId));
		// The detail opened before the member list refreshes its count from 3 to 2 without being
		// reopened.
		AppTestSupport.await(() -> screen(d).contains("2/500"));
	}

	@Test
	public void creatorInvitesFansOneByOneThenAll() throws Exception {
		String creator = token("13914000701");
		long groupId = createGroup(creator, "连体钞圈");
		for (String fan : new String[] {"13914000702", "13914000703", "13914000704"}) {
			// Each fan follows the creator on the server, which puts them on the invite list.
			call(token(fan), "follow", req("idText", userId("13914000701")));
		}
		AppTestSupport.signIn(app, "13914000701", PW);
		GroupDetailActivity d = detailScreen(groupId, "连体钞圈");
		d.findViewById(R.id.invite_fans_btn).performClick();
		InviteMemberActivity invite = next(InviteMemberActivity.class);
		ListView list = (ListView) invite.findViewById(R.id.listView);
		AppTestSupport.await(() -> row(list, "用户0704") != null);
		row(list, "用户0702").findViewById(R.id.follow_btn).performClick();
		AppTestSupport.await(() -> tip().equals("邀请成功"));
		// An invited fan leaves the invite list at once and is added to the group on the server.
		assertNull(row(list, "用户0702"));
		assertEquals("用户0701,用户0702,", memberNames(groupId));

		// The invite-all control is the action view of menu item 1, so it is tapped as a view and
		// not through menu().
		View all = MenuItemCompat.getActionView(toolbar(invite.getWindow().getDecorView()).getMenu().findItem(1));
		assertTrue(AppTestSupport.describe(all).contains("全部邀请"));
		all.performClick();
		// Inviting all the fans who are left finishes the screen, and all three fans end up as
		// members.
		AppTestSupport.await(() -> finishing(invite));
		assertEquals("用户0701,用户0702,用户0703,用户0704,", memberNames(groupId));
	}

	// ---- rules

	@Test
	public void groupNameRulesAndAnExpiredLogin() throws Exception {
		AppTestSupport.signIn(app, "13914000801", PW);
		CreateGroupActivity create = open(CreateGroupActivity.class, CreateGroupActivity::enterActivity);
		create.findViewById(R.id.create_group_btn).performClick();
		assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
		// These 21 Latin letters are refused, while the 20 tried below pass the local check, and
		// 11 Chinese characters fail it, so the limit is not a plain count of characters.
		type(create, R.id.group_name_et, "Stamps2016Stamps2016X");
		create.findViewById(R.id.create_group_btn).performClick();
		assertEquals("圈子名称必须1~10个字", ShadowToast.getTextOfLatestToast());

		// With the agreement unchecked a valid name creates nothing.
		CheckBox agreement = (CheckBox) create.findViewById(R.id.agreement_checkBox);
		agreement.setChecked(false);
		type(create, R.id.group_name_et, "邮票藏友圈");
		create.findViewById(R.id.create_group_btn).performClick();
		// With the agreement unchecked, the refusal shows in the tips dialog instead of a toast,
		// and the form stays open.
		AppTestSupport.await(() -> tip().equals("请先阅读并同意圈子协议"));
		assertFalse(create.isFinishing());
		agreement.setChecked(true);

		// A token the server does not know keeps the app signed in locally, so the refusal comes
		// from the server's reply.
		UserPrefManager.saveLoginInfo(app, "expired-token", null);
		type(create, R.id.group_name_et, "Stamps2016Stamps2016");
		create.findViewById(R.id.create_group_btn).performClick();
		AppTestSupport.await(() -> tip().equals("请登录后尝试该操作"));
		assertFalse(create.isFinishing());
	}

	@Test
	public void onlyTheCreatorEditsInvitesKicksAndDismisses() throws Exception {
		String creator = token("13914000901"), member = token("13914000902");
		long groupId = createGroup(creator, "老照片圈");
		call(member, "group/join", req("idText", groupId));
		AppTestSupport.signIn(app, "13914000902", PW);
		GroupDetailActivity d = detailScreen(groupId, "删除并退出");
		// For a member the edit item is hidden and the invite button is GONE, so neither can be
		// reached from the detail.
		assertFalse(toolbar(d.getWindow().getDecorView()).getMenu().findItem(R.id.menu_edit_group).isVisible());
		assertEquals(View.GONE, d.findViewById(R.id.invite_fans_btn).getVisibility());
		JsonObject kick = req("idText", userId("13914000902"));
		kick.addProperty("groupId", groupId);
		// The creator removes the member on the server behind the open detail, so the screen still
		// offers to quit.
		call(creator, "group/member/remove", kick);
		d.findViewById(R.id.join_group_btn).performClick();
		// Quitting after being removed is refused by the server, and its message shows in the tips
		// dialog.
		AppTestSupport.await(() -> tip().equals("你不是圈子成员"));

		// The member joins again so the checks below run as a current member.
		call(member, "group/join", req("idText", groupId));
		assertEquals("你已经是圈子成员了", call(member, "group/join", req("idText", groupId)).get("msg").getAsString());
		JsonObject edit = req("groupId", groupId);
		edit.add("usergroup", req("groupname", "改名"));
		assertEquals("只有圈主可以修改圈子资料", call(member, "group/update", edit).get("msg").getAsString());
		// The kick object already holds the creator's token from above; call() replaces it with
		// the member's, so this request is refused as coming from a member.
		assertEquals("只有圈主可以踢人", call(member, "group/member/remove", kick).get("msg").getAsString());
		assertEquals("只有圈主可以解散圈子", call(member, "group/dismiss", req("idText", groupId)).get("msg").getAsString());
		assertEquals("圈主不能退出圈子，可以解散圈子", call(creator, "group/quit", req("idText", groupId)).get("msg").getAsString());
		assertEquals(2, call(null, "group/quit", req("idText", groupId)).get("code").getAsInt());
		// The name is unchanged, so the member's refused update stored nothing.
		assertEquals("老照片圈", detail(groupId).getAsJsonObject("data").getAsJsonObject("userGroup").get("groupname").getAsString());
	}
}
