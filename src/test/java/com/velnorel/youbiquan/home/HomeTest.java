/*
 * Robolectric tests that drive the home page, the notices and information screens, the detail page
 * and the in-app browser against a stub backend that is started once per class. Each test builds
 * an activity and waits with AppTestSupport.await until server data has rendered. It then taps
 * views and checks the Intent the activity started, which it pops with next. The static helpers
 * walk the view tree to find, tap and drag views and to read tab labels and list titles.
 * savedExchangeOrder reads the backend's store through reflection to see what the server saved.
 */
package com.velnorel.youbiquan.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.youbiquan.AppTestSupport;
import com.velnorel.youbiquan.api.UrlConstant;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.fund.FundAppointmentActivity;
import com.velnorel.youbiquan.ui.login.RegisterStepOneActivity;
import com.velnorel.youbiquan.ui.information.InformationsMainActivity;
import com.velnorel.youbiquan.ui.notice.NoticesActivity;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.utils.CustomJumpManager;

import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.bean.entity.Notice;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import cc.drabeto.yijiaosuo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's sections, notices, information articles and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Runs once before any test so that every activity's requests reach a running backend;
	 * savedExchangeOrder calls backend() again to reach its store.
	 */
	@BeforeClass
	public static void startBackend() throws Exception {
		AppTestSupport.backend();
	}

	@Test
	public void homePageShowsTheServersTermsAndItemsJumpWhereTheyPoint() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup() drives the activity through create, start and resume, so the fragment tagged
		// "main" already has its view here.
		View page = main.getSupportFragmentManager().findFragmentByTag("main").getView();
		// Waits until "托管专题" is visible, taken here as the sign that the server's sections have
		// rendered; the describe dump is printed to help when an assertion below fails.
		AppTestSupport.await(() -> find(page, "托管专题") != null);
		System.out.println("== FragmentMain\n" + AppTestSupport.describe(page));
		// find skips hidden subtrees, so a label that is present but hidden fails this loop.
		for (String text : new String[] {"公告", "资讯", "申购日历", "热门圈子", "南京大盘直播", "热门专题", "庚申猴票",
				"老周说邮票", "钱币大盘连涨五日，成交额创新高"}) {
			assertNotNull(text, find(page, text));
		}
		assertNotNull(page.findViewById(R.id.main_ad_viewPager));

		// next pops the most recently started intent, so each tap must be checked before the next
		// tap or the intents are checked against the wrong tap.
		click(find(page, "公告"));
		assertEquals(NoticesActivity.class.getName(), next(main).getComponent().getClassName());
		click(find(page, "钱币大盘连涨五日，成交额创新高"));
		Intent article = next(main);
		assertEquals(WebInfoDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(4, article.getIntExtra("extra_type", 0));
		assertEquals(103L, article.getLongExtra("extra_id", 0));
		click(find(page, "庚申猴票"));
		assertEquals(TopicDetailActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void noticesFilterByExchangeAndKindTheFollowedExchangesReorderByDragAndANoticeOpens() throws Exception {
		// A new account each run: the server keeps the exchange order this test saves.
		String phone = String.format("1390017%04d", System.nanoTime() % 10000);
		long user = AppTestSupport.signIn(RuntimeEnvironment.getApplication(), phone, "pw170001").getUser().getUserId();
		// visible() attaches the window, which the drag needs: getLocationOnScreen and
		// dispatchTouchEvent only give real coordinates on an attached window.
		NoticesActivity notices = Robolectric.buildActivity(NoticesActivity.class).setup().visible().get();
		View root = notices.getWindow().getDecorView();
		AppTestSupport.await(() -> listed(root).size() == 6);
		assertEquals("[全部, 南京文交所, 华夏文交所, 福丽特, 易交所]", tabs(root));
		assertTrue(listed(root).contains("端午节休市安排"));

		click(root.findViewById(R.id.notice_filter_shengou_btn));
		AppTestSupport.await(() -> listed(root).size() == 2);
		assertEquals("[关于钱币邮票中心新品申购的公告, 福丽特邮币卡新品申购公告]", listed(root).toString());
		// The row shows the kind in brackets before the title, while listed returns the bare
		// titles from the adapter.
		assertNotNull(find(root, "[申购]福丽特邮币卡新品申购公告"));

		// Long-press 福丽特 in the editor and drag it onto 南京文交所, then close the editor.
		click(root.findViewById(R.id.more_arrow_layout));
		// Gives the editor time to open before its table is measured for touch positions.
		AppTestSupport.advance(400);
		ViewGroup table = (ViewGroup) root.findViewById(R.id.dragTableLayout);
		// The move goes through the midpoint before reaching the target, so the drag sees movement
		// in between; from (300,200) to (100,200) it passes (200,200).
		int[] from = center(table.getChildAt(3)), to = center(table.getChildAt(1));
		touch(notices, MotionEvent.ACTION_DOWN, from);
		// The finger stays down for 700 ms so the press counts as a long press before any move
		// arrives.
		AppTestSupport.advance(700);
		touch(notices, MotionEvent.ACTION_MOVE, new int[] {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2});
		touch(notices, MotionEvent.ACTION_MOVE, to);
		touch(notices, MotionEvent.ACTION_UP, to);
		AppTestSupport.advance(400);
		click(root.findViewById(R.id.more_arrow_view));
		AppTestSupport.advance(400);
		assertNull("the editor's container hides no notices", root.findViewById(R.id.edit_market_container).getBackground());
		AppTestSupport.await(() -> tabs(root).equals("[全部, 福丽特, 南京文交所, 华夏文交所, 易交所]"));

		// The server keeps the order as a comma-separated id string, so the comparison depends on
		// both the order and the separator.
		assertEquals("4,1,2", savedExchangeOrder(user));

		// After the reorder the list can be rebuilt, so the test waits until the matching row is
		// attached again before tapping it.
		AppTestSupport.await(() -> find(root, "[申购]福丽特邮币卡新品申购公告") != null
				&& find(root, "[申购]福丽特邮币卡新品申购公告").isAttachedToWindow());
		// clickRow is used here because it passes the adapter's real item id, which click does
		// not.
		clickRow(find(root, "[申购]福丽特邮币卡新品申购公告"));
		Intent detail = next(notices);
		assertEquals(2, detail.getIntExtra("extra_type", 0));
		// The detail page loads the notice body with loadDataWithBaseURL, so the check reads that
		// call's data rather than a URL.
		WebInfoDetailActivity page = Robolectric.buildActivity(WebInfoDetailActivity.class, detail).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		AppTestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("第三批新品申购即将开始"));
	}

	@Test
	public void informationHasDictionaryTabsATopArticleAndListsAndAnArticleOpens() throws Exception {
		InformationsMainActivity info = Robolectric.buildActivity(InformationsMainActivity.class).setup().visible().get();
		View root = info.getWindow().getDecorView();
		// The 推荐 page holds five rows, and its first row is the top article.
		AppTestSupport.await(() -> listed(root).size() == 5);
		assertEquals("[推荐, 精华分享, 市场分析, 市场资讯, 出版物, 百科]", tabs(root));
		assertEquals("2016年邮币卡市场半年回顾", listed(root).get(0));

		// The search is limited to the tab strip, so a row with the same text cannot be tapped
		// instead of the tab.
		click(find(root.findViewById(R.id.pagerTabView), "市场分析"));
		AppTestSupport.await(() -> listed(root).size() == 2);
		assertEquals("[钱币大盘连涨五日，成交额创新高, 猴票行情还能走多远]", listed(root).toString());

		// The test switches back to 推荐 first so that find and next act on that page's top article.
		click(find(root.findViewById(R.id.pagerTabView), "推荐"));
		click(find(root, "2016年邮币卡市场半年回顾"));
		Intent detail = next(info);
		assertEquals(101L, detail.getLongExtra("extra_id", 0));
		WebInfoDetailActivity page = Robolectric.buildActivity(WebInfoDetailActivity.class, detail).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		AppTestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("上半年邮币卡市场整体回暖"));
	}

	@Test
	public void agreementPagesOpenInTheBrowserAndTheFundAgreementLeadsToTheAppointment() throws Exception {
		RegisterStepOneActivity register = Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get();
		click(register.findViewById(R.id.user_agreement));
		CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class, next(register)).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.webView);
		// A plain agreement is loaded as a URL, not as data, and it has no agree button.
		assertEquals("http://www.app-site.example/frontend/static/article/161", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, browser.findViewById(R.id.agree_btn).getVisibility());

		// This is called before each direct start call in these tests so that the start is not
		// dropped by a start debounce.
		AppTestSupport.pastStartDebounce();
		CommonBrowserActivity.enterActivityForFundAgreement(register, 3, "邮币一号", String.valueOf(UrlConstant.TYPE_FUND_AGREEMENT));
		CommonBrowserActivity fund = Robolectric.buildActivity(CommonBrowserActivity.class, next(register)).setup().get();
		assertEquals("http://www.app-server.example/frontend/static/article/169",
				shadowOf((WebView) fund.findViewById(R.id.webView)).getLastLoadedUrl());
		assertNotNull(find(fund.getWindow().getDecorView(), "认购协议"));
		// Agreeing starts the appointment screen for fund 3 and finishes the browser.
		click(fund.findViewById(R.id.agree_btn));
		Intent appointment = next(fund);
		assertEquals(FundAppointmentActivity.class.getName(), appointment.getComponent().getClassName());
		assertEquals(3L, appointment.getLongExtra("extra_fund_id", 0));
		assertTrue(fund.isFinishing());
	}

	@Test
	public void aMissingNoticeOrArticleShowsTheServersMessageAndNoPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each case pairs a jump type with the message the server returns for an unknown id; type
		// 2 goes with notices and type 4 with articles, as elsewhere in these tests.
		String[][] cases = {{"2", "公告不存在"}, {"4", "资讯不存在"}};
		for (String[] c : cases) {
			AppTestSupport.pastStartDebounce();
			CustomJumpManager.handleCommon(main, Integer.parseInt(c[0]), "999");
			WebInfoDetailActivity page = Robolectric.buildActivity(WebInfoDetailActivity.class, next(main)).setup().get();
			View root = page.getWindow().getDecorView();
			AppTestSupport.await(() -> find(root, c[1]) != null);
			// When the server answers with an error, the page shows the message and never loads
			// any data into the WebView.
			assertNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
		}
	}

	/**
	 * Returns the latest started intent and removes it from the shadow's queue; it is null when
	 * nothing was started, and a caller that reads getComponent on it then fails.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The first visible TextView under root showing exactly text. */
	static TextView find(View root, String text) {
		// A view that is not VISIBLE hides its whole subtree, so its children are never searched.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The match is on the full text, not on a part of it; the first match in depth-first child
		// order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The titles of the rows of the pager page on screen. */
	static List<String> listed(View root) {
		// The pager still holds its off-screen pages as children; only the page whose horizontal
		// centre matches the pager's is on screen, for example centre x 540 against a neighbour
		// page at 1620.
		ViewGroup pager = (ViewGroup) root.findViewById(R.id.viewpager);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (center(page)[0] == center(pager)[0]) {
				Adapter rows = ((ListView) page.findViewById(R.id.listView)).getAdapter();
				for (int r = 0; r < rows.getCount(); r++) {
					Object row = rows.getItem(r);
					// Only Notice and Blog items give titles, so header or other adapter items are
					// skipped.
					if (row instanceof Notice || row instanceof Blog) {
						out.add(row instanceof Notice ? ((Notice) row).getNoticeTitle() : ((Blog) row).getBlogTitle());
					}
				}
			}
		}
		return out;
	}

	static String tabs(View root) {
		// The first child of the tab view is the strip. Each tab in it is a ViewGroup whose first
		// child is its label, and children that are not ViewGroups are skipped. The result uses
		// List.toString form, "[a, b]".
		ViewGroup strip = (ViewGroup) ((ViewGroup) root.findViewById(R.id.pagerTabView)).getChildAt(0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (strip.getChildAt(i) instanceof ViewGroup) {
				out.add(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0)).getText().toString());
			}
		}
		return out.toString();
	}

	static int[] center(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		// Screen coordinates plus half the size, using integer division, so a 101-pixel-wide view
		// at x 0 gives 50.
		return new int[] {loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2};
	}

	static void touch(Activity a, int action, int[] at) {
		// Each event gets the current time as both its down time and its event time, and its meta
		// state is 0.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0], at[1], 0);
		a.dispatchTouchEvent(e);
		// Advancing the clock by 20 ms lets handlers posted by the touch run before the next
		// event.
		AppTestSupport.advance(20);
	}

	/** Taps the list row showing v. */
	static void clickRow(View v) {
		View row = v;
		// The loop climbs to the ancestor that is a direct child of the ListView, because
		// getPositionForView needs that row view.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppTestSupport.advance(10);
	}

	/** The exchange order the server keeps for the user. */
	@SuppressWarnings("unchecked")
	static String savedExchangeOrder(long userId) throws Exception {
		// exchangeFollows is private in Store and is keyed by the user id as a string; the result
		// is null if the user has nothing saved.
		Field follows = Store.class.getDeclaredField("exchangeFollows");
		follows.setAccessible(true);
		return ((Map<String, String>) follows.get(AppTestSupport.backend().store())).get(String.valueOf(userId));
	}

	/** Taps the view or its nearest ancestor that listens for taps, or the list row it is in. */
	static void click(View v) {
		// The loop climbs until it reaches a view with a click listener. If it first meets a child
		// of an AdapterView, it performs an item click there instead, with item id 0.
		while (!v.hasOnClickListeners()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				list.performItemClick(v, list.getPositionForView(v), 0);
				AppTestSupport.advance(10);
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
		AppTestSupport.advance(10);
	}
}
