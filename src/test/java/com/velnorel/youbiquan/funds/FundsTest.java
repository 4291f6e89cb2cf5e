/*
 * Drives the fund and subscription screens under Robolectric against the stub backend, then reads
 * what each screen shows. A screen starts either from a tap on another screen or from a push
 * handled on the application. open() takes the next started intent from that screen, or from the
 * application, and builds the activity from it, so each start must be followed by one open() in
 * the same order. click() taps a visible text by its exact wording, and text(), tip() and submit()
 * turn the screen, the tips dialog and toasts into strings. Waiting uses AppTestSupport.advance
 * for scheduled UI work and AppTestSupport.await for server replies.
 */
package com.velnorel.youbiquan.funds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.youbiquan.AppTestSupport;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.fund.FundAppointmentActivity;
import com.velnorel.youbiquan.ui.fund.FundDetailActivity;
import com.velnorel.youbiquan.ui.fund.FundListActivity;
import com.velnorel.youbiquan.ui.login.LoginActivity;
import com.velnorel.youbiquan.ui.subscription.ExchangeFilterActivity;
import com.velnorel.youbiquan.ui.subscription.SubscribeCalendarActivity;
import com.velnorel.youbiquan.ui.subscription.SubscriptionCalculateActivity;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.drabeto.yijiaosuo.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscription calendar and calculator, the fund list, a fund's detail and its booking. */
@RunWith(RobolectricTestRunner.class)
public class FundsTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		// Gets the shared stub backend once for the class, before any test runs; the returned
		// object is not used here.
		AppTestSupport.backend();
	}

	@Test
	public void calendarShowsDaysAndADaysListNarrowedByExchangeWithTheAlertBell() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The calendar entry is reached from the "mine" tab, so that tab is switched to first and
		// given 100 ms to lay out before the label is searched for.
		main.changeTab("mine");
		AppTestSupport.advance(100);
		click(main, "申购日历");
		// The calendar was started from MainActivity, so its intent is taken from that activity's
		// queue, not the application's.
		SubscribeCalendarActivity cal = open(main, SubscribeCalendarActivity.class);
		ViewGroup days = v(cal, R.id.days_layout);
		StickyListHeadersListView list = v(cal, R.id.listView);
		// Today (南京文交所 with two stocks, 华夏文交所 with one), in 3 days and in 10 days.
		AppTestSupport.await(() -> days.getChildCount() == 3 && list.getAdapter().getCount() == 3);
		System.out.println("== SubscribeCalendarActivity\n" + AppTestSupport.describe(cal.getWindow().getDecorView()));
		assertTrue(text(cal).contains("丁酉鸡年大版") && text(cal).contains("华夏熊猫币"));

		// The filter keeps one exchange after 清空, and will not drop that last one.
		click(cal, "筛选");
		ExchangeFilterActivity filter = open(cal, ExchangeFilterActivity.class);
		click(filter, "清空");
		click(filter, "南京文交所");
		// Tapping the only exchange still checked would leave none, so the filter refuses it with
		// a toast and keeps it checked.
		assertEquals("至少选择一个文交所", ShadowToast.getTextOfLatestToast());
		click(filter, "完成");
		// Feeds the filter's result intent back to the calendar, tied to the request the calendar
		// started, in the way the system returns an activity result.
		shadowOf(cal).receiveResult(shadowOf(cal).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(filter).getResultIntent());
		// With only 南京文交所 kept, only today remains: one day cell and its two stocks in the list.
		AppTestSupport.await(() -> days.getChildCount() == 1 && list.getAdapter().getCount() == 2);
		assertFalse(text(cal).contains("华夏熊猫币"));

		// The bell asks for a login first, then turns the alert on and off.
		View bell = cal.findViewById(R.id.subscribe_alert_btn);
		bell.performClick();
		// Without a login the bell does not toggle and starts LoginActivity instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
		// The bell is clicked again after signing in, and the screen is expected to pick up the
		// new login without being rebuilt.
		AppTestSupport.signIn(cal, "13800001101", "secret1");
		bell.performClick();
		// The selected state follows the server's answer, so it is polled; the view is looked up
		// again on each poll.
		AppTestSupport.await(() -> cal.findViewById(R.id.subscribe_alert_btn).isSelected());
		cal.findViewById(R.id.subscribe_alert_btn).performClick();
		AppTestSupport.await(() -> !cal.findViewById(R.id.subscribe_alert_btn).isSelected());
		// The "关闭成功" text is read from the tips dialog through tip(), which gives "" until the
		// dialog shows its text.
		assertEquals("关闭成功", tip());
	}

	@Test
	public void calculatorComputesTheWinningSharesFromTheServersAnswer() throws Exception {
		SubscribeCalendarActivity cal = openCalendar();
		cal.findViewById(R.id.subscribe_calculate_btn).performClick();
		SubscriptionCalculateActivity calc = open(cal, SubscriptionCalculateActivity.class);
		TextView result = v(calc, R.id.result_tv);
		// The rate comes from the server, so calculating before it arrives would have nothing to
		// divide by; the wait makes the later result depend only on the typed amounts.
		AppTestSupport.await(() -> result.getText().toString().contains("中签率：0.52%"));
		((EditText) calc.findViewById(R.id.market_value_et)).setText("100000");
		((EditText) calc.findViewById(R.id.money_et)).setText("50000");
		calc.findViewById(R.id.calculate_btn).performClick();
		// "合计 3" appears only once the calculation has run, so this wait also orders the asserts
		// below after it.
		AppTestSupport.await(() -> result.getText().toString().contains("合计 3"));
		System.out.println("== SubscriptionCalculateActivity\n" + AppTestSupport.describe(calc.getWindow().getDecorView()));
		// 100000 / 52000 and 50000 / 18000 for 丁酉鸡年大版; 100000 / 80000 and 50000 / 26000 for the coins.
		assertTrue(result.getText().toString().contains("丁酉鸡年大版（100011）  申购价 3.2\n市值中签 1  资金中签 2  合计 3"));
		// For the coins, 100000 / 80000 and 50000 / 26000 both round down to 1, which gives a
		// total of 2.
		assertTrue(result.getText().toString().contains("市值中签 1  资金中签 1  合计 2"));
	}

	@Test
	public void fundListShowsTheTopFundAndADetailTellsIfBooked() throws Exception {
		// A push is handled on the application, so the list's intent is read from the
		// application's queue by open(null, ...).
		CustomJumpManager.handlePush(RuntimeEnvironment.getApplication(), 20, null);
		FundListActivity funds = open(null, FundListActivity.class);
		ListView list = v(funds, R.id.listView);
		// Four funds from the server, plus whatever header and footer views the list adds, such as
		// the top fund banner.
		AppTestSupport.await(() -> list.getAdapter().getCount() == 4 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		System.out.println("== FundListActivity\n" + text(funds));
		String shown = text(funds);
		assertTrue(shown.contains("TextView \"邮币卡成长一号\"") && shown.contains("1.126") && shown.contains("12.6%"));
		// The first and last index of the banner title are equal only if it shows once; the
		// contains check above makes sure it shows at all.
		assertEquals("one top fund banner", shown.indexOf("TextView \"邮币卡成长一号\""), shown.lastIndexOf("TextView \"邮币卡成长一号\""));
		// Scrolls to the second data row so that row's views exist and its recruiting label can be
		// found in the description.
		list.setSelection(list.getHeaderViewsCount() + 1);
		assertTrue(text(funds).contains("#recruit_tv \"募集中\""));

		// A recruiting fund can be booked; a finished one has no booking button.
		click(funds, "文交稳健二号");
		FundDetailActivity detail = open(funds, FundDetailActivity.class);
		// The booking button's state comes from a reply that changes no text worth polling for, so
		// a fixed half second is waited out.
		settle();
		TextView book = v(detail, R.id.fund_appointment_btn);
		assertEquals("立即预约", book.getText().toString());
		assertTrue(book.isEnabled());
		// The list screen is still alive behind the detail, so the second fund is tapped there and
		// its detail is read from the list's queue.
		click(funds, "钱币精选三号");
		FundDetailActivity finished = open(funds, FundDetailActivity.class);
		// A finished fund keeps the button in the layout but INVISIBLE, so find() and click()
		// cannot reach it.
		assertEquals(View.INVISIBLE, finished.findViewById(R.id.fund_appointment_btn).getVisibility());
	}

	@Test
	public void bookingAFundChecksEachFieldThenTheFundShowsBooked() throws Exception {
		// The booking flow is started signed in; the phone typed below is the same as the login's.
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), "13800001104", "secret4");
		FundDetailActivity detail = pushedDetail("4");
		TextView book = v(detail, R.id.fund_appointment_btn);
		FundAppointmentActivity form = bookingForm(detail);
		System.out.println("== FundAppointmentActivity\n" + text(form));

		EditText phone = v(form, R.id.phone_et), code = v(form, R.id.captcha_et), name = v(form, R.id.name_et);
		// The form checks fields in a fixed order: agreement, phone empty, phone length, code
		// empty, code format, name empty, name length. Each step below fixes one field so that the
		// next check is the one that fires.
		phone.setText("");
		((CheckBox) form.findViewById(R.id.agreement_checkBox)).setChecked(false);
		assertEquals("请先阅读《私募投资基金监督管理暂行办法》", submit(form));
		((CheckBox) form.findViewById(R.id.agreement_checkBox)).setChecked(true);
		assertEquals("请输入手机号", submit(form));
		phone.setText("1380000110");
		// Ten digits fail the length check, which needs exactly 11.
		assertEquals("手机号码必须11位", submit(form));
		phone.setText("13800001104");
		assertEquals("请输入验证码", submit(form));
		form.findViewById(R.id.captcha_retry_btn).performClick();
		// The code is read from the backend's store instead of being typed from a message, and it
		// exists only after the retry request reaches the server.
		AppTestSupport.await(() -> sms("13800001104") != null);
		code.setText("12345");
		// Five digits pass the empty check but fail the format check.
		assertEquals("验证码格式不对", submit(form));
		code.setText(sms("13800001104"));
		assertEquals("请填写真实姓名", submit(form));
		name.setText("爱新觉罗溥仪爱新觉罗溥仪爱新觉罗溥仪爱新觉罗");
		// A 22-character name is over the length the form allows.
		assertEquals("姓名太长，请重新输入", submit(form));
		name.setText("张三");
		// With every field valid, the toast result is ignored and the test waits for the detail's
		// button to change.
		submit(form);
		AppTestSupport.await(() -> "已预约".equals(book.getText().toString()));
		assertFalse(book.isEnabled());
		// A successful booking is expected to remove the phone's stored code from the backend.
		assertNull(sms("13800001104"));
	}

	@Test
	public void serverRefusesWrongCodesRebookingFinishedFundsEmptySumsAndAlertsWithoutLogin() throws Exception {
		FundAppointmentActivity form = bookingForm(pushedDetail("2"));
		((EditText) form.findViewById(R.id.phone_et)).setText("13800001105");
		((EditText) form.findViewById(R.id.name_et)).setText("李四");
		form.findViewById(R.id.captcha_retry_btn).performClick();
		AppTestSupport.await(() -> sms("13800001105") != null);
		String sent = sms("13800001105");
		((EditText) form.findViewById(R.id.captcha_et)).setText(sent.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", serverTip(form));
		((EditText) form.findViewById(R.id.captcha_et)).setText(sent);
		assertEquals("预约成功", serverTip(form));
		// The same phone again, with a fresh code once the 60 s wait is over.
		FundAppointmentActivity again = bookingForm(pushedDetail("2"));
		// The retry button stays blocked for 60 s after the first request, so 61 s of scheduled
		// time is run before it is tapped again.
		AppTestSupport.advance(61_000);
		((EditText) again.findViewById(R.id.phone_et)).setText("13800001105");
		((EditText) again.findViewById(R.id.name_et)).setText("李四");
		again.findViewById(R.id.captcha_retry_btn).performClick();
		AppTestSupport.await(() -> sms("13800001105") != null);
		((EditText) again.findViewById(R.id.captcha_et)).setText(sms("13800001105"));
		// The second form uses a fresh, correct code, so the only reason left for refusal is the
		// earlier booking by this phone.
		assertEquals("该手机号已预约过此基金", serverTip(again));
		// A push opens a finished fund's detail with its booking button.
		FundAppointmentActivity finished = bookingForm(pushedDetail("1"));
		((EditText) finished.findViewById(R.id.phone_et)).setText("13800001106");
		((EditText) finished.findViewById(R.id.name_et)).setText("王五");
		((EditText) finished.findViewById(R.id.captcha_et)).setText("123456");
		// No code was requested for this phone, yet the answer is the finished state, so the
		// server is expected to check the fund before the code.
		assertEquals("该基金已募集结束", serverTip(finished));

		// An empty calculation, and a login the server no longer knows.
		SubscribeCalendarActivity cal = openCalendar();
		cal.findViewById(R.id.subscribe_calculate_btn).performClick();
		SubscriptionCalculateActivity calc = open(cal, SubscriptionCalculateActivity.class);
		// Waits for the server's rate to fill the result first, so the tip below comes from the
		// empty-input check and not from a missing rate.
		AppTestSupport.await(() -> ((TextView) calc.findViewById(R.id.result_tv)).getText().length() > 0);
		calc.findViewById(R.id.calculate_btn).performClick();
		AppTestSupport.await(() -> "请输入持仓市值或申购金额".equals(tip()));
		// Stores a token the server does not know, so the app thinks it is signed in and the
		// refusal must come from the server.
		UserPrefManager.saveLoginInfo(cal, "no-such-token", "rong");
		cal.findViewById(R.id.subscribe_alert_btn).performClick();
		AppTestSupport.await(() -> "请登录后尝试该操作".equals(tip()));
		// The bell stays unselected because its state follows only a successful reply.
		assertFalse(cal.findViewById(R.id.subscribe_alert_btn).isSelected());
	}

	/**
	 * Opens the calendar through a push on the application and waits for its calculate button,
	 * which shows only once the screen has loaded.
	 */
	private static SubscribeCalendarActivity openCalendar() throws Exception {
		CustomJumpManager.handlePush(RuntimeEnvironment.getApplication(), 80, null);
		SubscribeCalendarActivity cal = open(null, SubscribeCalendarActivity.class);
		AppTestSupport.await(() -> cal.findViewById(R.id.subscribe_calculate_btn) != null);
		return cal;
	}

	/** A fund's detail as a push opens it, once the server's answer is shown. */
	private static FundDetailActivity pushedDetail(String fundId) throws Exception {
		// Any earlier intent still queued on the application would be taken by open() instead, and
		// its class check would fail.
		CustomJumpManager.handlePush(RuntimeEnvironment.getApplication(), 20, fundId);
		FundDetailActivity detail = open(null, FundDetailActivity.class);
		settle();
		return detail;
	}

	/** The booking form, as the detail's 立即预约 and the agreement's agree button open it. */
	private static FundAppointmentActivity bookingForm(FundDetailActivity detail) {
		// The booking button first opens an agreement page; only its agree button starts the form.
		detail.findViewById(R.id.fund_appointment_btn).performClick();
		CommonBrowserActivity agreement = open(detail, CommonBrowserActivity.class);
		agreement.findViewById(R.id.agree_btn).performClick();
		return open(agreement, FundAppointmentActivity.class);
	}

	/** The screen from (or the application, if null) started, built from the intent that started it. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// With from null, intents started on the application, such as those from pushes, are read
		// instead of a screen's own queue.
		Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				: shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume; the 100 ms advance then
		// runs work those steps posted, such as the first request.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		AppTestSupport.advance(100);
		return a;
	}

	/** Taps the view showing text (or its nearest ancestor that takes clicks). */
	private static void click(Activity a, String label) {
		// Runs pending UI work first so views built after the last step can be found.
		AppTestSupport.advance(100);
		View v = find(a.getWindow().getDecorView(), label);
		assertNotNull("no view shows " + label + " in\n" + text(a), v);
		// Climbs from the text to the nearest ancestor with a click listener but stops below a
		// ListView, because list rows take taps through the list's item click, not through their
		// own listener.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			// No listener was found up to the list, so the view is a row of that list and is
			// tapped as an item at its own position.
			ListView list = (ListView) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		}
		AppTestSupport.advance(100);
	}

	private static View find(View v, String label) {
		// Depth-first; the first visible TextView whose whole text equals the label wins, and only
		// the view's own visibility is checked.
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The last code the server sent phone by SMS. */
	private static String sms(String phone) {
		// Reads the store directly, which avoids a real message; null means the store holds no
		// code for that phone.
		return BackendServer.get().store().vcode(phone);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T v(Activity a, int id) {
		// The cast is unchecked, so a wrong id or view type fails only where the result is
		// assigned.
		return (T) a.findViewById(id);
	}

	/** Lets a reply that shows nothing new arrive. */
	private static void settle() throws InterruptedException {
		// Measures real time, not Robolectric's clock, and polls through await so replies keep
		// being handled while the half second passes.
		long end = System.currentTimeMillis() + 500;
		AppTestSupport.await(() -> System.currentTimeMillis() > end);
	}

	private static String text(Activity a) {
		AppTestSupport.advance(100);
		return AppTestSupport.describe(a.getWindow().getDecorView());
	}

	/** Taps the form's 预约 and answers the toast its checks showed, if any. */
	private static String submit(FundAppointmentActivity form) {
		// Clears earlier toasts so the returned text can come only from this tap; null means no
		// check fired.
		ShadowToast.reset();
		click(form, "预约");
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the form's 预约 and waits for the server's answer in the tips dialog. */
	private static String serverTip(FundAppointmentActivity form) throws Exception {
		submit(form);
		AppTestSupport.await(() -> !tip().isEmpty());
		String tip = tip();
		// Runs two seconds of scheduled UI work so the dialog's follow-up, such as closing or
		// finishing, is done before the next step.
		AppTestSupport.advance(2000);
		return tip;
	}

	/** The text the latest tips dialog shows, "" while it only loads. */
	private static String tip() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tips_img_text);
		// Returns "" when there is no dialog, no tips text, or the text or its parent is hidden,
		// so a dialog that only shows loading counts as empty.
		return tv == null || tv.getVisibility() != View.VISIBLE || !((View) tv.getParent()).isShown() ? "" : tv.getText().toString();
	}
}
