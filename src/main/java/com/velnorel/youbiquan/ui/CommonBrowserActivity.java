/*
 * Shows a page in a WebView inside a swipe-back screen. Callers use the static enter methods,
 * which pack type, title, url and optional fund details into the Intent. initStatus reads them
 * back and turns a bare number into the static article url. initView wires up the WebView and the
 * agree button, and initData starts loading. Back steps through the web history before leaving,
 * and finish sends start-page visitors on to MainActivity.
 */
package com.velnorel.youbiquan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.api.UrlConstant;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.fund.FundAppointmentActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.WebViewHelper;

/**
 * In-app browser for a URL, or for a bare number, that static article. Type 1 comes from the
 * start page and opens MainActivity when closed; the fund agreement entry adds an agree button.
 */
public class CommonBrowserActivity extends SwipeBackActivity {

	/**
	 * Values of extra_type; any other value acts like TYPE_COMMON here, because only
	 * TYPE_START_PAGE is tested.
	 */
	private static final int TYPE_COMMON = 0;
	private static final int TYPE_START_PAGE = 1;

	private int type;
	private String title;
	private String url;
	private long fundId;
	private String fundName;
	private WebView mWebView;
	private View mLoadingView;

	public static void enterActivity(Context context, int type, String title, String url) {
		enterActivity(context, type, title, url, false);
	}

	/**
	 * isAddFlag sets FLAG_ACTIVITY_NEW_TASK, which Android needs when context is not an Activity;
	 * setFlags replaces any flags the Intent had before.
	 */
	public static void enterActivity(Context context, int type, String title, String url, boolean isAddFlag) {
		Intent intent = createIntent(context, type, title, url);
		if (isAddFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	/** Shows the fund's agreement; agreeing opens the fund appointment form. */
	public static void enterActivityForFundAgreement(Context context, long fundId, String fundName, String url) {
		// Only this entry puts the fund extras, and initView shows the agree button only for a
		// non-zero fundId.
		Intent intent = createIntent(context, TYPE_COMMON, "认购协议", url);
		intent.putExtra("extra_fund_id", fundId);
		intent.putExtra("extra_fund_name", fundName);
		ActivityStartMananger.startActivity(context, intent);
	}

	private static Intent createIntent(Context context, int type, String title, String url) {
		Intent intent = new Intent(context, CommonBrowserActivity.class);
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_url", url);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_browser;
	}

	@Override
	protected boolean initStatus() {
		type = getIntent().getIntExtra("extra_type", TYPE_COMMON);
		title = getIntent().getStringExtra("extra_title");
		url = getIntent().getStringExtra("extra_url");
		fundId = getIntent().getLongExtra("extra_fund_id", 0);
		fundName = getIntent().getStringExtra("extra_fund_name");
		// Digits only means an article id, so "123" becomes String.format(STATIC_HTML, 123L). The
		// empty check comes first because isDigitsOnly returns true for an empty string. A number
		// beyond the long range makes parseLong throw.
		if (!TextUtils.isEmpty(url) && TextUtils.isDigitsOnly(url)) {
			url = String.format(UrlConstant.STATIC_HTML, Long.parseLong(url));
		}
		return true;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		// Uses the caller's title now; onReceivedTitle replaces it with the page's title only when
		// this one is empty.
		toolbar.setExtendsTitle(title);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		mLoadingView = findViewById(R.id.loading_view);
		mWebView = (WebView) findViewById(R.id.webView);
		// JavaScript and DOM storage are turned on so that script-driven pages and pages using
		// localStorage work.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Non-web schemes (tel:, mailto:, ...) go to other apps; web links stay here.
				return WebViewHelper.handleUrl(mActivity, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page load, so the indicator that initData shows goes
				// away once the first page is done.
				mLoadingView.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (TextUtils.isEmpty(title)) {
					toolbar.setExtendsTitle(pageTitle);
				}
			}
		});
		View agreeBtn = findViewById(R.id.agree_btn);
		// The default fundId is 0, so the button appears only when the fund agreement entry passed
		// a non-zero id.
		agreeBtn.setVisibility(fundId != 0 ? View.VISIBLE : View.GONE);
		agreeBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// With no url nothing loads, and the loading view keeps its state from the layout.
		if (!TextUtils.isEmpty(url)) {
			mLoadingView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(WebViewHelper.urlFillSystemParam(this, url));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.agree_btn) {
			FundAppointmentActivity.enterActivity(this, fundId, fundName);
			// Closing this screen means Back from the appointment form skips the agreement.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the screen only when there is no history
		// left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		// The start page finished itself before opening this page, so the app goes on from here.
		if (type == TYPE_START_PAGE) {
			ActivityStartMananger.startActivity(this, new Intent(this, MainActivity.class));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// destroy() frees the WebView's internal resources; the WebView must not be used after
		// this.
		mWebView.destroy();
		super.onDestroy();
	}
}
