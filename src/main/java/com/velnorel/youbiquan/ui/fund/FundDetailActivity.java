/*
 * Shows one fund by loading its web page into a WebView while also fetching the fund record
 * through YbqApiClient, which sets the appointment button and toolbar title. initStatus fills
 * fundId, fundName and isRecruitFinished from the Intent, and initView, initNavigationBar and
 * initData read those fields, so it has to run before them. A broadcast with action
 * "action_fund_order_success" fetches the record again so the button can switch to its booked
 * state. Inside the WebView, tapped links open in CommonBrowserActivity and downloads go to an
 * external viewer. After each page load, an injected script sends image taps through the
 * "imagelistner" bridge to ShowPicsActivity.
 */
package com.velnorel.youbiquan.ui.fund;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.model.ImageModel;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.ShowPicsActivity;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.BizFund;

import java.util.ArrayList;

/**
 * 基金详情
 */
public class FundDetailActivity extends SwipeBackActivity {

    /**
     * Intent extra key for the recruit-finished flag. The id and name keys are inline literals,
     * and they must match exactly between enterActivity and initStatus.
     */
    private static final String EXTRA_IS_RECRUIT_FINISHED = "extra_is_recruit_finished";

    private long fundId; //基金Id
    private String fundName;//基金名称

    @ViewInject(R.id.fund_appointment_btn)
    private TextView fundAppointmentBtn;

    @ViewInject(R.id.loading_view)
    private View mLoadingView;

    @ViewInject(R.id.webView)
    private WebView mWebView;

    /**
     * When true, the appointment button stays invisible, and the fund-detail response never
     * changes its text, state or visibility.
     */
    private boolean isRecruitFinished = false;//已经满足募资预约数

    /**
     * 基金详情入口
     */
    public static void enterActivity(Context context, long fundId, String fundName) {
        // Default entry: the fund is treated as still recruiting, and no NEW_TASK flag is set.
        enterActivity(context, fundId, fundName, false, false);
    }

    public static void enterActivity(Context context, long fundId, String fundName, boolean isRecruitFinished, boolean isAddFlag) {
        Intent mIntent = new Intent(context, FundDetailActivity.class);
        mIntent.putExtra("extra_fund_id", fundId);
        mIntent.putExtra("extra_fund_name", fundName);
        mIntent.putExtra(EXTRA_IS_RECRUIT_FINISHED, isRecruitFinished);
        if (isAddFlag) {
            // Lets callers start this screen from a non-Activity context, which Android otherwise
            // refuses.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fund_detail;
    }

    @Override
    protected boolean initStatus() {
        // A missing extra gives fundId 0, and that value is still used in both the page URL and
        // the API request.
        this.fundId = getIntent().getLongExtra("extra_fund_id", 0);
        this.fundName = getIntent().getStringExtra("extra_fund_name");
        this.isRecruitFinished = getIntent().getBooleanExtra(EXTRA_IS_RECRUIT_FINISHED, false);
        return true;
    }

    @Override
    protected void initView() {
        // Fills the @ViewInject fields, so it must run before any of them is used here or in later
        // callbacks.
        ViewUtils.inject(this);
        if (isRecruitFinished) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            fundAppointmentBtn.setVisibility(View.INVISIBLE);
        } else {
            fundAppointmentBtn.setVisibility(View.VISIBLE);
        }

        initWebView(mWebView);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        // This title is only a placeholder, because a successful fund response replaces it with
        // the server's fund name.
        if (!TextUtils.isEmpty(fundName)) {
            toolbar.setExtendsTitle(fundName);
        } else {
            toolbar.setExtendsTitle("基金详情");
        }
    }

    @Override
    protected void initEvent() {
        fundAppointmentBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        // The long fundId fills %d, so fundId 12 gives a path ending in /funds/12. The loading
        // view shown just above is hidden again in onPageFinished.
        String fundUrl = String.format("http://www.fund-site.example/ybq-web/index.html#/funds/%d", fundId);
        mWebView.loadUrl(fundUrl);
        loadFundDetail();
    }

