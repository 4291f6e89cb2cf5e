/*
 * Drives MainActivity's market tab under Robolectric: the board of markets and its sorts, each
 * market's page of stocks, and the editor where markets are followed, dropped and reordered by
 * touch. Most static helpers are shared with CollectionsTest. texts walks a view tree for visible
 * text of one id, and awaitNames polls that walk until the names match exactly. tap and tapRow
 * click, then advance the clock so posted work runs. Followed markets are checked in three places:
 * the pref_market_ids string in CommonStatusPrefManager, and the ViewPager's titles. For a
 * signed-in user, UserPrefManager and the server's market list are checked as well.
 */
package com.velnorel.youbiquan.markets;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnorel.youbiquan.AppTestSupport;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.market.CollectionsDetailActivity;
import com.velnorel.youbiquan.ui.market.FragmentCollectionList;
import com.velnorel.youbiquan.ui.market.FragmentCollectionsMain;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Market;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.drabeto.yijiaosuo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startBackend() throws Exception {
		// Runs once, before any test of this class reaches the server.
		AppTestSupport.backend();
	}

	/** MainActivity on its "market" tab, once the app's start has cached the popular markets. */
	static MainActivity marketTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A null value means the start has not stored the markets yet.
		AppTestSupport.await(() -> CommonStatusPrefManager.getStringValue(app, "pref_market_ids") != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab switch is posted work; advancing lets its fragment build views before any
		// lookup.
		main.changeTab("market");
		AppTestSupport.advance(100);
		return main;
	}

	/** The texts of the views with this id under root, in screen order. */
	static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		// Hidden views are skipped, so they never enter a name list. A view of this id that isn't
		// a TextView would throw ClassCastException.
		if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
			out.add(((TextView) root).getText().toString());
		}
		// Depth-first, parent before children, children in index order: this walk is the "screen
		// order" of the result.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	/** Waits until the list under root shows these names, in this order. */
	static void awaitNames(View root, String... names) throws Exception {
		List<String> want = Arrays.asList(names);
		// List equality requires the same names, in the same order, with no extra rows. For
		// example, awaitNames(root, "华夏邮票小全张") passes only once the removed row is gone.
		AppTestSupport.await(() -> texts(root, R.id.collection_name_tv).equals(want));
	}

	/** Taps the row of list whose name is name, as a user's tap reaches its item click. */
	static void tapRow(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i), R.id.collection_name_tv).contains(name)) {
				// ListView reuses its children, so the position is the first visible position plus
				// the child index. performItemClick reaches the list's OnItemClickListener.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				AppTestSupport.advance(100);
				return;
			}
		}
		// Only rows currently laid out are searched; a row scrolled away counts as missing.
		throw new AssertionError("no row " + name);
	}

	/** The market tab's page titles, as its tab strip shows them. */
	static List<String> tabs(View board) {
		PagerAdapter pager = ((ViewPager) board.findViewById(R.id.viewpager)).getAdapter();
		List<String> out = new ArrayList<String>();
		// Titles come from the adapter, not the tab strip's views. Position 0 is 全部 in every
		// assert.
		for (int i = 0; i < pager.getCount(); i++) {
			out.add(pager.getPageTitle(i).toString());
		}
		return out;
	}

	/** The view of the market tab's page of stocks of market. */
	static View page(FragmentCollectionsMain tab, int market) {
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			// Pages are told apart by their "market" argument; a page fragment without arguments
			// would throw here.
			if (f instanceof FragmentCollectionList && f.getArguments().getInt("market") == market) {
				return f.getView();
			}
		}
		throw new AssertionError("no page of market " + market);
	}

	/** Opens the sort menu of the price button and taps its row. */
	static void sortMenu(View list, int row) {
		tap(list, R.id.sort_newestprice_btn);
		// The latest popup is the menu the price button has just opened.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Rows are found by tag, the row index as a string: row 1 has tag "1".
		menu.getContentView().findViewWithTag(String.valueOf(row)).performClick();
		AppTestSupport.advance(300);
	}

	/** A finger's action at the middle of cell, as the window dispatches it. */
	static void touch(Activity activity, int action, View cell) {
		int[] loc = new int[2];
		// Window coordinates, because the event is dispatched at the window's root.
		cell.getLocationInWindow(loc);
		long now = SystemClock.uptimeMillis();
		// Aims at the cell's middle: a cell at (40, 200) sized 100 by 60 gets (90, 230). Down time
		// and event time are both now.
		MotionEvent e = MotionEvent.obtain(now, now, action, loc[0] + cell.getWidth() / 2f, loc[1] + cell.getHeight() / 2f, 0);
		// Dispatching through the activity sends the event down the whole hierarchy, so
		// DragScrollView sees it as a real finger. recycle returns the event to its pool.
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The cell of the market named name in grid. */
	static View cell(View grid, String name) {
		for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
			View c = ((ViewGroup) grid).getChildAt(i);
			// Compares the market_name text exactly and returns the first match.
			if (name.equals(((TextView) c.findViewById(R.id.market_name)).getText().toString())) {
				return c;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** A finger's tap on the cell of the market named name in grid, as DragScrollView takes it. */
	static void tapCell(Activity activity, View grid, String name) {
		touch(activity, MotionEvent.ACTION_DOWN, cell(grid, name));
		touch(activity, MotionEvent.ACTION_UP, cell(grid, name));
		// The long advance lets the tap's handling and any page switch it triggers finish.
		AppTestSupport.advance(1000);
	}

	static void tap(View root, int id) {
		// An id missing under root makes findViewById return null, and the click throws.
		root.findViewById(id).performClick();
		AppTestSupport.advance(100);
	}

	@Test
	public void marketBoardSortsAndFollowsAMarketWhoseStocksSort() throws Exception {
		MainActivity main = marketTab();
		FragmentCollectionsMain tab = (FragmentCollectionsMain) main.getSupportFragmentManager().findFragmentByTag("market");
		View board = tab.getView();
		awaitNames(board, "南京钱币", "华夏邮币", "金马甲", "福丽特");
		// A second tap on the same header reverses the order, as the next wait shows.
		tap(board, R.id.sort_zdf);
		awaitNames(board, "华夏邮币", "福丽特", "南京钱币", "金马甲");
		tap(board, R.id.sort_zdf);
		awaitNames(board, "金马甲", "南京钱币", "福丽特", "华夏邮币");

		// 华夏邮币 is not followed yet: a tap adds it as a tab and opens its stocks.
		tapRow((ListView) board.findViewById(R.id.listView), "华夏邮币");
		// The pref gains 2, the market id that page(tab, 2) finds below.
		assertEquals("1,3,2", CommonStatusPrefManager.getStringValue(app, "pref_market_ids"));
		assertEquals(Arrays.asList("全部", "南京钱币", "金马甲", "华夏邮币"), tabs(board));
		// Item 3 is the newly appended last tab.
		assertEquals(3, ((ViewPager) board.findViewById(R.id.viewpager)).getCurrentItem());
		View stocks = page(tab, 2);
		awaitNames(stocks, "华夏邮票小全张", "航天纪念钞");
		// By code, 航天纪念钞 comes first.
		tap(stocks, R.id.sort_code);
		awaitNames(stocks, "航天纪念钞", "华夏邮票小全张");
		tap(stocks, R.id.sort_zdf);
		awaitNames(stocks, "航天纪念钞", "华夏邮票小全张");
		tap(stocks, R.id.sort_zdf);
		awaitNames(stocks, "华夏邮票小全张", "航天纪念钞");
		// The price button's menu: 最新价 up, 最新价 down, 市值 up, 市值 down.
		sortMenu(stocks, 1);
		awaitNames(stocks, "航天纪念钞", "华夏邮票小全张");
		// The button's label follows the chosen menu row.
		assertEquals("最新价", ((TextView) stocks.findViewById(R.id.sort_newestprice_tv)).getText().toString());
		sortMenu(stocks, 2);
		awaitNames(stocks, "华夏邮票小全张", "航天纪念钞");
		assertEquals("市值", ((TextView) stocks.findViewById(R.id.sort_newestprice_tv)).getText().toString());
	}

	/** Opens the market tab's editor of followed markets by its arrow. */
	static View openEditor(FragmentCollectionsMain tab) throws Exception {
		View board = tab.getView();
		// Waits until the pager has more than one tab before opening the editor.
		AppTestSupport.await(() -> tabs(board).size() > 1);
		tap(board, R.id.more_arrow_layout);
		AppTestSupport.advance(500);
		// The editor is a fragment owned by the tab and shown over its board.
		return tab.getFragmentEditMarkets().getView();
	}

	static void closeEditor(View edit) {
		tap(edit, R.id.more_arrow_view);
		// The long advance lets the editor close and the save it triggers run.
		AppTestSupport.advance(1000);
	}

	@Test
	public void pickingAFollowedMarketInTheEditorShowsItsStocksAndARowOpensItsDetail() throws Exception {
		MainActivity main = marketTab();
		FragmentCollectionsMain tab = (FragmentCollectionsMain) main.getSupportFragmentManager().findFragmentByTag("market");
		View edit = openEditor(tab);
		View followed = edit.findViewById(R.id.dragTableLayout);
		// Outside edit mode, a tap on a followed cell selects that market.
		tapCell(main, followed, "金马甲");
		View board = tab.getView();
		assertEquals("金马甲", tabs(board).get(((ViewPager) board.findViewById(R.id.viewpager)).getCurrentItem()));
		assertNull("the editor's container hides no stocks", board.findViewById(R.id.edit_market_container).getBackground());
		View stocks = page(tab, 3);
		awaitNames(stocks, "金马甲生肖邮票", "奥运纪念钞");
		tapRow((ListView) stocks.findViewById(R.id.listView), "奥运纪念钞");
		assertEquals(CollectionsDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guestAddsRemovesAndDragsFollowedMarkets() throws Exception {
		MainActivity main = marketTab();
		FragmentCollectionsMain tab = (FragmentCollectionsMain) main.getSupportFragmentManager().findFragmentByTag("market");
		View edit = openEditor(tab);
		View followed = edit.findViewById(R.id.dragTableLayout);
		// Unfollowed cells take a plain click, which adds the market to the followed grid.
		cell(edit.findViewById(R.id.un_added_market_list), "福丽特").performClick();
		AppTestSupport.advance(1000);
		tap(edit, R.id.market_edit_btn);
		// In edit mode, a tap on a followed cell removes it; it reappears in the unfollowed list.
		tapCell(main, followed, "南京钱币");
		assertEquals(Arrays.asList("华夏邮币", "南京钱币"), texts(edit.findViewById(R.id.un_added_market_list), R.id.market_name));
		// A long press on 福丽特, then a drag onto 金马甲's place.
		touch(main, MotionEvent.ACTION_DOWN, cell(followed, "福丽特"));
		Thread.sleep(250); // DragScrollView times a click by the wall clock
		// Past the long-press delay, so the following move drags the cell.
		AppTestSupport.advance(700);
		touch(main, MotionEvent.ACTION_MOVE, cell(followed, "金马甲"));
		AppTestSupport.advance(500);
		touch(main, MotionEvent.ACTION_UP, cell(followed, "金马甲"));
		AppTestSupport.advance(500);
		closeEditor(edit);
		// Only the followed markets are stored, in their new order after the drag.
		assertEquals("4,3", CommonStatusPrefManager.getStringValue(app, "pref_market_ids"));
		assertEquals(Arrays.asList("全部", "福丽特", "金马甲"), tabs(tab.getView()));
	}

	@Test
	public void signedInEditKeepsOneMarketAndSavesToTheServer() throws Exception {
		AppTestSupport.signIn(app, "13900160001", "pass1601");
		MainActivity main = marketTab();
		FragmentCollectionsMain tab = (FragmentCollectionsMain) main.getSupportFragmentManager().findFragmentByTag("market");
		View edit = openEditor(tab);
		View followed = edit.findViewById(R.id.dragTableLayout);
		tap(edit, R.id.market_edit_btn);
		for (String name : new String[] {"南京钱币", "金马甲"}) {
			// Removes both markets one after the other, in edit mode.
			tapCell(main, followed, name);
		}
		// The last market stays.
		assertEquals(Arrays.asList("全部", "金马甲"), texts(followed, R.id.market_name));
		closeEditor(edit);
		// The user's own pref changes only after the server accepts the save, so it marks the
		// save's arrival.
		AppTestSupport.await(() -> "3".equals(UserPrefManager.getStringValue(app, "pref_market_ids")));
		assertEquals("1,3", CommonStatusPrefManager.getStringValue(app, "pref_market_ids"));
		assertEquals(Arrays.asList("全部", "金马甲"), tabs(tab.getView()));
		// The server lists the user's markets first, in the saved order.
		List<Market> pulled = new ArrayList<Market>();
		// network_only asks the server rather than a cached copy.
		YbqApiClient.getMarketList(app, "network_only", new ResponseListener<DataResponse<List<Market>>>() {
			@Override
			protected void onSuccess(DataResponse<List<Market>> response) {
				pulled.addAll(response.getData());
			}
		});
		AppTestSupport.await(() -> !pulled.isEmpty());
		// The user's market 3 comes first in the server's list.
		assertEquals(Integer.valueOf(3), pulled.get(0).getMarketId());
	}
}
