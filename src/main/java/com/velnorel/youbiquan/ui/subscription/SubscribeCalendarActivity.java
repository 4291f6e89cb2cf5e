/*
 * Lists the days of this and next month that have subscriptions and shows the chosen day's
 * subscriptions grouped by exchange. initData starts loadDays and, at the same time, loads the
 * exchange list with every exchange marked selected. loadDays asks for the days in range, showDays
 * builds one cell per day and picks one, and selectDay loads that day's list into the adapter. The
 * filter menu passes the exchanges to ExchangeFilterActivity, and a returned list replaces them
 * and reloads the days. Both requests send the exchange ids from getExchangeIds, which is null
 * while every exchange is selected.
 */
package com.velnorel.youbiquan.ui.subscription;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.DayView;
import com.prolificinteractive.materialcalendarview.DayViewContainer;
import com.velnorel.common.utils.DipUtils;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.adapter.subscription.SubscriptionListAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.model.market.BisExchangeModel;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.widget.PageAlertView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.BizStockSubscription;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.SubscriptionStock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Subscription calendar: a strip of DayViewContainer cells for the days of this and next month
 * that have subscriptions, and the chosen day's subscriptions grouped by exchange, narrowed to the
 * exchanges picked in ExchangeFilterActivity.
 */
public class SubscribeCalendarActivity extends SwipeBackActivity {

	private static final int REQUEST_CODE_FILTER = 1;

	private LinearLayout daysLayout;
	private StickyListHeadersListView mListView;
	private PageAlertView mAlertView;
	private View mLoadingView;
	private SubscriptionListAdapter mAdapter;
	/**
	 * Shared by the filter menu, getExchangeIds and onActivityResult, and replaced as a whole when
	 * a filter result comes back.
	 */
	private ArrayList<BisExchangeModel> exchanges = new ArrayList<BisExchangeModel>();

	public static void enterActivity(Context context) {
		enterActivity(context, false);
	}

