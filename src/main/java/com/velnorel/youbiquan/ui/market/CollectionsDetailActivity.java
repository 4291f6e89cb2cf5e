/*
 * Shows one collection of a market. initStatus reads the code and market that enterActivity put in
 * the intent, and initData loads the intraday chart page into the WebView and fetches the
 * collection's BizStockInfo, whose arrival fills the price, change and follow label through
 * refreshView. Taps on the follow and alert buttons do nothing until that info has arrived and the
 * user is logged in. Following calls either the follow or the de-follow API, and only on server
 * success updates the local flag and tells other screens by local broadcast. The alert button
 * first asks the server whether an alert exists, and then opens SetEarlyWarningActivity to edit it
 * or to add one.
 */
package com.velnorel.youbiquan.ui.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.api.UrlConstant;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.MarketColorUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.BizStockInfo;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;

/**
 * One collection (stock) of a market: its newest price, the intraday or daily chart page, adding
 * it to or removing it from the user's picks, and its price alert.
 */
public class CollectionsDetailActivity extends SwipeBackActivity {

	private String stockCode;
	private int market;
	/**
	 * Stays null until the first successful detail response. onClick checks it, and refreshView,
	 * toggleFollow and openAlert all rely on it being set.
	 */
	private BizStockInfo mStockInfo;
	private TextView priceTv;
	private TextView changeTv;
	private TextView followBtn;
	private WebView mWebView;

	public static void enterActivity(Context context, String stockCode, int market, String stockName) {
		enterActivity(context, stockCode, market, stockName, false);
	}

	public static void enterActivity(Context context, String stockCode, int market, String stockName, boolean isAddFlag) {
		Intent intent = new Intent(context, CollectionsDetailActivity.class);
		intent.putExtra("extra_stock_code", stockCode);
		intent.putExtra("extra_market", market);
		intent.putExtra("extra_stock_name", stockName);
		if (isAddFlag) {
			// The flag lets a caller holding a non-Activity context start this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_collections_detail;
	}

	@Override
	protected boolean initStatus() {
		stockCode = getIntent().getStringExtra("extra_stock_code");
		// An absent extra gives market 0.
		market = getIntent().getIntExtra("extra_market", 0);
		return true;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		String stockName = getIntent().getStringExtra("extra_stock_name");
		// The code stands in as the title when no name was passed. refreshView may later replace
		// it with the name from the newest price.
		toolbar.setExtendsTitle(TextUtils.isEmpty(stockName) ? stockCode : stockName);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		priceTv = (TextView) findViewById(R.id.price_tv);
		changeTv = (TextView) findViewById(R.id.change_tv);
		followBtn = (TextView) findViewById(R.id.follow_btn);
		mWebView = (WebView) findViewById(R.id.webView);
		// The chart pages are run with JavaScript enabled, which is why the lint warning is
		// suppressed.
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void initEvent() {
		followBtn.setOnClickListener(this);
		findViewById(R.id.alert_btn).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.chart_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking the day button loads the daily chart, and checking any other button in
				// the group loads the intraday chart.
				loadChart(checkedId == R.id.day_rb);
			}
		});
	}

	@Override
	protected void initData() {
		// The first chart is always the intraday one, whatever the radio group shows at start.
		loadChart(false);
		YbqApiClient.getCollectionDetail(market, stockCode, "network_else_cache", new ResponseListener<DataResponse<BizStockInfo>>() {
			@Override
			protected void onSuccess(DataResponse<BizStockInfo> response) {
				// A failed or empty response leaves mStockInfo null, so the follow and alert
				// buttons stay inert.
				if (response.success() && response.getData() != null) {
					mStockInfo = response.getData();
					refreshView();
				}
			}
		});
	}

	private void loadChart(boolean isDaily) {
		// Both URL templates take the market first and the code second as format arguments.
		mWebView.loadUrl(String.format(isDaily ? UrlConstant.STOCK_URL_DAILY : UrlConstant.STOCK_URL_MIN, market, stockCode));
	}

	private void refreshView() {
		MarketPriceDT price = mStockInfo.getNewestPrice();
		if (price != null) {
			if (!TextUtils.isEmpty(price.getStockName())) {
				toolbar.setExtendsTitle(price.getStockName());
			}
			// One color, derived from the change ratio, paints both the price and the change text
			// so they always match.
			int color = MarketColorUtils.getMarketColor(this, DoubleUtils.parseToDouble(price.getStockzdf()));
			priceTv.setText(DoubleUtils.parsePrice(price.getStockzxj()));
			priceTv.setTextColor(color);
			changeTv.setText(DoubleUtils.parseRatio(price.getStockzdf()));
			changeTv.setTextColor(color);
		}
		// The label names the action a tap would take: a followed collection offers removal,
		// otherwise adding.
		followBtn.setText(mStockInfo.isFollowed() ? "删除自选" : "加入自选");
	}

	@Override
	public void onClick(View v) {
		// Silently ignores taps while the info is still loading or the user is logged out.
		if (mStockInfo == null || !LoginUtils.getInstance().isLogin(this)) {
			return;
		}
		if (v.getId() == R.id.follow_btn) {
			toggleFollow();
		} else if (v.getId() == R.id.alert_btn) {
			openAlert();
		}
	}

	private void toggleFollow() {
		// The target state is captured once, so the dialog texts and the flag set on success all
		// match the request that was actually sent.
		final boolean follow = !mStockInfo.isFollowed();
		tipDialog.showLoadingDialog(follow ? "添加中.." : "删除中..");
		ResponseListener<DataResponse<Response>> listener = new ResponseListener<DataResponse<Response>>() {
			@Override
			protected void onSuccess(DataResponse<Response> response) {
				if (response.success()) {
					tipDialog.showSuccess(follow ? "已加入自选" : "已删除自选");
					// The local flag flips only after the server confirms. The broadcast follows
					// the label refresh so that screens listing the picks can reload.
					mStockInfo.setFollowed(follow);
					refreshView();
					localBroadcast.sendBroadcast(new Intent("action_my_elective_collection_changed"));
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		};
		if (follow) {
			YbqApiClient.followCollection(this, stockCode, market, listener);
		} else {
			YbqApiClient.deFollowCollection(this, stockCode, market, listener);
		}
	}

	/** An existing alert is edited (loaded by code and market), otherwise a new one is added. */
	private void openAlert() {
		tipDialog.showLoadingDialog("加载中..");
		YbqApiClient.getAlertStatusByCollection(this, stockCode, market, null, new ResponseListener<DataResponse<Boolean>>() {
			@Override
			protected void onSuccess(DataResponse<Boolean> response) {
				if (!response.success()) {
					tipDialog.showFail(response.getMsg());
					return;
				}
				tipDialog.dismiss();
				// Boolean.TRUE.equals treats null data as no alert, so the add path is taken.
				if (Boolean.TRUE.equals(response.getData())) {
					SetEarlyWarningActivity.enterActivity(mActivity, SetEarlyWarningActivity.TYPE_EDIT_NEED_LOAD_DATA, stockCode, market);
				} else {
					SetEarlyWarningActivity.enterActivity(mActivity, SetEarlyWarningActivity.TYPE_ADD, mStockInfo);
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the base class tears the activity down.
		mWebView.destroy();
		super.onDestroy();
	}
}
