/*
 * Shows one market's sortable list of MarketPriceDT rows, fetched in pages through
 * YbqApiClient.getCollectionList with the current market, sortBy and sortDir. Loading is deferred:
 * initData loads only when this fragment is the parent's current page, and otherwise initContent
 * triggers the first load via loadContent. After the first page arrives, and if the server allows
 * it, mHandler posts mRefreshRunnable. That runnable re-requests the pages under the visible rows
 * and splices matching results into the adapter, then reposts itself. The lifecycle hooks,
 * initContent and hidePage start and stop this chain, with isAutoRefreshing guarding against a
 * second chain. The sort buttons and the popup menu change sortBy/sortDir and reload through
 * updateLoad.
 */
package com.velnorel.youbiquan.ui.market;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.market.CollectionAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.model.market.CollectionsSortPopupWindowModel;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.utils.AutoScrollToTopUtils;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.utils.view.ListMenuPopupWindow;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.constants.StockOrderByDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选-详细列表Fragment
 */
public class FragmentCollectionList extends ListBaseFragment implements MainActivity.OnChangeListener, IFragmentShowListener {
    /**
     * Runs when the page is shown. After the first load it hides the loading view and restarts
     * auto refresh if rows exist and the server enabled it. It reloads if the previous load found
     * no connection and one is available now. Before the first load it simply loads.
     */
    @Override
    public void initContent() {
        isShowing=true;
        if(isInit){
            if(mLoadingView != null){
                mLoadingView.setVisibility(View.GONE);
            }
            if(isHadData){
                if(!isAutoRefreshing && isNeedAutoRefresh){
                    // The interval is in seconds, so 5 becomes a 5000 ms delay.
                    mHandler.postDelayed(mRefreshRunnable, refreshInterval*1000);
                    isAutoRefreshing = true;
                }
            }
            if(isNetworkExp && NetworkUtils.isConnected(getActivity())){
                loadContent();
            }
        }else {
           loadContent();
        }
    }

    /**
     * Setting isInit first makes later initContent calls take the resume path. The network state
     * is recorded so initContent can retry after an offline start, and the interval is read from
     * prefs before loading.
     */
    private void loadContent() {
        isInit = true;
        if(getActivity() != null){
            if(NetworkUtils.isNotConnected(getActivity())){
                isNetworkExp = true;
            }else {
                isNetworkExp = false;
            }

            refreshInterval = CommonStatusPrefManager.getIntValue(getActivity(), "collection_refresh_interval");
            // Raises small positive intervals to 3 seconds, so 1 or 2 become 3. Zero or a negative
            // value is kept and disables auto refresh, because the loadData callbacks require
            // refreshInterval > 0.
            if(refreshInterval > 0 && refreshInterval <=3){
                refreshInterval = 3;
            }

            loadData("cache_then_network_2");
        }
    }

    @Override
    public void hidePage() {
        isShowing=false;
        if(isInit // 延迟初始化条件
           && isHadData  // 页面有数据才自动刷新
           && isAutoRefreshing
           && mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            isAutoRefreshing = false;
        }
    }

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String CUR_PAGE = "cur_page";
    private static final String MARKET = "market";



    private RelativeLayout container;
    private ListMenuPopupWindow mListMenuPopupWindow;
    private CollectionAdapter mAdapter;
    /**
     * Taken from the response's isAutoRefresh flag, but only when refreshInterval > 0; it gates
     * every place that posts mRefreshRunnable.
     */
    private boolean isNeedAutoRefresh;

    /**
     * This fragment's index among the parent's pages; initData compares it with the parent's
     * current page.
     */
    private int curPage;
    @ViewInject(R.id.page_alert_loading_view)
    private View mPageAlertLoadingView;
    /**
     * 重新选择排序方式Loading View
     */
    private View filterChooseLoadingView;
    @ViewInject(R.id.sort_code)
    private TextView sortByCodeBtn;
    @ViewInject(R.id.sort_zdf)
    private TextView sortByZdfBtn;
    @ViewInject(R.id.sort_newestprice_btn)
    private View sortByNewestPriceBtn;
    @ViewInject(R.id.sort_newestprice_tv)
    private TextView sortByNewestPriceTv;
    @ViewInject(R.id.sort_newestprice_arrow)
    private ImageView sortNewestPriceArrowView;
    /**
     * 是否初始化数据
     */
    private boolean isInit;

