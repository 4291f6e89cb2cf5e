/*
 * Drives the app's stock page, elective-collection screens and price-alert form and list under
 * Robolectric, against the backend that AppTestSupport.backend starts once for the class. Each
 * result is checked twice: once on screen, and once by asking the server through YbqApiClient. The
 * helpers myCodes, myAlerts and code turn the client's asynchronous callbacks into plain return
 * values. Each one collects the answer into a list, and AppTestSupport.await polls until that list
 * is non-empty. Each test signs in under a phone number no other test uses. Every server call then
 * acts as whoever signed in last.
 */
package com.velnorel.youbiquan.markets;

import android.app.Application;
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
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.market.CollectionsDetailActivity;
import com.velnorel.youbiquan.ui.market.EarlyWarningListActivity;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsActivity;
import com.velnorel.youbiquan.ui.market.SetEarlyWarningActivity;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.PriceAlert;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import cc.drabeto.yijiaosuo.R;

import static com.velnorel.youbiquan.markets.MarketsTest.awaitNames;
import static com.velnorel.youbiquan.markets.MarketsTest.tap;
import static com.velnorel.youbiquan.markets.MarketsTest.tapRow;
import static com.velnorel.youbiquan.markets.MarketsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A stock's page, elective collections and price alerts. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

	/**
	 * The Robolectric application of the running test; static helpers fetch it again from
	 * RuntimeEnvironment because they have no instance.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startBackend() throws Exception {
		// Runs once, before any test or helper of this class reaches the server.
		AppTestSupport.backend();
	}

	private static long signIn(String phone) throws Exception {
		// The password is derived from the phone, e.g. "pw13900160002". The returned user id is
		// what the list screens take as extra_uid.
		return AppTestSupport.signIn(RuntimeEnvironment.getApplication(), phone, "pw" + phone).getUser().getUserId();
	}

	private static List<String> myCodes() throws Exception {
		List<String> codes = new ArrayList<String>();
		// A separate flag marks arrival, because codes stays empty both before the answer and when
		// the user follows nothing.
		List<Boolean> done = new ArrayList<Boolean>();
		YbqApiClient.getMyElectiveCollectionList(0, 0, 0, null, null, new ResponseListener<DataResponse<List<MarketPriceDT>>>() {
			@Override
			protected void onSuccess(DataResponse<List<MarketPriceDT>> r) {
				// Keeps the stock codes in the server's order, so a list assert checks order as
				// well as content.
				r.getData().forEach(p -> codes.add(p.getStockCode()));
				done.add(true);
			}
		});
		// Only onSuccess is handled, so an error answer never ends this wait by itself.
		AppTestSupport.await(() -> !done.isEmpty());
		return codes;
	}

	private static List<PriceAlert> myAlerts() throws Exception {
		// Doubles as result holder and arrival flag: the answer's list, even an empty one, is
		// added as one element.
		List<List<PriceAlert>> out = new ArrayList<List<PriceAlert>>();
		YbqApiClient.getColectionAlertList(RuntimeEnvironment.getApplication(), 0, null, null, new ResponseListener<DataResponse<List<PriceAlert>>>() {
			@Override
			protected void onSuccess(DataResponse<List<PriceAlert>> r) {
				out.add(r.getData());
			}
		});
		AppTestSupport.await(() -> !out.isEmpty());
		// Element 0 is the first answer's list; any later callback would only append.
		return out.get(0);
	}

	private static int follow(String code, int market) throws Exception {
		// Returns the server's code rather than the outcome on screen, so
		// followAndAlertRulesOnTheServer can assert refusals directly.
		return code(l -> YbqApiClient.followCollection(RuntimeEnvironment.getApplication(), code, market, l));
	}

	/** Sends a call through the app's client; answers the server's code. */
	private static int code(Consumer<ResponseListener<DataResponse<Response>>> call) throws Exception {
		List<Integer> out = new ArrayList<Integer>();
		// One listener serves every call answering DataResponse<Response>: follow, set alert and
		// update alert.
		call.accept(new ResponseListener<DataResponse<Response>>() {
			@Override
			protected void onSuccess(DataResponse<Response> r) {
				// Only the code is kept; the first one to arrive is returned.
				out.add(r.getCode());
			}
		});
		AppTestSupport.await(() -> !out.isEmpty());
		return out.get(0);
	}

	private static <A extends android.app.Activity> A open(Class<A> type, Intent intent) {
		// setup takes the activity through create, start and resume, so its views exist and its
		// first requests are sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent started(android.app.Activity from) {
		// Advancing first lets posted work start the next screen. getNextStartedActivity consumes
		// the intent, so each start can be read only once.
		AppTestSupport.advance(100);
		return shadowOf(from).getNextStartedActivity();
	}

	private static CollectionsDetailActivity stockPage(String code, int market) throws Exception {
		// The start goes through the application, so its intent is read from the application's
		// shadow, not from an activity's.
		CollectionsDetailActivity.enterActivity(RuntimeEnvironment.getApplication(), code, market, null, true);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CollectionsDetailActivity page = open(CollectionsDetailActivity.class, intent);
		// Returns only once price_tv has text, which is taken as the sign that the quote has
		// loaded.
		AppTestSupport.await(() -> ((TextView) page.findViewById(R.id.price_tv)).length() > 0);
		return page;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view showing text, or its parent where that takes the clicks (a menu's action view). */
	private static void clickText(View root, String text) {
		// The match is on the full text. The return ends only this branch, so the parent's loop
		// goes on, and every view with that text is clicked.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			(root.hasOnClickListeners() ? root : (View) root.getParent()).performClick();
			AppTestSupport.advance(100);
			return;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	@Test
	public void searchAStockOpenItFollowAndUnfollow() throws Exception {
		signIn("13900160002");
		MainActivity main = MarketsTest.marketTab();
		tap(main.getSupportFragmentManager().findFragmentByTag("market").getView(), R.id.menu_market_search);
		SearchDialogActivity search = open(SearchDialogActivity.class, started(main));
		// Setting the text alone is enough to start the search; nothing is submitted.
		type(search, R.id.search_et, "纪念");
		View results = search.findViewById(R.id.search_content);
		awaitNames(results, "长城纪念币", "航天纪念钞", "奥运纪念钞");
		tapRow((ListView) results.findViewById(R.id.listView), "航天纪念钞");
		CollectionsDetailActivity page = open(CollectionsDetailActivity.class, started(search));
		// 19.0 is this stock's price on the test backend; seeing it means the page has loaded.
		AppTestSupport.await(() -> text(page, R.id.price_tv).equals("19.0"));
		assertEquals("加入自选", text(page, R.id.follow_btn));
		// The same button toggles; its label flips between 加入自选 and 删除自选 once the server answers.
		tap(page.getWindow().getDecorView(), R.id.follow_btn);
		AppTestSupport.await(() -> text(page, R.id.follow_btn).equals("删除自选"));
		// The server now lists exactly 200002, the code behind 航天纪念钞.
		assertEquals(Collections.singletonList("200002"), myCodes());
		tap(page.getWindow().getDecorView(), R.id.follow_btn);
		AppTestSupport.await(() -> text(page, R.id.follow_btn).equals("加入自选"));
		assertEquals(Collections.emptyList(), myCodes());
	}

	@Test
	public void myAndAnotherUsersElectiveCollectionsAndRemovalByLongPress() throws Exception {
		// This follow is stored under other; the next signIn switches the session, so the two
		// follows after it belong to me.
		long other = signIn("13900160003");
		follow("300001", 3);
		long me = signIn("13900160004");
		follow("200001", 2);
		follow("100001", 1);

		ElectiveCollectionsActivity mine = open(ElectiveCollectionsActivity.class,
				new Intent(app, ElectiveCollectionsActivity.class).putExtra("extra_uid", me));
		View root = mine.getWindow().getDecorView();
		awaitNames(root, "猴年生肖版票", "华夏邮票小全张");
		assertTrue(texts(root, R.id.navigationTitle).contains("我的自选"));
		ListView list = (ListView) mine.findViewById(R.id.listView);
		// Child indexes count from the first visible row, so the adapter position adds
		// getFirstVisiblePosition. The listener is called directly, as a long press would.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i), R.id.collection_name_tv).contains("猴年生肖版票")) {
				list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
			}
		}
		// The long press only asks for confirmation; nothing is removed until the positive button
		// is pressed.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitNames(root, "华夏邮票小全张");
		// Only 200001 remains, so the removed 猴年生肖版票 was 100001.
		assertEquals(Collections.singletonList("200001"), myCodes());

		ElectiveCollectionsActivity theirs = open(ElectiveCollectionsActivity.class,
				new Intent(app, ElectiveCollectionsActivity.class).putExtra("extra_uid", other));
		awaitNames(theirs.getWindow().getDecorView(), "金马甲生肖邮票");
		assertTrue(texts(theirs.getWindow().getDecorView(), R.id.navigationTitle).contains("TA的自选"));
	}

	@Test
	public void setAPriceAlertListSwitchEditAndDeleteIt() throws Exception {
		long me = signIn("13900160005");
		CollectionsDetailActivity page = stockPage("100001", 1);
		tap(page.getWindow().getDecorView(), R.id.alert_btn);
		// The start may follow asynchronous work. peek waits without consuming the intent, which
		// the next line then takes.
		AppTestSupport.await(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent add = shadowOf(page).getNextStartedActivity();
		// The default of 0 makes a missing extra fail the assert.
		assertEquals(SetEarlyWarningActivity.TYPE_ADD, add.getIntExtra("extra_type", 0));
		SetEarlyWarningActivity form = open(SetEarlyWarningActivity.class, add);
		// The price is 12.5: a buy target at or above it, or a range over 10%, is refused.
		type(form, R.id.buy_in_target_price_et, "13");
		tap(form.getWindow().getDecorView(), R.id.sure_btn);
		assertEquals("买入目标价不能高于当前价格12.5", ShadowToast.getTextOfLatestToast());
		type(form, R.id.buy_in_target_price_et, "12");
		type(form, R.id.rise_range_et, "11");
		tap(form.getWindow().getDecorView(), R.id.sure_btn);
		assertEquals("涨幅不能大于10%", ShadowToast.getTextOfLatestToast());
		// Neither refused submit reached the server.
		assertTrue(myAlerts().isEmpty());
		type(form, R.id.rise_range_et, "5");
		type(form, R.id.sale_target_price_et, "13.5");
		tap(form.getWindow().getDecorView(), R.id.sure_btn);
		// Either the form closes or the alert appears on the server, whichever comes first.
		AppTestSupport.await(() -> form.isFinishing() || !myAlertsQuiet().isEmpty());
		PriceAlert saved = myAlerts().get(0);
		// The saved fields echo the typed values: buy 12, sale 13.5, rise 5.
		assertEquals(Arrays.asList(12.0, 13.5, 5.0), Arrays.asList(saved.getDestBuyPrice(), saved.getDestSalePrice(), saved.getUpPercent()));
		// Starts as "1", the value that the push toggle below flips to "0" and back.
		assertEquals("1", saved.getIsAlert());

		EarlyWarningListActivity alerts = open(EarlyWarningListActivity.class,
				new Intent(app, EarlyWarningListActivity.class).putExtra("extra_uid", me));
		View root = alerts.getWindow().getDecorView();
		awaitNames(root, "猴年生肖版票");
		// The range is built from the buy and sale targets, buy first.
		assertEquals(Collections.singletonList("12.0 ~ 13.5"), texts(root, R.id.price_range_tv));
		// Puts the list into its edit mode; a row click then opens the bottom dialog that holds
		// push_toggle and the buttons.
		clickText(root, "编辑");
		ListView list = (ListView) alerts.findViewById(R.id.listView);
		// Children count headers first, so this index reaches the first alert row, provided its
		// header is laid out.
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		AppTestSupport.advance(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.push_toggle).performClick();
		AppTestSupport.await(() -> "0".equals(myAlertsQuiet().get(0).getIsAlert()));
		ShadowDialog.getLatestDialog().findViewById(R.id.push_toggle).performClick();
		AppTestSupport.await(() -> "1".equals(myAlertsQuiet().get(0).getIsAlert()));

		AppTestSupport.pastStartDebounce();
		dialogButton(1); // 编辑
		// The edit form is started through the application, so its intent is read from the
		// application's shadow.
		SetEarlyWarningActivity edit = open(SetEarlyWarningActivity.class, shadowOf(app).getNextStartedActivity());
		// The form fills in the saved alert. Waiting for 5.0 makes the typed 8 the last write to
		// the field.
		AppTestSupport.await(() -> "5.0".equals(text(edit, R.id.rise_range_et)));
		type(edit, R.id.rise_range_et, "8");
		tap(edit.getWindow().getDecorView(), R.id.sure_btn);
		// Boxed 8.0 compared against the server's value; equals called on the left side tolerates
		// a null there.
		AppTestSupport.await(() -> Double.valueOf(8).equals(myAlertsQuiet().get(0).getUpPercent()));

		// A second row click reopens the dialog, whose button 0 is 删除.
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		AppTestSupport.advance(100);
		dialogButton(0); // 删除
		AppTestSupport.await(() -> myAlertsQuiet().isEmpty());
		// Both the server and the screen must drop the alert; the list empties only after the
		// server answers.
		AppTestSupport.await(() -> texts(root, R.id.collection_name_tv).isEmpty());
	}

	/**
	 * Lets await conditions call myAlerts, turning its checked exception into an AssertionError.
	 */
	private static List<PriceAlert> myAlertsQuiet() {
		try {
			return myAlerts();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the button at index of the open bottom dialog. */
	private static void dialogButton(int index) {
		// performItemClick counts header rows in its positions, so index 0 lands on the first
		// button. No view is passed.
		ListView buttons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_box);
		buttons.performItemClick(null, buttons.getHeaderViewsCount() + index, 0);
		AppTestSupport.advance(100);
	}

	@Test
	public void followAndAlertRulesOnTheServer() throws Exception {
		assertEquals(2, follow("100002", 1)); // no login
		signIn("13900160006");
		// An unknown stock code is answered with 20.
		assertEquals(20, follow("999999", 1));
		// First follow answers 0; the same follow again answers 1.
		assertEquals(0, follow("100002", 1));
		assertEquals(1, follow("100002", 1));
		// 100002 is at 28.8: a buy target above it, or a rise over 10%, is refused.
		PriceAlert alert = new PriceAlert();
		alert.setMarket(1);
		alert.setStockCode("100002");
		alert.setDestBuyPrice(30.0);
		// 30.0 is above 28.8, so this alert is refused.
		assertEquals(1, code(l -> YbqApiClient.setCollectionAlert(app, alert, l)));
		// The buy target is cleared so that only the rise limit is tested.
		alert.setDestBuyPrice(null);
		alert.setUpPercent(10.5);
		assertEquals(1, code(l -> YbqApiClient.setCollectionAlert(app, alert, l)));
		alert.setUpPercent(10.0);
		// Exactly 10% is accepted; only above it is refused.
		assertEquals(0, code(l -> YbqApiClient.setCollectionAlert(app, alert, l)));
		assertEquals(1, code(l -> YbqApiClient.setCollectionAlert(app, alert, l))); // one alert a stock
		PriceAlert switchOff = new PriceAlert();
		// The id is read while its owner is still signed in.
		switchOff.setPriceAlertId(myAlerts().get(0).getPriceAlertId());
		switchOff.setIsAlert("0");
		signIn("13900160007");
		// Another user's update of that alert answers 20, the same code as an unknown stock.
		assertEquals(20, code(l -> YbqApiClient.updateCollectionAlert(app, switchOff, l)));
		assertTrue(myAlerts().isEmpty());
	}
}
