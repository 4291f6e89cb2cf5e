/*
 * Lists market price rows with three sort buttons and an optional timed auto-refresh. loadContent
 * reads the refresh-interval preference, then loadMarketPriceInfo cancels any earlier request and
 * fetches with the current sortBy and sortDir. Its onSuccess decides from the response whether
 * auto-refresh is wanted, and onFinish starts the repeating mRefreshRunnable once rows exist. The
 * parent calls initContent and hidePage as this page is shown or hidden; those calls, together
 * with onResume and onPause, start and stop the handler loop. The flags isShowing, isHadData,
 * isAutoRefreshing and isNeedAutoRefresh guard every start, so only one refresh loop is posted.
 * Tapping a row either adds its market to the stored id list or switches the parent pager to it.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.velnorel.common.utils.L;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.market.MarketPriceAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.utils.AutoScrollToTopUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;
import com.zx.datamodels.market.constants.MarketOrderByDef;

import java.util.List;

public class FragmentMarketList extends ListBaseFragment implements MainActivity.OnChangeListener, IFragmentShowListener {

    /**
     * Every pending refresh is posted here; removeCallbacksAndMessages(null) drops all of them at
     * once.
     */
    private Handler mHandler = new Handler();

    /**
     * Never changed in this class; initData loads only while the parent's current page equals this
     * value.
     */
    private int curPage = 0;

    /**
     * Index passed to MarketOrderByDef.ORDER_BY; together with sortDir 0, the value 0 is the state
     * the clear button resets to.
     */
    private int sortBy = 0;

    /**
     * Toggles between 0 and 1; 0 draws the collections_sort_asc icon and 1 draws
     * collections_sort_desc.
     */
    private int sortDir = 0;

    /**
     * True while mRefreshRunnable is posted; each start path checks it to avoid a second loop.
     */
    private boolean isAutoRefreshing;

    /**
     * Set when the last loadContent found no connection; initContent retries then once the device
     * is online.
     */
    private boolean isNetworkExp;
    /**
     * Becomes true once a first-page load finishes with at least one row; the timer is started
     * only after that.
     */
    private boolean isHadData;
    /**
     * Set on the first loadContent; after that, initContent resumes state instead of loading
     * again.
     */
    private boolean isInit;
    /**
     * True while the parent shows this page; hidePage clears it so onCreateViewProxy and onResume
     * do not restart the timer.
     */
    private boolean isShowing;
    /**
     * Taken from the response's auto-refresh flag, and forced false when refreshInterval is 0 or
     * below.
     */
    private boolean isNeedAutoRefresh;
    /**
     * Seconds between refreshes; multiplied by 1000 for postDelayed.
     */
    private int refreshInterval;

    private View mPageAlertLoadingView;

    private RelativeLayout container;
    /**
     * Centered spinner shown when a sort button is tapped and hidden in onFinish.
     */
    private View filterChooseLoadingView;


    private TextView sortCjeTv;
    private TextView sortSzTv;
    private TextView sortZdfTv;
    private View clearSortTv;


    private MarketPriceAdapter mAdapter;

    public static FragmentMarketList newInstance() {
        FragmentMarketList instance = new FragmentMarketList();
        return instance;
    }

    @Override
    protected void initView() {
        super.initView();
        sortCjeTv = (TextView) mainView.findViewById(R.id.sort_cje);
        sortSzTv = (TextView) mainView.findViewById(R.id.sort_sz);
        sortZdfTv = (TextView) mainView.findViewById(R.id.sort_zdf);
        clearSortTv = mainView.findViewById(R.id.clear_sort_tv);
        mPageAlertLoadingView = mainView.findViewById(R.id.page_alert_loading_view);
        container = (RelativeLayout) mainView.findViewById(R.id.container);
        // Inflated without a parent, so the layout params are built by hand below before adding it
        // to container.
        filterChooseLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.include_refresh_loading, null);
        filterChooseLoadingView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams filterLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        filterChooseLoadingView.setLayoutParams(filterLayoutLp);
        container.addView(filterChooseLoadingView);
        // Draws the sort icons for the initial state; it needs the three sort TextViews and
        // clearSortTv found above.
        switchBtnStatus();

        mAdapter = new MarketPriceAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Bottom padding of one tab-bar height keeps the alert and loading view above the tab bar.
        mPageAlertLoadingView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.tabbar_height));
        isShowing = true;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        sortCjeTv.setOnClickListener(this);
        sortSzTv.setOnClickListener(this);
        sortZdfTv.setOnClickListener(this);
        clearSortTv.setOnClickListener(this);

        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarketPriceHD marketPriceHD = mAdapter.getItem(position);
                // Rows without market info are ignored.
                if (marketPriceHD != null && marketPriceHD.getMarketInfo() != null) {
                    String marketIds;
                    // Logged-in users keep the id list in user preferences, others in common
                    // preferences, both under the same key.
                    if (UserPrefManager.isLogin(getActivity())) {
                        marketIds = UserPrefManager.getStringValue(getActivity(), "pref_market_ids");
                    } else {
                        marketIds = CommonStatusPrefManager.getStringValue(getActivity(), "pref_market_ids");
                    }
                    // An empty stored list does nothing: the market is neither added nor switched
                    // to.
                    if (!TextUtils.isEmpty(marketIds)) {
                        String[] marketIdAry = marketIds.split(",");
                        int count = 0;
                        // Ids are compared as whole strings, so 12 does not match 1. Example: for
                        // the list 1,4 and market 7, count stays 0, so 1,4,7 is saved and
                        // broadcast with 7 selected. For market 4, count is 1 and the parent pager
                        // switches to 4. The cast to FragmentCollectionsMain requires that
                        // fragment as the parent.
                        for (int i = 0; i < marketIdAry.length; i++) {
                            if (marketIdAry[i].equals(String.valueOf(marketPriceHD.getMarketInfo().getMarketId())))
                                count++;
                        }
                        if (count == 0) {
                            //添加关注
                            String saveMarketIds = marketIds + "," + IntegerUtils.parseToStr(marketPriceHD.getMarketInfo().getMarketId());
                            if (UserPrefManager.isLogin(getActivity())) {
                                UserPrefManager.saveStringInfo(getActivity(), "pref_market_ids", saveMarketIds);
                            } else {
                                CommonStatusPrefManager.saveStringInfo(getActivity(), "pref_market_ids", saveMarketIds);
                            }
                            Intent intent = new Intent("action_market_order_change");
                            intent.putExtra("tag_market_ids", saveMarketIds);
                            intent.putExtra("tag_market_selected_market", IntegerUtils.parseToInt(marketPriceHD.getMarketInfo().getMarketId()));
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else {
                            //切换到该市场
                            ((FragmentCollectionsMain)getParentFragment()).setCurrentViewPager(IntegerUtils.parseToInt(marketPriceHD.getMarketInfo().getMarketId()));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The loading view shows even when no load starts here; initContent hides it later.
        mLoadingView.setVisibility(View.VISIBLE);
        // Only the page the parent currently shows loads at once; other pages wait for
        // initContent.
        if (curPage == ((FragmentCollectionsMain) getParentFragment()).getCurrentPage()) {
            loadContent();
        }
    }

    @Override
    protected void onCreateViewProxy() {
        // When the view is recreated, the timer restarts only if data exists, the page is shown,
        // no loop is running and the server asked for refresh.
        if (isHadData && isShowing && !isAutoRefreshing && isNeedAutoRefresh) {
            mHandler.postDelayed(mRefreshRunnable, refreshInterval * 1000);
            isAutoRefreshing = true;
        }
    }

    @Override
    public void hidePage() {
        isShowing = false;
        // isShowing is cleared in every case, but the timer is stopped only after a load has
        // produced data.
        if (isInit && isHadData) {
            if (isAutoRefreshing) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    isAutoRefreshing = false;
                }
            }
        }
    }

    @Override
    protected boolean isPaging() {
        // The whole list comes in one request; updateLoad pins page to 0.
        return false;
    }

    @Override
    public void initContent() {
        isShowing = true;
        if (isInit) {
            // Content already exists, so the spinner left by initData is hidden.
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            if (isHadData && !isAutoRefreshing && isNeedAutoRefresh) {
                mHandler.postDelayed(mRefreshRunnable, refreshInterval * 1000);
                isAutoRefreshing = true;
            }
            // Retries only if the previous load ran without a network and one is available now.
            if (isNetworkExp) {
                if (NetworkUtils.isConnected(getActivity())) {
                    loadContent();
                }
            }
        } else {
            // First time shown: load now.
            loadContent();
        }
    }


    private void loadContent() {
        // isInit is set before the activity check, so a call while detached still counts as
        // initialised.
        isInit = true;
        if (getActivity() != null) {
            // Only recorded; the request below is still sent.
            if (NetworkUtils.isNotConnected(getActivity())) {
                isNetworkExp = true;
            } else {
                isNetworkExp = false;
            }
            refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "collection_refresh_interval");
            // Values 1 to 3 become 3, so the shortest period is 3000 ms; 0 or less leaves
            // auto-refresh off, and larger values stay as they are.
            if (refreshInterval > 0 && refreshInterval <= 3) {
                refreshInterval = 3;
            }
            // The first load passes cache_then_network_2 and no animation; timed refreshes pass
            // null and true.
            loadMarketPriceInfo("cache_then_network_2", false);
        }
    }


    private Request dataRequest;

    private void loadMarketPriceInfo(String cachePolicyType, final boolean isAnim) {
        // Cancelling stops a response for an older sort order from overwriting the newer one.
        if (dataRequest != null) {
            dataRequest.cancel();
        }
        dataRequest = YbqApiClient.getMarketNewestPrice(getActivity(), 0, sortBy, sortDir, cachePolicyType, new
                CustomResponseListener<DataResponse<List<MarketPriceHD>>>(mAdapter, "没有数据", R.drawable.alert_common) {
                    @Override
                    public void onSuccess(DataResponse<List<MarketPriceHD>> response) {
                        // Set before super.onSuccess hands the data to the adapter, so the adapter
                        // knows whether this update animates.
                        mAdapter.setIsAnim(isAnim);
                        super.onSuccess(response);
                        // The server's auto-refresh flag counts only when a positive interval is
                        // configured.
                        if (refreshInterval > 0) {
                            isNeedAutoRefresh = response.isAutoRefresh();
                        } else {
                            isNeedAutoRefresh = false;
                        }
                        if (!isNeedAutoRefresh) {
                            // Drops any pending refresh once auto-refresh is off.
                            mHandler.removeCallbacksAndMessages(null);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        filterChooseLoadingView.setVisibility(View.GONE);
                        // Only a first page with rows counts as data; it also starts the loop if
                        // none runs and refresh is wanted.
                        if (page == 0 && mAdapter.getCount() > 0) {
                            isHadData = true;
                            if (refreshInterval > 0) {
                                if (!isAutoRefreshing && isNeedAutoRefresh) {
                                    isAutoRefreshing = true;
                                    mHandler.postDelayed(mRefreshRunnable, refreshInterval * 1000);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_price;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.page_loading_view;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same guard as onCreateViewProxy, so returning from the background restarts the timer
        // that onPause cleared.
        if (isHadData && isShowing && !isAutoRefreshing && isNeedAutoRefresh) {
            mHandler.postDelayed(mRefreshRunnable, refreshInterval * 1000);
            isAutoRefreshing = true;
        }
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // Sort changes and reloads always start from page 0, with no cache policy and no
        // animation.
        page = 0;
        loadMarketPriceInfo(null, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here lets onResume start a fresh loop.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            isAutoRefreshing = false;
        }
    }

    @Override
    public void onChange(boolean needRefresh) {

    }

    @Override
    public void onTabClick() {
        AutoScrollToTopUtils.autoScrollToTop(mListView, false);
    }

    @Override
    public void onTabDoubleClick() {
        //双击事件
        AutoScrollToTopUtils.autoScrollToTop(mListView, true);
    }

    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            L.i("Runnable-Refresh");
            // Each tick reloads with animation before it schedules the next tick.
            loadMarketPriceInfo(null, true);
            // Same clamp as loadContent. With an interval of 3 or more the runnable posts itself
            // again, e.g. 5 gives a 5000 ms delay; otherwise the loop ends and the flag is
            // cleared.
            if (refreshInterval > 0 && refreshInterval <= 3) {
                refreshInterval = 3;
            }
            if (refreshInterval >= 3) {
                mHandler.postDelayed(mRefreshRunnable, refreshInterval * 1000);
                isAutoRefreshing = true;
            } else {
                isAutoRefreshing = false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each sort button shows the spinner, updates sortBy and sortDir, then reloads from
            // page 0.
            case R.id.sort_zdf:
                filterChooseLoadingView.setVisibility(View.VISIBLE);
                reChooseSortType("marketzdf");
                updateLoad();
                break;
            case R.id.sort_cje:
                filterChooseLoadingView.setVisibility(View.VISIBLE);
                reChooseSortType("marketzcjje");
                updateLoad();
                break;
            case R.id.clear_sort_tv:
                // Skips the reload when the sort state is already 0 and 0.
                if (sortBy != 0 || sortDir != 0) {
                    filterChooseLoadingView.setVisibility(View.VISIBLE);
                    clearSort();
                    updateLoad();
                }
                break;
            case R.id.sort_sz:
                filterChooseLoadingView.setVisibility(View.VISIBLE);
                reChooseSortType("marketzshz");
                updateLoad();
                break;
            default:
                break;
        }
    }

    private void clearSort() {
        sortBy = 0;
        sortDir = 0;
        switchBtnStatus();
    }

    private void reChooseSortType(String orderBy) {
        String strOrderBy = MarketOrderByDef.ORDER_BY(sortBy);
        // Tapping the active sort again flips direction; tapping another sort selects it in
        // direction 0.
        if (orderBy.equals(strOrderBy)) {
            //相同的排序
            if (sortDir == 0) {
                sortDir = 1;
            } else if (sortDir == 1) {
                sortDir = 0;
            } else {
                sortDir = 0;
            }
        } else {
            sortBy = MarketOrderByDef.ORDER_INDEX_OF(orderBy);
            //reset status for sort direction
            sortDir = 0;
        }
        switchBtnStatus();
    }

    private void switchBtnStatus() {
        // Visible by default; only the default case below hides it.
        clearSortTv.setVisibility(View.VISIBLE);
        // The active button gets an icon for its direction and the other two get
        // collections_sort_none; a sortBy that maps to none of the three names hides the clear
        // button.
        switch (MarketOrderByDef.ORDER_BY(sortBy)) {
            case "marketzdf":
                if (sortDir == 0) {
                    sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_asc, 0);
                } else if (sortDir == 1) {
                    sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_desc, 0);
                } else {
                    sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                }
                sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
            case "marketzcjje":
                if (sortDir == 0) {
                    sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_asc, 0);
                } else if (sortDir == 1) {
                    sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_desc, 0);
                } else {
                    sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                }
                sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
            case "marketzshz":
                if (sortDir == 0) {
                    sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_asc, 0);
                } else if (sortDir == 1) {
                    sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_desc, 0);
                } else {
                    sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                }
                sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
            default:
                clearSortTv.setVisibility(View.GONE);
                sortZdfTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                sortCjeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                sortSzTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
        }
    }
}
