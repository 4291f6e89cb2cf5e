/*
 * Loads a notice or an information article by id and renders it in the WebView as a page built
 * here. A preference key per type and id stores the update time of the copy last rendered. When a
 * caller passes that same non-zero time, the request uses the cache-first policy, and otherwise
 * network-first. DetailListener shares the success, error and loading handling for both types, and
 * each call maps its own entity to title, source, date and body before render stores the version
 * and loads the page.
 */
package com.velnorel.youbiquan.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.WebViewHelper;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.PageAlertView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.bean.entity.Notice;

/**
 * Detail of a notice (type 2) or an information article (type 4), its title, source, date and
 * HTML body shown in a WebView; links open in CommonBrowserActivity or the matching app.
 */
public class WebInfoDetailActivity extends SwipeBackActivity {

	private static final int TYPE_NOTICE = 2;
	private static final int TYPE_INFORMATION = 4;

	private int type;
	private long id;
	private long updateTime;
	private String versionKey;
	private WebView mWebView;
	private View mLoadingView;
	private PageAlertView mAlertView;

	public static void enterActivity(Context context, int type, long id) {
		enterActivity(context, type, id, 0L, false);
	}

	public static void enterActivity(Context context, int type, long id, boolean isAddFlag) {
		enterActivity(context, type, id, 0L, isAddFlag);
	}

	/** @param updateTime the list item's modify time; a copy cached for that version is reused */
	public static void enterActivity(Context context, int type, long id, long updateTime) {
		enterActivity(context, type, id, updateTime, false);
	}

	/**
	 * All public entry points funnel here. An update time of 0 means the version is unknown, which
	 * always forces network-first.
	 */
	private static void enterActivity(Context context, int type, long id, long updateTime, boolean isAddFlag) {
		Intent intent = new Intent(context, WebInfoDetailActivity.class);
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_id", id);
		intent.putExtra("extra_update_time", updateTime);
		if (isAddFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_info_detail;
	}

	@Override
	protected boolean initStatus() {
		// A missing type falls back to notice, so only an explicit 4 loads an information article.
		type = getIntent().getIntExtra("extra_type", TYPE_NOTICE);
		id = getIntent().getLongExtra("extra_id", 0);
		updateTime = getIntent().getLongExtra("extra_update_time", 0);
		return true;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle(type == TYPE_INFORMATION ? "资讯详情" : "公告详情");
	}

	@Override
	protected void initView() {
		mLoadingView = findViewById(R.id.loading_view);
		mAlertView = (PageAlertView) findViewById(R.id.alert);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is intercepted and true is returned, so the WebView never
				// leaves the rendered page. A URL that WebViewHelper does not take opens in
				// CommonBrowserActivity.
				if (!WebViewHelper.handleUrl(mActivity, url)) {
					CommonBrowserActivity.enterActivity(mActivity, 0, "", url);
				}
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		mLoadingView.setVisibility(View.VISIBLE);
		// For example, type 4 with id 15 gives the key "pref_web_info_version_4_15".
		versionKey = "pref_web_info_version_" + type + "_" + id;
		// If the list passes 1000 and the stored value is 1000 from an earlier render, the cached
		// copy is tried first. If nothing is stored, or the stored value differs, the network is
		// tried first.
		String cachePolicy = updateTime != 0 && updateTime == UserPrefManager.getLongValue(this, versionKey)
				? CachePolicy.CACHE_ELSE_NETWORK : CachePolicy.NETWORK_ELSE_CACHE;
		if (type == TYPE_INFORMATION) {
			YbqApiClient.getInformationDetail(this, id, cachePolicy, new DetailListener<Blog>() {
				@Override
				protected void show(Blog blog) {
					render(blog.getBlogTitle(), blog.getBlogFrom(), blog.getCreateDateStr(), blog.getBlogContent());
				}
			});
		} else {
			YbqApiClient.getNoticeDetail(this, id, cachePolicy, new DetailListener<Notice>() {
				@Override
				protected void show(Notice notice) {
					render(notice.getNoticeTitle(), notice.getNoticeFrom(), notice.getCreateDateStr(), notice.getNoticeContent());
				}
			});
		}
	}

	private void render(String title, String from, String date, String content) {
		if (updateTime != 0) {
			// The version is stored only once data has arrived to render, so a failed load never
			// marks that version as cached.
			UserPrefManager.saveLongInfo(this, versionKey, updateTime);
		}
		// Title, source and date are HTML-escaped, but the body is inserted as raw HTML. The style
		// rule scales images down to the screen width.
		String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<style>img{max-width:100%;height:auto}</style></head><body><h3>" + escape(title)
				+ "</h3><p style=\"color:#999;font-size:12px\">" + escape(from) + " " + escape(date) + "</p>"
				+ (content == null ? "" : content) + "</body></html>";
		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	private static String escape(String text) {
		// A null value becomes empty text instead of failing.
		return TextUtils.htmlEncode(text == null ? "" : text);
	}

	private abstract class DetailListener<T> extends ResponseListener<DataResponse<T>> {

		protected abstract void show(T data);

		@Override
		protected void onSuccess(DataResponse<T> response) {
			// A response that succeeds but carries no data is shown the same way as a failure,
			// using the server's message.
			if (response.success() && response.getData() != null) {
				show(response.getData());
			} else {
				mAlertView.show(response.getMsg(), R.drawable.alert_common);
			}
		}

		@Override
		protected void onFail(VolleyError error) {
			mAlertView.showNetErr();
		}

		@Override
		protected void onFinish() {
			// Hides the loading view once the request has finished, whatever its outcome.
			mLoadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