    /**
     * True while a refresh is believed to be posted; every post is guarded by it so only one
     * refresh chain runs.
     */
    private boolean isAutoRefreshing;
    private Handler mHandler = new Handler();
    /**
     * 大盘刷新间隔。单位：秒
     */
    private int refreshInterval;
    /**
     * Converts the first and last visible positions to page indices, cancels the previous tick's
     * requests and refreshes those pages. It then reposts itself while the interval allows.
     * Example: with pageSize 20 and visible positions 15..27, pages 0 and 1 are both refreshed;
     * positions 3..12 refresh page 0 once.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // 刷新首个和末个可见项所在的页
            int firstPosition = mListView.getFirstVisiblePosition();
            int lastPosition = mListView.getLastVisiblePosition();
            int firstVisiblePage = getNeedRefreshPage(firstPosition);
            int lastVisiblePage = getNeedRefreshPage(lastPosition);
            L.i("refresh---first:" + firstPosition + "-last:" + lastPosition + "-topPage:" + firstVisiblePage + "-downPage:"+ lastVisiblePage+ "-requestList:"+refreshRequestList.size());

            // Only this tick's requests stay tracked; any from the previous tick that are still
            // pending are cancelled first.
            for (int i = 0; i < refreshRequestList.size(); i++) {
                refreshRequestList.get(i).cancel();
            }
            refreshRequestList.clear();

            refreshData(firstVisiblePage);
            if(firstVisiblePage != lastVisiblePage){
                refreshData(lastVisiblePage);
            }

            if(refreshInterval > 0 && refreshInterval <=3){
                refreshInterval = 3;
            }
            // After the clamp above, any positive interval is at least 3, so this behaves as
            // refreshInterval > 0; otherwise the chain ends here.
            if(refreshInterval >=  3){
                mHandler.postDelayed(mRefreshRunnable, refreshInterval*1000);
                isAutoRefreshing = true;
            }else {
                isAutoRefreshing = false;
            }
        }
    };
    /**
     * 市场
     */
    private int market;
    /**
     * 列表的数据条数大小，供侦听滚动更新时使用。
     */
    private int pageSize;
    /**
     * True when the last loadContent found no connection.
     */
    private boolean isNetworkExp;
    /**
     * Set once the first page has returned at least one row; refresh is only started when this is
     * true.
     */
    private boolean isHadData;
    /**
     * Set by initContent and initView, cleared by hidePage.
     */
    private boolean isShowing;
    /**
     * Sort by: 列表排序种类
     */
    private int sortBy = 0;
    /**
     * Sort Order: 列表排序方式
     */
    private int sortDir = 0;

