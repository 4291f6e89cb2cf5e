/*
 * Robolectric tests that drive the app's user screens and its API clients against a backend
 * started once for the whole class. They then check both what the screens show and the server's
 * stored user JSON. Helpers read account JSON straight from the backend store (user, num), build
 * activities and wait on their asynchronous answers (profile, next), and turn listener callbacks
 * into return values (answer, users, info) by polling until onSuccess has stored something. Each
 * test signs in first, because the signed-in account is the caller for every request that follows.
 * Each test also uses its own phone numbers, since the store lives across tests and checks such as
 * "exactly 1 follow" need an account that no other test has touched.
 */
package com.velnorel.youbiquan.users;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velnorel.youbiquan.AppTestSupport;
import com.velnorel.youbiquan.api.SearchApiClient;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.crop.CropImageActivity;
import com.velnorel.youbiquan.ui.user.EditTagActivity;
import com.velnorel.youbiquan.ui.user.FansListActivity;
import com.velnorel.youbiquan.ui.user.FollowingListActivity;
import com.velnorel.youbiquan.ui.user.ProfilesDetailActivity;
import com.velnorel.youbiquan.ui.user.UpdateTextContentActivity;
import com.velnorel.youbiquan.ui.user.RecommendedUserActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.request.PostRequest;
import com.zx.datamodels.user.bean.BizUser;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.List;

