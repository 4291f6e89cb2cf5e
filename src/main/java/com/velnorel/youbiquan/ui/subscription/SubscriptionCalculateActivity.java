/*
 * Shows the subscription detail for one notice on one day and computes what the user's inputs
 * would win. initData loads the detail at once. The calculate button builds a CalculationRequest
 * from the notice id, the day and the two input fields and sends it. Both responses go through
 * ResultListener, and show rebuilds the whole result text from the data.
 */
package com.velnorel.youbiquan.ui.subscription;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.NoticeStockSubscription;
import com.zx.datamodels.market.bean.entity.Subscription;
import com.zx.datamodels.market.bean.entity.SubscriptionStock;
import com.zx.datamodels.market.request.CalculationRequest;

/**
 * Subscription calculator for one notice on one day: shows the subscription totals and stocks,
 * and the shares the user's holding value and subscribe money would win.
 */
public class SubscriptionCalculateActivity extends SwipeBackActivity {

	private long noticeId;
	private long day;
	private EditText marketValueEt;
	private EditText moneyEt;
	private TextView resultTv;

	public static void enterActivity(Context context, long noticeId, long day) {
		Intent intent = new Intent(context, SubscriptionCalculateActivity.class);
		intent.putExtra("extra_notice_id", noticeId);
		intent.putExtra("extra_day", day);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_subscription_calculate;
	}

	@Override
	protected boolean initStatus() {
		noticeId = getIntent().getLongExtra("extra_notice_id", 0);
		// An absent day extra gives 0, which is then sent in both requests.
		day = getIntent().getLongExtra("extra_day", 0);
		return true;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("申购计算");
	}

	@Override
	protected void initView() {
		marketValueEt = (EditText) findViewById(R.id.market_value_et);
		moneyEt = (EditText) findViewById(R.id.money_et);
		resultTv = (TextView) findViewById(R.id.result_tv);
		findViewById(R.id.calculate_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The first load opens no loading dialog, though ResultListener still dismisses the dialog
		// or shows a failure on it.
		YbqApiClient.getSubscriptionDetail(this, noticeId, day, new ResultListener());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.calculate_btn) {
			CalculationRequest request = new CalculationRequest();
			// The notice id is sent as text, and the day is sent as the start time.
			request.setIdText(String.valueOf(noticeId));
			request.setStartTime(day);
			request.setHoldingMarketValue(parse(marketValueEt));
			request.setSubscribeMoney(parse(moneyEt));
			// The keyboard is hidden before the loading dialog appears.
			hideKeyBoard();
			tipDialog.showLoadingDialog("计算中..");
			YbqApiClient.calculateSubscription(this, request, new ResultListener());
		}
	}

	/**
	 * Blank or unparsable input counts as 0: " 12.5 " gives 12.5, "abc" gives 0.
	 */
	private static double parse(EditText et) {
		String text = et.getText().toString().trim();
		try {
			return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Shared by the first load and every calculation, so both update the same result text.
	 */
	private class ResultListener extends ResponseListener<DataResponse<NoticeStockSubscription>> {
		@Override
		protected void onSuccess(DataResponse<NoticeStockSubscription> response) {
			if (response.success() && response.getData() != null) {
				tipDialog.dismiss();
				show(response.getData());
			} else {
				tipDialog.showFail(response.getMsg());
			}
		}

		@Override
		protected void onFail(VolleyError error) {
			tipDialog.showNetError();
		}
	}

	private void show(NoticeStockSubscription data) {
		StringBuilder sb = new StringBuilder();
		Subscription subscription = data.getSubscription();
		if (subscription != null) {
			// The totals block appears only when the response carries a subscription.
			sb.append("市值申购总额：").append(subscription.getTotalMarketValueStr())
					.append("  中签率：").append(subscription.getMvRatio())
					.append("\n资金申购总额：").append(subscription.getTotalMoneyStr())
					.append("  中签率：").append(subscription.getMoneyRatio()).append("\n");
		}
		if (data.getSubscriptionStocks() != null) {
			for (SubscriptionStock stock : data.getSubscriptionStocks()) {
				// One block per stock. The win amounts are formatted with "-" passed as the
				// fallback text.
				sb.append("\n").append(stock.getStockName()).append("（").append(stock.getStockCode())
						.append("）  申购价 ").append(DoubleUtils.parsePrice(stock.getSubscribePrice()))
						.append("\n市值中签 ").append(IntegerUtils.parseToStr(stock.getWinAmountForMV(), "-"))
						.append("  资金中签 ").append(IntegerUtils.parseToStr(stock.getWinAmountForMoney(), "-"))
						.append("  合计 ").append(IntegerUtils.parseToStr(stock.getWinTotalAmount(), "-")).append("\n");
			}
		}
		// Replaces the previous result text completely.
		resultTv.setText(sb);
	}
}