	public static void enterActivity(Context context, boolean isAddFlag) {
		Intent intent = new Intent(context, SubscribeCalendarActivity.class);
		if (isAddFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_subscribe_calendar;
	}

	@Override
	protected void initView() {
		daysLayout = (LinearLayout) findViewById(R.id.days_layout);
		mAlertView = (PageAlertView) findViewById(R.id.alert);
		mLoadingView = findViewById(R.id.loading_view);
		mListView = (StickyListHeadersListView) findViewById(R.id.listView);
		mAdapter = new SubscriptionListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("申购日历");
		toolbar.addTextMenuItem(0, 1, 1, "筛选");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The filter opens only once the exchange list has loaded.
				if (!exchanges.isEmpty()) {
					ExchangeFilterActivity.enterActivityForResult(mActivity, exchanges, REQUEST_CODE_FILTER);
				}
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		loadDays();
		YbqApiClient.getExchangesList(this, "cache_else_network", new ResponseListener<DataResponse<List<Exchange>>>() {
			@Override
			protected void onSuccess(DataResponse<List<Exchange>> response) {
				if (response.success() && response.getData() != null) {
					exchanges.clear();
					for (Exchange exchange : response.getData()) {
						BisExchangeModel model = new BisExchangeModel();
						model.setExchange(exchange);
						// Everything starts selected, so the first requests are unfiltered.
						model.setIsSelected(true);
						exchanges.add(model);
					}
				}
			}
		});
	}

	/** Ids of the picked exchanges, or null for all (nothing filtered out). */
	private List<Long> getExchangeIds() {
		List<Long> ids = new ArrayList<Long>();
		for (BisExchangeModel model : exchanges) {
			if (model.isSelected()) {
				ids.add(model.getExchange().getExchangeId().longValue());
			}
		}
		// With 3 exchanges and 2 picked, the two ids are sent. With all 3 picked, or with no list
		// loaded yet (0 equals 0), null is sent, so the first loadDays, which runs before the
		// exchanges arrive, is unfiltered.
		return ids.size() == exchanges.size() ? null : ids;
	}

	private void loadDays() {
		mLoadingView.setVisibility(View.VISIBLE);
		Calendar calendar = Calendar.getInstance();
		// Any date in March gives a start of March 1 at midnight local time. Adding two months
		// reaches May 1, and subtracting 1 ms makes the end the last millisecond of April.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long start = calendar.getTimeInMillis();
		calendar.add(Calendar.MONTH, 2);
		long end = calendar.getTimeInMillis() - 1;
		YbqApiClient.getHasSubscriptionDates(this, getExchangeIds(), start, end, new ResponseListener<DataResponse<List<Long>>>() {
			@Override
			protected void onSuccess(DataResponse<List<Long>> response) {
				if (response.success()) {
					// Null data counts as no days, which leads to the "no recent subscriptions"
					// alert.
					showDays(response.getData() == null ? new ArrayList<Long>() : response.getData());
				} else {
					mLoadingView.setVisibility(View.GONE);
					mAlertView.show(response.getMsg(), R.drawable.alert_common);
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				mLoadingView.setVisibility(View.GONE);
				mAlertView.showNetErr();
			}
		});
	}

	/** One cell per day; today's or the next day with subscriptions is chosen, else the last. */
	private void showDays(List<Long> days) {
		// Sorted ascending so the cells run left to right in time order.
		Collections.sort(days);
		daysLayout.removeAllViews();
		// Clears the previous cells and list before the new days are shown.
		mAdapter.clear();
		if (days.isEmpty()) {
			mLoadingView.setVisibility(View.GONE);
			mAlertView.show("近期没有申购", R.drawable.alert_common);
			return;
		}
		mAlertView.hide();
		Calendar today = Calendar.getInstance();
		// Today is cut to midnight, so a day stamped at today's midnight still counts as upcoming.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// The pattern puts month-day on the first line and the Chinese weekday name on the second.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd\nEEE", Locale.CHINA);
		int size = DipUtils.dip2px(this, 64);
		// Falls back to the latest day when every day is already past.
		int chosen = days.size() - 1;
		// Walking backwards and inserting each cell at index 0 leaves the cells in ascending
		// order, with cell i showing days.get(i). Chosen ends as the earliest day not before
		// today. For days 1st, 5th and 9th with today the 6th it is index 2; with today the 3rd it
		// is index 1.
		for (int i = days.size() - 1; i >= 0; i--) {
			final long day = days.get(i);
			if (day >= today.getTimeInMillis()) {
				chosen = i;
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(day);
			final DayView dayView = new DayView(this, c.get(Calendar.DAY_OF_MONTH));
			dayView.setText(format.format(new Date(day)));
			dayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDay(dayView, day);
				}
			});
			daysLayout.addView(new DayViewContainer(this, dayView), 0, new LinearLayout.LayoutParams(size, size));
		}
		// Valid because cell indexes match day indexes, and the list is known to be non-empty
		// here.
		selectDay(((DayViewContainer) daysLayout.getChildAt(chosen)).getDayView(), days.get(chosen));
	}

	private void selectDay(DayView dayView, long day) {
		for (int i = 0; i < daysLayout.getChildCount(); i++) {
			DayView dv = ((DayViewContainer) daysLayout.getChildAt(i)).getDayView();
			// Only the tapped cell is checked and orange; every other cell is reset.
			dv.setChecked(dv == dayView);
			dv.setTextColor(getResources().getColor(dv == dayView ? R.color.orange : R.color.c_666));
		}
		mAdapter.setSelectedDay(day);
		mLoadingView.setVisibility(View.VISIBLE);
		YbqApiClient.getSubscriptionList(this, getExchangeIds(), day, new ResponseListener<DataResponse<List<BizStockSubscription>>>() {
			@Override
			protected void onSuccess(DataResponse<List<BizStockSubscription>> response) {
				if (response.success() && response.getData() != null) {
					// The list is replaced only on a successful response with data, otherwise the
					// earlier entries stay.
					mAdapter.all.clear();
					for (BizStockSubscription subscription : response.getData()) {
						List<SubscriptionStock> stocks = subscription.getSubscriptions();
						mAdapter.all.add(new Pair<BizStockSubscription, List<SubscriptionStock>>(subscription,
								stocks == null ? new ArrayList<SubscriptionStock>() : stocks));
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				mAlertView.showNetErr();
			}

			@Override
			protected void onFinish() {
				mLoadingView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_FILTER && resultCode == RESULT_OK && data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<BisExchangeModel> picked = (ArrayList<BisExchangeModel>) data
					.getSerializableExtra(ExchangeFilterActivity.EXTRA_EXCHANGES);
			if (picked != null) {
				// The picked list replaces the old one, and loadDays rebuilds the cells with the
				// new ids and picks a day again.
				exchanges = picked;
				loadDays();
			}
		}
	}
}