    /***
     * 实例化对象
     *
     * @param curPage  当前页索引
     * @param market 市场
     */
    public static FragmentCollectionList newInstance(int curPage, int market) {

        // The values travel in the arguments Bundle, so they are available again in onCreate when
        // the fragment is recreated.
        FragmentCollectionList fragmentCollectionList = new FragmentCollectionList();
        Bundle bundle = new Bundle();
        bundle.putInt(CUR_PAGE, curPage);
        bundle.putInt(MARKET, market);
        fragmentCollectionList.setArguments(bundle);
        return fragmentCollectionList;
    }
    /**
     * Requests issued by the latest refresh tick, kept so the next tick can cancel them.
     */
    private List<Request> refreshRequestList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, curPage and market stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            curPage = bundle.getInt(CUR_PAGE);
            market = bundle.getInt(MARKET);
        }
    }

    @Override
    protected void onCreateViewProxy() {
        if(isHadData){
            if(isShowing){
                if(!isAutoRefreshing && isNeedAutoRefresh){
                    mHandler.postDelayed(mRefreshRunnable, refreshInterval*1000);
                    isAutoRefreshing = true;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_list;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.page_loading_view;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before switchBtnStatus and the other uses of @ViewInject fields, which are null
        // until injected.
        ViewUtils.inject(this,mainView);

        container = (RelativeLayout) mainView.findViewById(R.id.container);
        // Centered overlay shown while a sort change reloads; hidden again in loadData's onFinish.
        filterChooseLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.include_refresh_loading, null);
        filterChooseLoadingView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams filterLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        filterChooseLoadingView.setLayoutParams(filterLayoutLp);
        container.addView(filterChooseLoadingView);
        switchBtnStatus();
        mAdapter = new CollectionAdapter(getActivity(),1);
        mListView.setAdapter(mAdapter);
        // Bottom padding of the tab bar's height lifts the page alert above the tab bar.
        mPageAlertLoadingView.setPadding(0,0,0,getResources().getDimensionPixelSize(R.dimen.tabbar_height));
        isShowing = true;
    }

    @Override
    protected void initData() {
        // The loading view is shown for every page, but only the parent's current page loads now;
        // the others wait for initContent. The cast assumes the parent is a
        // FragmentCollectionsMain.
        mLoadingView.setVisibility(View.VISIBLE);
        if(curPage == ((FragmentCollectionsMain) getParentFragment()).getCurrentPage()){
            loadContent();
        }
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        sortByCodeBtn.setOnClickListener(this);
        sortByNewestPriceBtn.setOnClickListener(this);
        sortByZdfBtn.setOnClickListener(this);
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 跳转到自选-详情页面
                 */
                MarketPriceDT item = mAdapter.getItem(position);
                // Opens the detail screen for the tapped row, using its code, market and name.
                CollectionsDetailActivity.enterActivity(getActivity(),item.getStockCode(),item.getMarket().intValue(),item.getStockName());
            }
        });
    }

    /**
     * Requests a page with the given mode: loadContent passes "cache_then_network_2", updateLoad
     * "network_else_cache" and loadMore null. The listener also receives the adapter plus the
     * empty-list text and icon.
     */
    private void loadData(String mode) {
        YbqApiClient.getCollectionList(market,sortBy,sortDir, page,pos, mode, new CustomResponseListener<DataResponse<List<MarketPriceDT>>>(mAdapter,"还没有数据", R.drawable.alert_common) {

            @Override
            public void onSuccess(DataResponse<List<MarketPriceDT>> response) {
                super.onSuccess(response);
                // Auto refresh needs both a positive local interval and the server's flag.
                if(refreshInterval > 0){
                    isNeedAutoRefresh = response.isAutoRefresh();
                }else {
                    isNeedAutoRefresh = false;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                filterChooseLoadingView.setVisibility(View.GONE);

                // Only a first-page result with rows starts refresh and fixes pageSize, so later
                // loadMore pages leave pageSize unchanged. Example: a first page of 20 rows sets
                // pageSize 20.
                if(page == 0 && mAdapter.getCount() > 0){
                    isHadData = true;
                    if(refreshInterval > 0 && !isAutoRefreshing && isNeedAutoRefresh){
                        isAutoRefreshing = true;
                        pageSize = mAdapter.getCount();
                        mHandler.postDelayed(mRefreshRunnable, refreshInterval*1000);
                    }
                }
            }
        });
    }

    /**
     * 获取需要刷新请求的当前页
     *
     * @param curPosition 当前显示的Item索引
     */
    private int getNeedRefreshPage(int curPosition) {
        // Returns -1 until pageSize is known or while the list is empty; refreshData ignores
        // negative pages. Example: position 45 with pageSize 20 gives page 2.
        int count = mAdapter.getCount();
        if(pageSize != 0 && count > 0){
            return curPosition / pageSize;
        }
        return -1;
    }
    /**
     * 支持局部页数刷新
     * @param page
     */
    private void refreshData(final int page){
        // Fetches one page with a null mode and, on success, replaces that page's rows in place.
        // The returned Request is tracked so the next tick can cancel it.
        if(page < 0){
            return;
        }
        Request request = YbqApiClient.getCollectionList(market, sortBy,sortDir, page,pos, null, new ResponseListener<DataResponse<List<MarketPriceDT>>>(){

            @Override
            protected void onSuccess(DataResponse<List<MarketPriceDT>> response) {
                if (response.success()) {
                    List<MarketPriceDT> list = response.getData();
                    if(refreshInterval > 0){
                        isNeedAutoRefresh = response.isAutoRefresh();
                    }else {
                        isNeedAutoRefresh = false;
                    }

                    // The server can switch refresh off mid-session; clearing mHandler drops the
                    // runnable that the current tick already reposted.
                    if(!isNeedAutoRefresh){// 关闭自动刷新
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    // 更新到数据列表集合
                    if(!CollectionsUtils.isEmpty(list)){
                        // Example: page 1, pageSize 20 and 20 returned rows give start 20 and end
                        // 40. The rows are replaced only if the adapter holds at least 40 rows and
                        // its rows at 20 and 39 have the same ids as the first and last returned
                        // rows. Otherwise, for instance after a sort or reload, the response is
                        // dropped.
                        int start = page * pageSize;
                        int end = start + list.size();
                        List<MarketPriceDT> items = mAdapter.getItems();
                        try{
                            L.i("start: "+start + "--end: "+end + "--count: "+mAdapter.getCount());
                            if (mAdapter.getCount() > start && mAdapter.getItem(start).getMarketPriceDTId().equals(list.get(0).getMarketPriceDTId())&&
                                    mAdapter.getCount() >= end && mAdapter.getItem(end -1).getMarketPriceDTId().equals(list.get(list.size()-1).getMarketPriceDTId())) {
                                // The new list is the rows before start, then the fresh rows, then
                                // any rows from end onward.
                                List<MarketPriceDT> datas = new ArrayList<MarketPriceDT>();

                                datas.addAll(items.subList(0, start));
                                datas.addAll(list);
                                if (items.size() > end) {
                                    datas.addAll(items.subList(end, mAdapter.getCount()));
                                }

                                mAdapter.clear();
                                mAdapter.addItems(datas);
                                mAdapter.setIsAnim(true);
                                mAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) ;
        refreshRequestList.add(request);
    }
    @Override
    protected void loadMore() {
        super.loadMore();
        loadData(null);
    }

    @Override
    protected void updateLoad() {
        // Reloads from the network first; used after each sort change.
        super.updateLoad();
        loadData("network_else_cache");
    }

    @Override
    public void onChange(boolean needRefresh) {

    }

    @Override
    public void onTabClick() {
        // A single tap scrolls to the top with false, a double tap with true.
        AutoScrollToTopUtils.autoScrollToTop(mListView,false);
    }

    @Override
    public void onTabDoubleClick() {
        AutoScrollToTopUtils.autoScrollToTop(mListView,true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            isAutoRefreshing = false;
        }
    }

    @Override
    public void onResume() {
        // Restarts refresh under the same conditions as onCreateViewProxy; onPause below stops it.
        super.onResume();
        if(isHadData){
            if(isShowing){
                if(!isAutoRefreshing && isNeedAutoRefresh){
                    mHandler.postDelayed(mRefreshRunnable, refreshInterval*1000);
                    isAutoRefreshing = true;
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            isAutoRefreshing = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sort_code:
                filterChooseLoadingView.setVisibility(View.VISIBLE);
                reChooseSortType("stockCode");
                if(mListMenuPopupWindow != null){
                    mListMenuPopupWindow.clearSelectedStatus();
                }
                updateLoad();
                break;
            case R.id.sort_zdf:
                filterChooseLoadingView.setVisibility(View.VISIBLE);
                reChooseSortType("stockZdf");
                if(mListMenuPopupWindow != null){
                    mListMenuPopupWindow.clearSelectedStatus();
                }
                updateLoad();
                break;
            case R.id.sort_newestprice_btn:
                showNewestPricePopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Tapping the column already in use flips sortDir (0 to 1, 1 to 0, any other value to 0);
     * another column is selected with sortDir 0. Example: with sortBy on "stockCode" and sortDir
     * 0, tapping code again gives sortDir 1.
     */
    private void reChooseSortType(String orderBy) {
        String strOrderBy = StockOrderByDef.ORDER_BY(sortBy);
        if (orderBy.equals(strOrderBy)) {
            if (sortDir == 0) {
                sortDir = 1;
            } else if (sortDir == 1) {
                sortDir = 0;
            }else{
                sortDir = 0;
            }
        } else {
            sortBy = StockOrderByDef.ORDER_INDEX_OF(orderBy);
            sortDir = 0;
        }
        switchBtnStatus();
    }

    /**
     * At most one of the two buttons shows a direction icon: the asc icon for 0, the desc icon for
     * 1, and none otherwise. When the sort comes from the popup's options, the default branch
     * clears both buttons.
     */
    private void switchBtnStatus() {
        switch (StockOrderByDef.ORDER_BY(sortBy)) {
            case "stockCode":
                if (sortDir == 0) {
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_asc, 0);
                }else if(sortDir == 1) {
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_desc, 0);
                }else {
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                }
                sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
            case "stockZdf":
                if (sortDir == 0) {
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_asc, 0);
                }else if(sortDir == 1) {
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_desc, 0);
                }else {
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                }
                sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
            default:
                sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
        }
    }

    /**
     * 显示切换"最新价"排序PopupWindow
     */
    private void showNewestPricePopupWindow() {
        initNewestPricePopupWindow();
        if (mListMenuPopupWindow.isShowing()) {
            mListMenuPopupWindow.dismiss();
        } else {
            // Measured first so getContentWidth returns the popup's width for the offset below.
            mListMenuPopupWindow.measureContentView();
            int popupArrowRightMargin =  ((LinearLayout.LayoutParams)mListMenuPopupWindow.getUpArrowIv().getLayoutParams()).rightMargin;
            // Centers the popup's up arrow under the anchor arrow. The anchor's center is width/2
            // from its left, and the popup's arrow center is contentWidth - rightMargin -
            // arrowWidth/2 from the popup's left. Example: anchor 20, content 200, margin 10,
            // arrow 16 gives 10 - 200 + 10 + 8 = -172, which places the arrow's center at -172 +
            // 182 = 10.
            int offsetX = sortNewestPriceArrowView.getWidth() / 2 - mListMenuPopupWindow.getContentWidth() + popupArrowRightMargin + mListMenuPopupWindow.getUpArrowIvWidth() /2;
            mListMenuPopupWindow.showAsDropDown(sortNewestPriceArrowView, offsetX,6);
            // Flips the anchor arrow while the popup is open; the dismiss listener rotates it
            // back.
            ObjectAnimator.ofFloat(sortNewestPriceArrowView,"rotation",0,180).setDuration(200).start();
        }
    }

    /**
     * PopupWindow列表显示数据
     */
    private List<CollectionsSortPopupWindowModel> listPopupWinModels;

    /**
     * 创建PopupWindow，并初始化内容列表，及相应点击事件
     */
    private void initNewestPricePopupWindow() {
        // Builds the popup once and reuses it. It offers four entries: "最新价" ascending and
        // descending, then "市值" ascending and descending, each carrying its StockOrderByDef index.
        if(mListMenuPopupWindow == null){
            listPopupWinModels = new ArrayList<>();
            CollectionsSortPopupWindowModel listPopupWinModel1 = getCollectionsSortPopupWindowModel("最新价", StockOrderByDef.ORDER_INDEX_OF("stockzxj"), 0);

            listPopupWinModels.add(listPopupWinModel1);
            CollectionsSortPopupWindowModel listPopupWinModel2 = getCollectionsSortPopupWindowModel("最新价", StockOrderByDef.ORDER_INDEX_OF("stockzxj"), 1);
            listPopupWinModels.add(listPopupWinModel2);

            CollectionsSortPopupWindowModel listPopupWinModel3 = getCollectionsSortPopupWindowModel("市值", StockOrderByDef.ORDER_INDEX_OF("stock_total_price"), 0);
            listPopupWinModels.add(listPopupWinModel3);
            CollectionsSortPopupWindowModel listPopupWinModel4 = getCollectionsSortPopupWindowModel("市值", StockOrderByDef.ORDER_INDEX_OF("stock_total_price"),1);
            listPopupWinModels.add(listPopupWinModel4);


            mListMenuPopupWindow = new ListMenuPopupWindow(getActivity(),listPopupWinModels, DipUtils.dip2px(getActivity(),5));
            mListMenuPopupWindow.setOnClickPopupWindowListener(new ListMenuPopupWindow.OnClickPopupWindowListener() {
                @Override
                public void clickItem(int position) {
                    // Positions map straight to listPopupWinModels, so the popup must list the
                    // entries in the same order.
                    CollectionsSortPopupWindowModel collectionsSortPopupWindowModel = listPopupWinModels.get(position);
                    // Applies the chosen entry's sort directly, updates the button label and
                    // reloads with the overlay shown.
                    sortBy = collectionsSortPopupWindowModel.getSortBy();
                    sortDir = collectionsSortPopupWindowModel.getSortOrder();
                    switchBtnStatus();
                    sortByNewestPriceTv.setText(collectionsSortPopupWindowModel.getTitle());
                    filterChooseLoadingView.setVisibility(View.VISIBLE);
                    updateLoad();

                }
            });
            mListMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ObjectAnimator.ofFloat(sortNewestPriceArrowView,"rotation",180,0).setDuration(200).start();
                }
            });
        }
    }

    /**
     * Builds one popup entry. sortOrder 0 uses the up-arrow bitmap as decoded, 1 uses it rotated
     * 180 degrees, and any other value gets no icon.
     */
    private CollectionsSortPopupWindowModel getCollectionsSortPopupWindowModel(String title,int sortBy,int sortOrder){
        CollectionsSortPopupWindowModel listPopupWinModel = new CollectionsSortPopupWindowModel();
        listPopupWinModel.setTitle(title);
        listPopupWinModel.setSortBy(sortBy);
        listPopupWinModel.setSortOrder(sortOrder);
        if(sortOrder == 0){
            Bitmap upArrowBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.collections_sort_up_arrow);
            listPopupWinModel.setRightIcon(upArrowBitmap);
        }else if(sortOrder == 1){
            Bitmap upArrowBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.collections_sort_up_arrow);
            Matrix matrix = new Matrix();
            matrix.setRotate(180);
            Bitmap downArrowBitmap = Bitmap.createBitmap(upArrowBitmap ,0,0,upArrowBitmap.getWidth(),upArrowBitmap.getHeight(),matrix,true);
            listPopupWinModel.setRightIcon(downArrowBitmap);
        }
        return listPopupWinModel;
    }
}
