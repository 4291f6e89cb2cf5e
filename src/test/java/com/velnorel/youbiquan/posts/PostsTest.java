/*
 * Runs the app's post, comment, like, topic, mention and picture-upload flows under Robolectric
 * and checks both the rendered screens and the server's data, read back through the app's own API
 * clients. The static helpers build each screen from the intent the previous screen started, read
 * whole windows as text, tap toolbar items and compose-screen buttons, and wrap asynchronous
 * client replies in Catch so a test can block until the answer arrives. Tests switch accounts with
 * signIn several times, so the acting user is always the one signed in most recently. The Media
 * provider feeds the picture picker a list of JPEG files that photo writes into the cache
 * directory.
 */
package com.velnorel.youbiquan.posts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.AppTestSupport;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.common.SendCategoryActivity;
import com.velnorel.youbiquan.ui.common.AsynSubmitService;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.ui.common.photo.PhotoPreviewActivity;
import com.velnorel.youbiquan.ui.common.photo.PhotoSelectActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.ui.user.FollowingListActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.toolbar.CustomToolbar;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Feed;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.content.request.PostRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.drabeto.yijiaosuo.R;

import static com.velnorel.youbiquan.AppTestSupport.advance;
import static com.velnorel.youbiquan.AppTestSupport.await;
import static com.velnorel.youbiquan.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts, comments and topics, as a user runs them from the trends tab, the mine tab and a topic. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	/**
	 * Runs once before any test in the class, so all tests share one backend; each test signs in
	 * with its own accounts and finds its posts by feed id.
	 */
	@BeforeClass
	public static void startBackend() throws Exception {
		AppTestSupport.backend();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A reply caught from the app's own API client. */
	abstract static class Catch<T> extends ResponseListener<T> {
		/**
		 * Stays null until onSuccess stores a reply, and get() keeps waiting while it is null, so
		 * get() relies on a success reply arriving.
		 */
		T value;

		@Override
		protected void onSuccess(T response) {
			value = response;
		}

		/**
		 * A second get() returns the same stored reply without a new request, so latestFeed can
		 * read getData() twice from one call.
		 */
		T get() throws InterruptedException {
			await(() -> value != null);
			return value;
		}
	}

	/** The view under root showing text, or null. */
	static View find(View root, String text) {
		// Depth-first in child order; only a whole-text match counts. Only each view's own
		// visibility is checked, so a visible TextView inside a hidden parent can still be
		// returned.
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static String screen(Activity a) {
		// Tests poll contains() on this text to wait until server data has rendered anywhere in
		// the window.
		return AppTestSupport.describe(a.getWindow().getDecorView());
	}

	/** Taps toolbar menu item id of the screen under root, as its text button does. */
	static void menu(View root, int id) {
		((CustomToolbar) root.findViewById(R.id.navigationBar)).getMenu().performIdentifierAction(id, 0);
	}

	/** The compose screen a click started, built and shown. */
	static SendActivity compose(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// taken only once. The assertion fails at once if the click started some other screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(SendActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SendActivity.class, next).setup().get();
	}

	static View sendView(SendActivity send) {
		// The compose screen's views live in its first fragment, so every lookup on it goes
		// through this root.
		return send.getSupportFragmentManager().getFragments().get(0).getView();
	}

	/** Types text and taps 发表; waits until the screen closes after the server's answer. */
	static void send(SendActivity send, String text) throws InterruptedException {
		View root = sendView(send);
		((TextView) root.findViewById(R.id.input_et)).append(text);
		// Item 1 is the send action. With empty input it only shows a toast and the screen stays
		// open, as the first test checks.
		menu(root, 1);
		await(() -> {
			// Advancing the scheduler on every poll lets the queued reply and the finish() that
			// follows it run; without this step isFinishing could stay false.
			advance(200);
			return send.isFinishing();
		});
	}

	static <T extends Activity> T open(Class<T> type, Activity from) {
		// Same check-and-build as compose, for any screen type.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static long follow(long uid) throws InterruptedException {
		Catch<Response> c = new Catch<Response>() {
		};
		// Follows as whichever account signed in last. The code must be 0, and uid is returned so
		// the call can be used inline.
		UserApiClient.follow(app(), uid, c);
		assertEquals(0, c.get().getCode());
		return uid;
	}

	/** The list row holding view v. */
	static View row(View v) {
		// v must sit inside a ListView; otherwise the climb runs past the window root and fails.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** A compose screen for a new post, as SendCategoryActivity's 动态 opens it. */
	static SendActivity newPost() {
		// Object type 99 is the same type value that the comment requests below use for a feed.
		return Robolectric.buildActivity(SendActivity.class, new Intent(app(), SendActivity.class)
				.putExtra(SendActivity.EXTRA_OBJ_TYPE, 99).putExtra(SendActivity.EXTRA_SEND_TYPE, 1)).setup().get();
	}

	/** The newest feed of user uid (null if none), read as the app's profile page reads it. */
	static Feed latestFeed(Activity a, long uid) throws InterruptedException {
		Catch<DataResponse<List<BizFeed>>> c = new Catch<DataResponse<List<BizFeed>>>() {
		};
		// Asks for the trends list filtered to uid and takes the first entry, or null when the
		// list is empty.
		YbqApiClient.getTrendsList(a, 0, null, uid, 0, 1, null, c);
		return c.get().getData().isEmpty() ? null : c.get().getData().get(0).getFeed();
	}

	static DataResponse<BizFeed> detail(long feedId) throws InterruptedException {
		Catch<DataResponse<BizFeed>> c = new Catch<DataResponse<BizFeed>>() {
		};
		YbqApiClient.getTrendsDetail(app(), feedId, null, c);
		return c.get();
	}

	static TrendsDetailActivity openDetail(long feedId, String shows) throws InterruptedException {
		// The screen is opened directly by feed id rather than through a list tap. The await on
		// shows makes sure the feed and its comments have loaded before the caller taps anything.
		TrendsDetailActivity d = Robolectric.buildActivity(TrendsDetailActivity.class, new Intent(app(), TrendsDetailActivity.class)
				.putExtra("extra_type", 1).putExtra("extra_feed_id", feedId)).setup().get();
		await(() -> screen(d).contains(shows));
		return d;
	}

	static void tapSendAction(SendActivity send, int index) {
		((ViewGroup) sendView(send).findViewById(R.id.action_btn_layout)).getChildAt(index).performClick();
	}

	/** Hands the result of the screen from opened back to the screen that started it. */
	static void answer(Activity opener, Activity opened) {
		// The result is matched by the intent that started opened, so opened must already have set
		// its result, normally by finishing.
		shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	@Test
	public void postTextShowsInAuthorsFeedsAndFollowersTrendsTab() throws Exception {
		long author = signIn(app(), "13913000101", "pw0101").getUser().getUserId();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app(), MainActivity.class).putExtra("extra_select_tag", "trends")).setup().get();
		advance(100);
		// Item 1 of the trends tab's toolbar starts the compose screen. The advance(100) before it
		// lets queued work run so the fragment's view exists.
		menu(main.getSupportFragmentManager().findFragmentByTag("trends").getView(), 1);
		SendActivity send = compose(main);
		// Sending before typing anything is refused with a toast.
		menu(sendView(send), 1);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		send(send, "今天收了一枚庚申猴票");

		UserProfilesActivity profile = Robolectric.buildActivity(UserProfilesActivity.class,
				new Intent(app(), UserProfilesActivity.class).putExtra("extra_uid", author)).setup().get();
		await(() -> screen(profile).contains("今天收了一枚庚申猴票"));

		// The follower signs in only after the author's profile check, and following the author is
		// what brings the post into this user's trends tab.
		signIn(app(), "13913000102", "pw0102");
		follow(author);
		MainActivity followerMain = Robolectric.buildActivity(MainActivity.class,
				new Intent(app(), MainActivity.class).putExtra("extra_select_tag", "trends")).setup().get();
		await(() -> screen(followerMain).contains("今天收了一枚庚申猴票"));
		// Prints the rendered tab for inspection; nothing is asserted on it.
		System.out.println("== trends tab\n" + screen(followerMain));
	}

	@Test
	public void openAPostToCommentReplyLikeAndDelete() throws Exception {
		long author = signIn(app(), "13913000201", "pw0201").getUser().getUserId();
		SendActivity post = newPost();
		send(post, "出一套生肖邮票");
		long feedId = latestFeed(post, author).getFeedId();

		signIn(app(), "13913000202", "pw0202");
		TrendsDetailActivity d = openDetail(feedId, "出一套生肖邮票");
		// The count shows "1" right after the tap, before the server answers; detailLiked then
		// polls the server until the like is stored. The second tap reverts the label to "赞".
		d.findViewById(R.id.praise_btn).performClick();
		assertEquals("1", ((TextView) d.findViewById(R.id.praise_tv)).getText().toString());
		await(() -> detailLiked(feedId));
		d.findViewById(R.id.praise_btn).performClick();
		assertEquals("赞", ((TextView) d.findViewById(R.id.praise_tv)).getText().toString());
		await(() -> !detailLiked(feedId));

		menu(d.getWindow().getDecorView(), 1);
		send(compose(d), "品相不错");
		await(() -> screen(d).contains("品相不错"));
		AppTestSupport.pastStartDebounce();
		// Clicking reply_btn starts a screen immediately after the previous screen start, so the
		// test first moves past the start debounce.
		row(find(d.getWindow().getDecorView(), "品相不错")).findViewById(R.id.reply_btn).performClick();
		SendActivity reply = compose(d);
		assertEquals("回复@用户0202", ((TextView) sendView(reply).findViewById(R.id.input_et)).getHint().toString());
		send(reply, "多谢");
		// Either spacing before the colon is accepted, so the check does not depend on how the
		// list formats a reply.
		await(() -> screen(d).contains("回复@用户0202 : 多谢") || screen(d).contains("回复@用户0202: 多谢"));

		row(find(d.getWindow().getDecorView(), "品相不错")).findViewById(R.id.praise_btn).performClick();
		await(() -> commentLiked(feedId));
		// A fresh screen is opened so the comment's like count comes from the server, not from the
		// first screen's local state.
		TrendsDetailActivity again = openDetail(feedId, "品相不错");
		View comment = row(find(again.getWindow().getDecorView(), "品相不错"));
		assertEquals("1", ((TextView) comment.findViewById(R.id.praise_tv)).getText().toString());
		comment.findViewById(R.id.praise_btn).performClick();
		await(() -> !commentLiked(feedId));
		comment.findViewById(R.id.del_btn).performClick();
		await(() -> !screen(again).contains("品相不错"));
		// The server's own comment count confirms the deletion, not just the list.
		assertEquals(1, (int) detail(feedId).getData().getFeed().getCommentNum());

		signIn(app(), "13913000201", "pw0201");
		// Back as the author, the detail screen shows "删除". Menu item 2 asks for confirmation, and
		// the positive button deletes the post and closes the screen.
		TrendsDetailActivity mine = openDetail(feedId, "删除");
		menu(mine.getWindow().getDecorView(), 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> {
			advance(200);
			return mine.isFinishing();
		});
		// A deleted feed answers the detail request with code 20 instead of data.
		assertEquals(20, detail(feedId).getCode());
	}

	static boolean commentLiked(long feedId) {
		// Takes entry 1 of the feed's comment list. This assumes at least two comments with the
		// tested comment at that position, so fewer comments throw IndexOutOfBoundsException.
		Catch<DataResponse<List<BizComment>>> c = new Catch<DataResponse<List<BizComment>>>() {
		};
		YbqApiClient.getCommentList(app(), 99, String.valueOf(feedId), 0, null, null, c);
		try {
			return c.get().getData().get(1).isLiked();
		} catch (InterruptedException e) {
			// Wrapped in an unchecked error so callers, such as the await conditions, need no
			// throws clause.
			throw new AssertionError(e);
		}
	}

	static boolean detailLiked(long feedId) {
		try {
			return detail(feedId).getData().isLiked();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void openATopicAndSeeItsPosts() throws Exception {
		signIn(app(), "13913000601", "pw0601");
		// Topic 801 starts with no posts, so the empty-state text shows. Composing from the topic
		// prefills its tag, and the new post must then appear on the topic's screen.
		TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, new Intent(app(), TopicDetailActivity.class)
				.putExtra("extra_type", 120).putExtra("extra_topic_id", 801L)).setup().get();
		await(() -> screen(topic).contains("邮票收藏") && screen(topic).contains("还没有相关动态"));
		menu(topic.getWindow().getDecorView(), 1);
		SendActivity send = compose(topic);
		assertEquals("#邮票收藏# ", ((TextView) sendView(send).findViewById(R.id.input_et)).getText().toString());
		send(send, "集邮三十年");
		await(() -> screen(topic).contains("集邮三十年"));

		// A second screen with the same type but topic id 0 must also list the new post.
		TopicDetailActivity type = Robolectric.buildActivity(TopicDetailActivity.class, new Intent(app(), TopicDetailActivity.class)
				.putExtra("extra_type", 120).putExtra("extra_topic_id", 0L)).setup().get();
		await(() -> screen(type).contains("集邮三十年"));
	}

	@Test
	public void mentionAFollowedUserAndTagATopicShowAsLinks() throws Exception {
		long friend = signIn(app(), "13913000401", "pw0401").getUser().getUserId();
		// The friend signs in only so its id is known. The second account follows it, which is
		// what puts the friend into the following list.
		long me = signIn(app(), "13913000402", "pw0402").getUser().getUserId();
		follow(friend);
		SendActivity send = newPost();
		tapSendAction(send, 1);
		FollowingListActivity pick = open(FollowingListActivity.class, send);
		await(() -> screen(pick).contains("用户0401"));
		// Picking a row finishes the list with a result, which answer then passes back to the
		// compose screen.
		row(find(pick.getWindow().getDecorView(), "用户0401")).performClick();
		await(pick::isFinishing);
		answer(send, pick);
		tapSendAction(send, 2);
		SearchDialogActivity search = open(SearchDialogActivity.class, send);
		await(() -> screen(search).contains("邮票收藏"));
		View topic = row(find(search.getWindow().getDecorView(), "邮票收藏"));
		ListView list = (ListView) topic.getParent();
		// performItemClick runs the list's item listener with the row's real position, which a
		// plain performClick on the row would not.
		list.performItemClick(topic, list.getPositionForView(topic), 0);
		// The search screen needs this time to finish and set its result before answer reads it.
		advance(2000);
		answer(send, search);
		send(send, "一起看看");

		TrendsDetailActivity d = openDetail(latestFeed(send, me).getFeedId(), "一起看看");
		Spanned text = (Spanned) ((TextView) d.findViewById(R.id.content_tv)).getText();
		// The mention comes first, then the topic tag, then the typed text; each of the first two
		// becomes one ClickableSpan.
		assertEquals("@用户0401 #邮票收藏#一起看看", text.toString());
		assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
	}

	@Test
	public void chooseACategoryAndCreateAQuestion() throws Exception {
		long me = signIn(app(), "13913000301", "pw0301").getUser().getUserId();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app(), MainActivity.class).putExtra("extra_select_tag", "mine")).setup().get();
		// The mine tab's view tagged "post" opens the category chooser.
		main.getWindow().getDecorView().findViewWithTag("post").performClick();
		SendCategoryActivity category = open(SendCategoryActivity.class, main);
		GridView grid = (GridView) category.findViewById(R.id.menu_gridView);
		View question = grid.getChildAt(3);
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Cell 3 is hit with real down/up events 5px inside its bounds, so the grid's own
			// touch handling chooses the item.
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, question.getLeft() + 5, question.getTop() + 5, 0));
		}
		SearchDialogActivity search = open(SearchDialogActivity.class, category);
		await(() -> screen(search).contains("纪念币怎么估价？"));
		((TextView) search.findViewById(R.id.search_et)).setText("猴票还会涨吗");
		await(() -> screen(search).contains("新问题"));
		View create = row(find(search.getWindow().getDecorView(), "新问题"));
		ListView list = (ListView) create.getParent();
		list.performItemClick(create, list.getPositionForView(create), 0);
		// peekNextStartedActivity leaves the intent queued, so compose can still take it after the
		// wait.
		await(() -> shadowOf(search).peekNextStartedActivity() != null);
		SendActivity send = compose(search);
		assertEquals("#猴票还会涨吗# ", ((TextView) sendView(send).findViewById(R.id.input_et)).getText().toString());
		send(send, "大家怎么看");
		// The new question's first resource must carry object type 110.
		assertEquals("110", String.valueOf(latestFeed(send, me).getResourceList().get(0).getObjType()));
	}

	@Test
	public void serverRefusesWhatTheRulesForbid() throws Exception {
		// Clearing the stored user signs out, so the like is refused with code 2.
		UserPrefManager.clear(app());
		assertEquals(2, call(c -> YbqApiClient.praiseTrends(app(), 1, c)).getCode());

		long author = signIn(app(), "13913000701", "pw0701").getUser().getUserId();
		SendActivity post = newPost();
		send(post, "只卖不换");
		long feedId = latestFeed(post, author).getFeedId();
		// An empty request is refused with code 1. The first like of a feed gets code 0 and a
		// repeat like gets 1.
		assertEquals(1, call(c -> YbqApiClient.postTrends(app(), new PostRequest(), c)).getCode());
		assertEquals(0, call(c -> YbqApiClient.praiseTrends(app(), feedId, c)).getCode());
		assertEquals(1, call(c -> YbqApiClient.praiseTrends(app(), feedId, c)).getCode());
		for (int type : new int[]{100, 120}) {
			Catch<DataResponse<Topic>> c = new Catch<DataResponse<Topic>>() {
			};
			// Creating a topic of type 100 or 120 with these names is refused with code 1.
			YbqApiClient.createTopic(app(), type, type == 100 ? "新现货" : "邮票收藏", c);
			assertEquals(1, c.get().getCode());
		}

		signIn(app(), "13913000702", "pw0702");
		// Another user sees no delete action, and the server also refuses that user's delete with
		// code 1. Only the author's delete returns 0.
		assertTrue(!screen(openDetail(feedId, "只卖不换")).contains("删除"));
		assertEquals(1, call(c -> YbqApiClient.delTrends(app(), feedId, c)).getCode());
		signIn(app(), "13913000701", "pw0701");
		assertEquals(0, call(c -> YbqApiClient.delTrends(app(), feedId, c)).getCode());
		PostRequest comment = new PostRequest();
		comment.setObjType(99);
		comment.setObjId(String.valueOf(feedId));
		comment.setContent("还在吗");
		// Commenting on the deleted feed gets the same code 20 as the detail request after a
		// deletion.
		assertEquals(20, call(c -> YbqApiClient.postComment(comment, c)).getCode());
	}

	/** The answer code of one call made through the app's client. */
	static Response call(java.util.function.Consumer<ResponseListener<Response>> request) throws InterruptedException {
		// The Consumer gets the listener typed as ResponseListener<Response>; each lambda hands it
		// to exactly one client method.
		Catch<Response> c = new Catch<Response>() {
		};
		request.accept(c);
		return c.get();
	}

	/** The device's pictures, as MediaStore lists them: path and album. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so it is shared by every test in the JVM and never cleared.
		 */
		static final List<String> files = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the caller's projection, but every row is path then the fixed album
			// "Camera", so the projection must name exactly two columns in that order. Selection,
			// arguments and order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String f : files) {
				cursor.addRow(new Object[]{f, "Camera"});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, delete and update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static String photo(String name, int width, int height) throws Exception {
		File file = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank bitmap of the given size is saved as JPEG at quality 90. Its width survives
			// the upload, so uploadedWidth can tell which file the server stored.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** A finger's action at the middle of cell, as the window dispatches it. */
	static void touch(Activity activity, int action, View cell) {
		int[] loc = new int[2];
		// The event is placed at the cell's centre in window coordinates, with downTime equal to
		// eventTime.
		cell.getLocationInWindow(loc);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, loc[0] + cell.getWidth() / 2f, loc[1] + cell.getHeight() / 2f, 0));
	}

	/** The width of the picture the stand-in keeps under the key of url. */
	static int uploadedWidth(String url) {
		// The storage key is the URL minus the fixed prefix, so a URL with another prefix yields
		// the wrong key.
		byte[] bytes = BackendServer.get().store().file(url.substring("http://pic.media.example/".length()));
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth();
	}

	@Test
	public void postWithPicturesPickedPreviewedAndUploaded() throws Exception {
		long me = signIn(app(), "13913000501", "pw0501").getUser().getUserId();
		// The files are 40×30 and 30×40, so their widths tell them apart after upload.
		Media.files.add(photo("coin.jpg", 40, 30));
		Media.files.add(photo("stamp.jpg", 30, 40));
		Robolectric.setupContentProvider(Media.class, "media");
		// Registering the provider and granting the read permission lets the picker list both
		// files.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		SendActivity send = newPost();
		tapSendAction(send, 0);
		PhotoSelectActivity pick = open(PhotoSelectActivity.class, send);
		GridView grid = (GridView) pick.findViewById(R.id.photo_gridView);
		await(() -> grid.getAdapter().getCount() == 2);
		// Position 1 is tapped before position 0, and preview then reports "1/2".
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 0, 0);
		pick.findViewById(R.id.preview_btn).performClick();
		PhotoPreviewActivity preview = open(PhotoPreviewActivity.class, pick);
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.photo_count_tv)).getText().toString());
		// Menu item 1 on the picker confirms the choice, and answer hands the selection to the
		// compose screen.
		menu(pick.getWindow().getDecorView(), 1);
		answer(send, pick);

		View root = sendView(send);
		ViewGroup table = (ViewGroup) root.findViewById(R.id.dragTableLayout);
		advance(100);
		// Pressing the first cell and moving onto the second drags it there. This is why the
		// uploaded widths are expected as 40 then 30, the reverse of the tap order.
		touch(send, MotionEvent.ACTION_DOWN, table.getChildAt(0));
		Thread.sleep(250); // DragScrollView times a click by the wall clock
		advance(700);
		touch(send, MotionEvent.ACTION_MOVE, table.getChildAt(1));
		advance(500);
		touch(send, MotionEvent.ACTION_UP, table.getChildAt(1));
		advance(500);
		((TextView) root.findViewById(R.id.input_et)).append("两枚新藏品");
		menu(root, 1);
		// Sending with pictures starts AsynSubmitService and closes compose at once. Robolectric
		// does not run started services by itself, so the test builds the service and calls
		// startCommand by hand.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AsynSubmitService.class.getName(), upload.getComponent().getClassName());
		assertTrue(send.isFinishing());
		ServiceController<AsynSubmitService> service = Robolectric.buildService(AsynSubmitService.class, upload).create().startCommand(0, 1);
		Feed feed = null;
		// Polls up to 50 times, 200ms apart. If the feed never appears it stays null and the next
		// line throws.
		for (int i = 0; i < 50 && feed == null; i++) {
			advance(200);
			feed = latestFeed(send, me);
		}
		assertEquals("两枚新藏品", feed.getFeedcontent());
		String[] urls = feed.getImages().split(",");
		assertEquals(2, urls.length);
		assertEquals(40, uploadedWidth(urls[0]));
		assertEquals(30, uploadedWidth(urls[1]));

		// A second post through the same running service carries its own picture only.
		ArrayList<String> one = new ArrayList<String>(Arrays.asList(photo("seal.jpg", 20, 50)));
		// The same created service gets start id 2 with only EXTRA_IMGS replaced. The loop waits
		// until the newest feed id differs from the first post's id.
		service.withIntent(new Intent(upload).putExtra(AsynSubmitService.EXTRA_IMGS, one)).startCommand(0, 2);
		Feed second = feed;
		for (int i = 0; i < 50 && second.getFeedId().equals(feed.getFeedId()); i++) {
			advance(200);
			second = latestFeed(send, me);
		}
		urls = second.getImages().split(",");
		assertEquals(1, urls.length);
		assertEquals(20, uploadedWidth(urls[0]));
	}
}