import cc.drabeto.yijiaosuo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Users' jobs: profiles, follows, follow lists, tags, recommendations, search, reports, silencing. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

	/**
	 * Shared password for the throwaway test accounts; the seeded accounts use their own
	 * passwords.
	 */
	private static final String PW = "pw123456";
	/**
	 * The Robolectric application, used as the Context for API clients, intents and
	 * UserPrefManager reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startBackend() throws Exception {
		// Called only to bring the backend up before any test runs; the returned value is dropped.
		AppTestSupport.backend();
	}

	/** The server's live user JSON of phone's account (made if new). */
	private static JsonObject user(String phone, String password) throws Exception {
		// Tests keep this object and read it again after acting (fansnum before and after a
		// follow), so they depend on it being the store's own object rather than a snapshot.
		return AppTestSupport.backend().store().account(phone, password).getAsJsonObject("bizUser").getAsJsonObject("user");
	}

	private static int num(JsonObject user, String field) {
		// A missing field counts as 0, so a user who has never been followed gives fansnum 0
		// instead of a NullPointerException from get().
		return user.has(field) ? user.get(field).getAsInt() : 0;
	}

	private static String screen(Activity a) {
		// Text of the whole window, used with contains() as "is this visible anywhere on screen".
		return AppTestSupport.describe(a.getWindow().getDecorView());
	}

	/** The profile of user (server JSON), once its answer is shown. */
	private static UserProfilesActivity profile(JsonObject user) throws Exception {
		// The uid goes in as a long extra; setup() runs the lifecycle up to resume, but the
		// profile data arrives later.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserProfilesActivity.class)
				.putExtra("extra_uid", user.get("userId").getAsLong());
		UserProfilesActivity p = Robolectric.buildActivity(UserProfilesActivity.class, i).setup().get();
		// Waiting for the user name is the signal that the server's answer has been bound to the
		// views.
		AppTestSupport.await(() -> screen(p).contains(user.get("userName").getAsString()));
		return p;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Lets posted or delayed startActivity calls run before the queue is read.
		AppTestSupport.advance(100);
		// getNextStartedActivity pops the intent, so successive calls on the same activity return
		// later starts in order.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// Building with the captured intent keeps its extras, so the new screen sees what the app
		// passed.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The toolbar's text action (id 1), as the user sees it. */
	private static MenuItem menu(Activity a) {
		List<View> found = new ArrayList<View>();
		// Depth-first search from the decor view; the first Toolbar found is used, and with none
		// found get(0) throws.
		find(a.getWindow().getDecorView(), Toolbar.class, found);
		return ((Toolbar) found.get(0)).getMenu().findItem(1);
	}

	private static void find(View v, Class<?> type, List<View> out) {
		// A matching view is collected but not searched inside, so matches nested under a match
		// are skipped.
		if (type.isInstance(v)) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	private static void clickMenu(Activity a) {
		// The item shows an action view, so the click goes to that view's listener rather than
		// through onOptionsItemSelected.
		MenuItemCompat.getActionView(menu(a)).performClick();
		AppTestSupport.advance(100);
	}

	/** Taps the bottom dialog's button at index. */
	private static void pickInDialog(int index) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the most recently created dialog is used, so the dialog must be the last one
		// opened.
		ListView buttons = (ListView) d.findViewById(R.id.dialog_btn_box);
		// ListView positions count header rows, so with one header, index 1 clicks position 2.
		buttons.performItemClick(null, index + buttons.getHeaderViewsCount(), 0);
	}

	private static boolean dialogShows(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs that were shown and then dismissed are still in the list, so the isShowing
			// check filters them out.
			if (d.isShowing() && AppTestSupport.describe(d.getWindow().getDecorView()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Activity a, int id) {
		// Throws if the id is absent or is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Captures a plain Response; error answers such as code 10 also arrive here, since the tests
	 * read their codes from it.
	 */
	static class Plain extends ResponseListener<Response> {
		Response answer;

		@Override
		protected void onSuccess(Response response) {
			answer = response;
		}
	}

	/**
	 * Same capture as Plain for list answers that carry paging fields.
	 */
	static class Users extends ResponseListener<DataResponse<List<BizUser>>> {
		DataResponse<List<BizUser>> answer;

		@Override
		protected void onSuccess(DataResponse<List<BizUser>> response) {
			answer = response;
		}
	}

	/** The server's answer to a call the app's API client makes. */
	private static Response answer(Consumer<Plain> call) throws Exception {
		Plain l = new Plain();
		// The consumer starts the request with this listener; the answer is read only after await
		// sees onSuccess has set it.
		call.accept(l);
		AppTestSupport.await(() -> l.answer != null);
		return l.answer;
	}

	/** The user JSON account/user_info tells the caller about user. */
	private JsonObject info(JsonObject user) throws Exception {
		// A one-slot array serves as the mutable holder the anonymous listener can write to.
		DataResponse<BizUser>[] got = new DataResponse[1];
		UserApiClient.getUserInfoByUid(app, user.get("userId").getAsLong(), null, new ResponseListener<DataResponse<BizUser>>() {
			@Override
			protected void onSuccess(DataResponse<BizUser> response) {
				got[0] = response;
			}
		});
		AppTestSupport.await(() -> got[0] != null);
		// Re-serialising with Gson drops null fields by default, so a field the server withheld
		// makes has() return false.
		return new Gson().toJsonTree(got[0].getData().getUser()).getAsJsonObject();
	}

	private static DataResponse<List<BizUser>> users(Consumer<Users> call) throws Exception {
		Users l = new Users();
		call.accept(l);
		// Polls like answer() until the list listener has stored its response.
		AppTestSupport.await(() -> l.answer != null);
		return l.answer;
	}

	@Test
	public void profileShowsTheServersUserFeedsAndGroupsAndUidZeroCloses() throws Exception {
		// The poster signs in first so the profile has a feed entry; the viewer then signs in as
		// someone else.
		AppTestSupport.signIn(app, "13800000102", "stamp888");
		PostRequest post = new PostRequest();
		post.setContent("猴票大版今日成交三笔");
		assertTrue(answer(l -> YbqApiClient.postTrends(app, post, l)).success());
		AppTestSupport.signIn(app, "13900120001", PW);
		JsonObject zhou = user("13800000102", "stamp888");
		UserProfilesActivity p = profile(zhou);
		assertTrue(screen(p).contains("集邮三十年，只聊干货"));
		// The shown fans count must match the server's fansnum, with a missing field read as "0".
		assertEquals(String.valueOf(num(zhou, "fansnum")), text(p, R.id.fans_count_tv));
		assertEquals("1", text(p, R.id.following_count_tv));
		assertEquals("TA代理的文交所", text(p, R.id.new_account_label_tv));
		// Feed and groups load separately from the header, so the test waits for both texts.
		AppTestSupport.await(() -> screen(p).contains("猴票大版今日成交三笔") && screen(p).contains("邮票大版交流"));
		assertFalse(screen(p).contains("钱币收藏圈"));

		// Only oneself is told one's phone and IM token.
		assertFalse(info(zhou).has("rongtoken") || info(zhou).has("mobilephone"));
		JsonObject me = user("13900120001", PW);
		// One's own info returns the same IM token the store holds.
		assertEquals(me.get("rongtoken").getAsString(), info(me).get("rongtoken").getAsString());

		// No extra_uid is put, so the screen starts with no uid.
		UserProfilesActivity none = Robolectric.buildActivity(UserProfilesActivity.class,
				new Intent(app, UserProfilesActivity.class)).setup().get();
		assertEquals("此用户不存在", ShadowToast.getTextOfLatestToast());
		// Closing happens after a delay, so the clock is moved 2 seconds before isFinishing is
		// checked.
		AppTestSupport.advance(2000);
		assertTrue(none.isFinishing());
	}

	@Test
	public void followThenUnfollowChangesBothUsersCounts() throws Exception {
		AppTestSupport.signIn(app, "13900120002", PW);
		JsonObject me = user("13900120002", PW), target = user("13900120003", PW);
		UserProfilesActivity p = profile(target);
		assertEquals("关 注", text(p, R.id.following_tv));

		p.findViewById(R.id.following_btn).performClick();
		// The label changes only after the server answers, so the test waits rather than checking
		// at once.
		AppTestSupport.await(() -> text(p, R.id.following_tv).equals("已关注"));
		// Both sides are checked on the server: the follower's userfollownum and the target's
		// fansnum.
		assertEquals(1, num(me, "userfollownum"));
		assertEquals(1, num(target, "fansnum"));
		// The app also mirrors its own follow count in prefs.
		assertEquals(1, UserPrefManager.getIntValue(p, "pref_user_follow_num"));
		// A freshly built profile reads the follow state from the server, not from the first
		// screen.
		UserProfilesActivity again = profile(target);
		assertEquals("已关注", text(again, R.id.following_tv));
		assertEquals("1", text(again, R.id.fans_count_tv));

		// The same button toggles, so a second click on the first screen unfollows.
		p.findViewById(R.id.following_btn).performClick();
		AppTestSupport.await(() -> text(p, R.id.following_tv).equals("关 注"));
		assertEquals(0, num(me, "userfollownum"));
		assertEquals(0, num(target, "fansnum"));
	}

	@Test
	public void profileOpensTheUsersFollowingAndFansLists() throws Exception {
		AppTestSupport.signIn(app, "13900120004", PW);
		UserProfilesActivity p = profile(user("13800000103", "coin2016"));
		p.findViewById(R.id.following_count_btn).performClick();
		FollowingListActivity following = next(p, FollowingListActivity.class);
		AppTestSupport.await(() -> screen(following).contains("易交所小秘书"));
		assertTrue(screen(following).contains("老周说邮票"));

		// The first list's intent has already been popped by next(), so this next() sees the fans
		// list.
		p.findViewById(R.id.fans_count_btn).performClick();
		FansListActivity fans = next(p, FansListActivity.class);
		AppTestSupport.await(() -> screen(fans).contains("书画行者"));
		assertFalse(screen(fans).contains("老周说邮票"));
	}

	@Test
	public void ownProfileEditsPicturesTextsAndTags() throws Exception {
		AppTestSupport.signIn(app, "13900120005", PW);
		JsonObject me = user("13900120005", PW);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab("mine");
		AppTestSupport.advance(100);
		// The profile entry on the mine tab is found by its view tag.
		main.getWindow().getDecorView().findViewWithTag("profile").performClick();
		UserProfilesActivity mine = next(main, UserProfilesActivity.class);
		AppTestSupport.await(() -> screen(mine).contains(me.get("userName").getAsString()));
		mine.findViewById(R.id.avatar_iv).performClick();
		ProfilesDetailActivity d = next(mine, ProfilesDetailActivity.class);
		AppTestSupport.advance(100);

		d.findViewById(R.id.avatar_iv).performClick();
		uploadPicture(d);
		// The avatar URL on the server changes only once the cropped upload has finished.
		AppTestSupport.await(() -> me.has("avatar") && me.get("avatar").getAsString().contains("/avatar/"));
		d.findViewById(R.id.edit_wallpaper_btn).performClick();
		uploadPicture(d);
		AppTestSupport.await(() -> UserPrefManager.getStringValue(d, "pref_wallpaper") != null);
		for (String url : new String[]{me.get("avatar").getAsString(), me.get("homePic").getAsString()}) {
			// Removing the fixed URL prefix gives the store's file key, and each stored file must
			// be non-empty.
			assertTrue(AppTestSupport.backend().store().file(url.substring("http://pic.images.example/".length())).length > 0);
		}
		assertEquals(me.get("homePic").getAsString(), UserPrefManager.getStringValue(d, "pref_wallpaper"));

		d.findViewById(R.id.edit_sign_btn).performClick();
		UpdateTextContentActivity sign = next(d, UpdateTextContentActivity.class);
		((EditText) sign.findViewById(R.id.update_text)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		sign.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
		assertEquals("用户签名不能超过30个字", ShadowToast.getTextOfLatestToast());
		assertFalse(sign.isFinishing());
		((EditText) sign.findViewById(R.id.update_text)).setText("只收大版票");
		sign.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
		// The detail screen shows the new signature only after the save has returned.
		AppTestSupport.await(() -> text(d, R.id.sign_tv).equals("只收大版票"));
		assertEquals("只收大版票", me.get("signiture").getAsString());

		AppTestSupport.pastStartDebounce();
		d.findViewById(R.id.intr_layout).performClick();
		UpdateTextContentActivity intr = next(d, UpdateTextContentActivity.class);
		((EditText) intr.findViewById(R.id.update_text)).setText("上海藏友，玩邮票二十年");
		intr.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
		AppTestSupport.await(() -> text(d, R.id.intr_tv).equals("上海藏友，玩邮票二十年"));
		assertEquals("上海藏友，玩邮票二十年", me.get("userRemark").getAsString());

		// A saved tag is put first in prefs, so it heads the list at item 0, ahead of the server's
		// tags.
		UserPrefManager.saveStringInfo(d, "pref_tags", "钱币");
		d.findViewById(R.id.edit_tags_layout).performClick();
		EditTagActivity edit = next(d, EditTagActivity.class);
		ListView tags = (ListView) edit.findViewById(R.id.tags_listView);
		AppTestSupport.await(() -> tags.getAdapter().getCount() == 10);
		assertEquals("钱币", tags.getAdapter().getItem(0));
		assertEquals("邮票", tags.getAdapter().getItem(1));
		// Clicking toggles: the preselected item 0 is deselected and item 1 is selected, which is
		// why the saved result leaves out the first tag.
		tags.performItemClick(null, 0, 0);
		tags.performItemClick(null, 1, 0);
		((EditText) edit.findViewById(R.id.tag_et)).setText("文交所里的老手藏家");
		edit.findViewById(R.id.add_tag_btn).performClick();
		assertEquals("标签自多不超过8个字", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.tag_et)).setText("藏友");
		edit.findViewById(R.id.add_tag_btn).performClick();

		// Saving goes through the toolbar's action view; the screen finishes once the server
		// accepts.
		clickMenu(edit);
		AppTestSupport.await(edit::isFinishing);
		// Saved order is the remaining selected tag followed by the added one, joined with a
		// comma.
		assertEquals("邮票,藏友", me.get("tags").getAsString());
		assertEquals("邮票,藏友", UserPrefManager.getStringValue(edit, "pref_tags"));
		assertTrue(screen(d).contains("藏友"));
	}

	/** Picks a new picture from the album in the profile editor's dialog and crops it. */
	private void uploadPicture(Activity a) throws Exception {
		// Index 0 of the bottom dialog is the album choice.
		pickInDialog(0);
		// The app starts the picker for a result, and the test answers that intent in its place.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		File picture = new File(app.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A real 400x300 PNG is written so the crop screen has an image to decode.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The album result makes the app start the crop screen for a result.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		List<View> texts = new ArrayList<View>();
		find(cropper.getWindow().getDecorView(), TextView.class, texts);
		// The confirm control is found by its text, since the crop screen's views are searched as
		// TextViews.
		for (View t : texts) {
			if ("确定".equals(((TextView) t).getText().toString())) {
				t.performClick();
			}
		}
		// The crop screen's own result code and intent are handed back, as a finished crop would
		// do.
		shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// Clears leftover starts so a later next() on this activity sees only new ones.
		shadowOf(a).clearNextStartedActivities();
	}

	@Test
	public void recommendedUsersFollowAllFollowsThePage() throws Exception {
		AppTestSupport.signIn(app, "13900120006", PW);
		JsonObject me = user("13900120006", PW);
		RecommendedUserActivity r = Robolectric.buildActivity(RecommendedUserActivity.class).setup().get();
		// The follow-all button becomes visible only once the list has loaded.
		AppTestSupport.await(() -> r.findViewById(R.id.follow_all_btn).getVisibility() == View.VISIBLE);
		ListView list = (ListView) r.findViewById(R.id.listView);
		// Data rows only: headers and footers are subtracted from the adapter count.
		int shown = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		assertTrue(screen(r).contains("老周说邮票"));

		r.findViewById(R.id.follow_all_btn).performClick();
		AppTestSupport.await(() -> num(me, "userfollownum") > 0);
		// Follow-all covers at most 20 users: 25 rows would give 20, 7 rows would give 7.
		assertEquals(Math.min(shown, 20), num(me, "userfollownum"));
	}

	@Test
	public void searchFindsUsersByNameAndIgnoresAnEmptyKeyword() throws Exception {
		AppTestSupport.signIn(app, "13900120007", PW);
		RecommendedUserActivity r = Robolectric.buildActivity(RecommendedUserActivity.class).setup().get();
		ListView list = (ListView) r.findViewById(R.id.listView);
		// Any header with a click listener is clicked, which is how the search screen gets opened
		// here.
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			View header = list.getAdapter().getView(i, null, list);
			if (header.hasOnClickListeners()) {
				header.performClick();
			}
		}
		SearchDialogActivity search = next(r, SearchDialogActivity.class);
		EditText box = (EditText) search.findViewById(R.id.search_et);
		box.setText("收藏");
		AppTestSupport.await(() -> screen(search).contains("钱币收藏家阿明"));
		assertFalse(screen(search).contains("老周说邮票"));

		// A blank keyword is ignored, so after half a second the previous results are still on
		// screen.
		box.setText(" ");
		AppTestSupport.advance(500);
		assertTrue(screen(search).contains("钱币收藏家阿明"));
	}

	@Test
	public void reportAUserThenAnAdminSilencesAndUnsilencesThem() throws Exception {
		JsonObject target = user("13900120009", PW);
		AppTestSupport.signIn(app, "13900120008", PW);
		UserProfilesActivity p = profile(target);
		// A normal user sees the report action in the toolbar.
		assertEquals("举报", menu(p).getTitle().toString());
		clickMenu(p);
		// Index 1 of the bottom dialog is the option that files the report.
		pickInDialog(1);
		AppTestSupport.await(() -> dialogShows("举报成功"));

		AppTestSupport.signIn(app, "13800000101", "yjs2016");
		UserProfilesActivity admin = profile(target);
		// The admin account sees the silence action on the same profile.
		assertEquals("禁言", menu(admin).getTitle().toString());
		MenuItem before = menu(admin);
		clickMenu(admin);
		pickInDialog(1);
		// Silencing reloads the profile, which makes the menu anew.
		AppTestSupport.await(() -> menu(admin) != before && menu(admin).getTitle().toString().equals("解除禁言"));
		// Silencing removes the "1000" entry from the target's userFunction string on the server.
		assertFalse(target.get("userFunction").getAsString().contains("1000"));

		clickMenu(admin);
		AppTestSupport.await(() -> menu(admin).getTitle().toString().equals("禁言"));
		// Unsilencing puts the "1000" entry back.
		assertTrue(target.get("userFunction").getAsString().contains("1000"));
	}

	@Test
	public void followNeedsALoginAnExistingOtherUserAndCountsOnce() throws Exception {
		JsonObject target = user("13900120011", PW);
		long id = target.get("userId").getAsLong();
		// Sent before this test signs anyone in, and checked for code 2.
		assertEquals(2, answer(l -> UserApiClient.follow(app, id, l)).getCode());

		JsonObject me = user("13900120010", PW);
		AppTestSupport.signIn(app, "13900120010", PW);
		// Following oneself is refused with a message rather than a code check.
		assertEquals("不能关注自己", answer(l -> UserApiClient.follow(app, me.get("userId").getAsLong(), l)).getMsg());
		// An unknown uid gives code 10.
		assertEquals(10, answer(l -> UserApiClient.follow(app, 99999, l)).getCode());
		assertTrue(answer(l -> UserApiClient.follow(app, id, l)).success());
		// The batch holds an already followed user, oneself and an unknown id; it succeeds, yet
		// the counts below stay at 1, so none of the three is counted again.
		assertTrue(answer(l -> UserApiClient.followBatchUser(app, Arrays.asList(String.valueOf(id),
				me.get("userId").getAsString(), "99999"), l)).success());
		assertEquals(1, num(me, "userfollownum"));
		assertEquals(1, num(target, "fansnum"));
		assertTrue(answer(l -> UserApiClient.unfollow(app, id, l)).success());
		// A second unfollow still succeeds, and fansnum stays at 0 rather than going negative.
		assertTrue(answer(l -> UserApiClient.unfollow(app, id, l)).success());
		assertEquals(0, num(target, "fansnum"));
	}

	@Test
	public void followListsPageTwentyAtATime() throws Exception {
		JsonObject star = user("13900120020", PW);
		long id = star.get("userId").getAsLong();
		for (int n = 0; n < 21; n++) {
			// 21 different followers, each signed in as itself before following.
			AppTestSupport.signIn(app, String.valueOf(13900120100L + n), PW);
			answer(l -> UserApiClient.follow(app, id, l));
		}
		DataResponse<List<BizUser>> first = users(l -> UserApiClient.getFollowUserList(app, 1, null, 0, null, id, null, l));
		// Pages hold 20, so the first page is full and not ended.
		assertEquals(20, first.getData().size());
		assertFalse(first.isEnded());
		// The second page starts at the first page's startPos and holds the remaining one of 21.
		DataResponse<List<BizUser>> second = users(l -> UserApiClient.getFollowUserList(app, 1, null, 1, first.getStartPos(), id, null, l));
		assertEquals(1, second.getData().size());
		assertTrue(second.isEnded());
		assertEquals(Integer.valueOf(21), second.getTotalCount());
		// An empty keyword gives an empty list, not all users.
		assertEquals(0, users(l -> SearchApiClient.searchUser(app, "", 0, null, l)).getData().size());
	}

	@Test
	public void reportsAndAdminActionsAreRefusedWhenNotAllowed() throws Exception {
		JsonObject target = user("13900120031", PW);
		String id = target.get("userId").getAsString();
		AppTestSupport.signIn(app, "13900120030", PW);
		// The raw cast fits a Plain into the report call's listener type.
		assertTrue(answer(l -> YbqApiClient.report(app, 40, id, 2, (ResponseListener) l)).success());
		// A second report on the same target is refused even with a different third argument.
		assertEquals("您已举报过", answer(l -> YbqApiClient.report(app, 40, id, 3, (ResponseListener) l)).getMsg());
		assertEquals(10, answer(l -> YbqApiClient.report(app, 40, "99999", 1, (ResponseListener) l)).getCode());
		assertEquals("没有权限", answer(l -> UserApiClient.silenceUser(app, Long.parseLong(id), 0, l)).getMsg());
		assertEquals("没有权限", answer(l -> UserApiClient.removeContentByAdmin(app, 991, 7, l)).getMsg());

		AppTestSupport.signIn(app, "13800000101", "yjs2016");
		// Even as admin, an unknown uid gives code 10.
		assertEquals(10, answer(l -> UserApiClient.silenceUser(app, 99999, 0, l)).getCode());
		// An out-of-range action value 9 is refused as a parameter error.
		assertEquals("参数错误", answer(l -> UserApiClient.silenceUser(app, Long.parseLong(id), 9, l)).getMsg());
		// Neither refused call silenced the target, so no userFunction was ever written.
		assertFalse(target.has("userFunction"));
		assertTrue(answer(l -> UserApiClient.removeContentByAdmin(app, 991, 7, l)).success());
	}
}