    private void loadFundDetail() {
        YbqApiClient.getFundDetail(this, fundId, new ResponseListener<DataResponse<BizFund>>() {

            @Override
            protected void onSuccess(DataResponse<BizFund> response) {
                // On a non-success response nothing changes, and the button keeps the state set in
                // initView.
                if (response.success()) {
                    BizFund bizFund = response.getData();
                    // An already-ordered fund shows "已预约" with the button disabled, so the same
                    // fund cannot be booked twice from here. Otherwise the button is enabled as
                    // "立即预约".
                    if (!isRecruitFinished) {
                        if (bizFund.isOrdered()) {
                            fundAppointmentBtn.setText("已预约");
                            fundAppointmentBtn.setEnabled(false);
                        } else {
                            fundAppointmentBtn.setText("立即预约");
                            fundAppointmentBtn.setEnabled(true);
                        }
                        fundAppointmentBtn.setVisibility(View.VISIBLE);
                    }

                    // The server's fund name overrides the name passed in through the Intent.
                    toolbar.setExtendsTitle(bizFund.getFund().getFundName());
                }
            }

        });
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Reloads after an order succeeds elsewhere, so that isOrdered now turns the button into
        // its disabled booked state.
        if ("action_fund_order_success".equals(intent.getAction())) {
            loadFundDetail();
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        // Registers the same action string that doReceiver compares against; the two must stay
        // identical.
        intentFilter.addAction("action_fund_order_success");

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fund_appointment_btn: {
                // Opens the fund agreement page in CommonBrowserActivity, passing along the fund
                // id and name together with an article URL.
                CommonBrowserActivity.enterActivityForFundAgreement(this, fundId, fundName,
                        String.format("http://www.fund-site.example/frontend/static/article/%d", 169));
            }
            break;

            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final WebView mWebView) {

        mWebView.setVerticalScrollbarOverlay(true);

        WebSettings webSettings = mWebView.getSettings();

        // Application cache is off and the cache mode is LOAD_NO_CACHE, so the page is always
        // fetched fresh. DOM storage stays on for the page's own scripts.
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setGeolocationEnabled(true);

        webSettings.setLoadsImagesAutomatically(true);

        String ua = webSettings.getUserAgentString();
        // Adds " Ybq/" plus the app's version name to the stock user agent, so the page can tell
        // it is running inside the app.
        webSettings.setUserAgentString(ua + " Ybq/" + AndroidUtils.getAppVersionName(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the "searchBoxJavaBridge_" object that older WebViews register by
            // themselves. The SDK check is needed because removeJavascriptInterface only exists
            // from API 11.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // The name "imagelistner" must match window.imagelistner in the script injected by
        // addImageClickListner.
        mWebView.addJavascriptInterface(new ImgClickJavascriptInterface(FundDetailActivity.this), "imagelistner");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                L.i("onLoadResource: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation inside the page opens a separate CommonBrowserActivity, and
                // returning true keeps this WebView on the fund page.
                CommonBrowserActivity.enterActivity(mActivity, 0, "", url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The script is injected only after a page finishes loading, because the img
                // elements exist only then. It runs again on every finished load.
                mLoadingView.setVisibility(View.GONE);
                addImageClickListner(mWebView);
            }
        });

        // 网页请求地理位置权限时仅允许基金站点来源
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // A null origin, or a host other than the fund site, is denied. The third
                // argument, false, means the decision is not remembered for later requests.
                Uri originUri = origin != null ? Uri.parse(origin) : null;
                boolean trusted = originUri != null && "www.fund-site.example".equals(originUri.getHost());
                callback.invoke(origin, trusted, false);
            }
        });

        // 添加文件下载监听
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Empty URLs are ignored. resolveActivity prevents startActivity from throwing
                // when no app can view the URI, and a toast is shown instead.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                    if (mIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mIntent);
                    } else {
                        ToastUtils.showMsgByShort(mActivity, "你的浏览器不支持下载");
                    }
                }
            }
        });
    }

    // 注入js函数监听
    private void addImageClickListner(WebView webView) {
        // For every img the script sets an onclick handler. On a tap, the handler collects the src
        // of all images in document order and calls openImage with the tapped src and that array.
        String jsStr = "javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    " +
                "objs[i].onclick=function()  " +
                "    {  " +
                "     var arr = new Array(); " +
                "     for(var j=0; j < objs.length;j++) { " +
                "         arr[j] = objs[j].src " +
                "     }  " +
                "      window.imagelistner.openImage(this.src, arr);  " +
                "    }  " +
                "}" +
                "})()";
        // Loading a javascript: URL runs the script in the current page without navigating away.
        webView.loadUrl(jsStr);
    }

    private class ImgClickJavascriptInterface {

        private Context context;

        public ImgClickJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img, String[] imgAry) {
            // A null array or an empty tapped src is ignored, and nothing is opened.
            if (imgAry != null && !TextUtils.isEmpty(img)) {
                int curPos = 0;
                ArrayList<ImageModel> imgs = new ArrayList<ImageModel>();
                for (int i = 0; i < imgAry.length; i++) {
                    // curPos ends at the last matching index and stays 0 if nothing matches. For
                    // example, with [a, b, a] and a tap on a, curPos becomes 2.
                    if (img.equals(imgAry[i])) {
                        curPos = i;
                    }
                    ImageModel model = new ImageModel();
                    model.setUrl(imgAry[i]);
                    imgs.add(model);
                }
                // Opens the image viewer with every image on the page, starting at the tapped one.
                ShowPicsActivity.enterActivity(mActivity, imgs, curPos, null);
            }
        }

    }

}
