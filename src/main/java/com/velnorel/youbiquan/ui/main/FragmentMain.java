/*
 * Home screen that shows a pull-to-refresh list whose header is rebuilt from home-page terms
 * fetched through YbqApiClient. Each term type becomes its own header section: banners,
 * dashboards, groups, topics or trusteeship views. The banners' auto scroll is stopped in onPause
 * and restarted in onResume. Pull-to-refresh and tab-click broadcasts trigger a reload or a scroll
 * to the top. loadData depends on the views set up in initView: the loading view, alert view, list
 * and header.
 */
package com.velnorel.youbiquan.ui.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.information.InformationAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.base.BaseFragment;
import com.velnorel.youbiquan.ui.main.utils.MainUtils;
import com.velnorel.youbiquan.ui.main.widget.MainTermBannerView;
import com.velnorel.youbiquan.utils.AutoScrollToTopUtils;
import com.velnorel.youbiquan.utils.TitlePromptMonitor;
import com.velnorel.youbiquan.widget.AutoScrollViewPager;
import com.velnorel.youbiquan.widget.PageAlertView;
import com.velnorel.youbiquan.widget.TitlePromptView;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.youbiquan.widget.pullToRefresh.base.RefreshableListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Term;
import com.zx.datamodels.content.bean.entity.TermItem;
import com.zx.datamodels.content.constants.TermItemTypeDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class FragmentMain extends BaseFragment {

    /** 加载进度 */
    private View mLoadingView;
    /** 列表 */
    private PullRefreshListView mListView;
    /** 缺省页 */
    private PageAlertView mAlertView;
    /** 自定义信息提示视图 */
    private TitlePromptView mTitlePromptView;
    /** 动态变化的信息提示 */
    private TitlePromptMonitor mTitlePromptMonitor;
    /** 列表头部 */
    private LinearLayout headView;
    /** 数据适配器 */
    private InformationAdapter mAdapter;

    /**
     * Holds the most recent term list from a successful response; while it is null, a failed load
     * shows the error page.
     */
    private List<Term> terms;
    /**
     * Holds the banners currently in the header; it is created on first need and cleared on every
     * successful load, so onPause and onResume only act on live banners.
     */
    private List<MainTermBannerView> bannerViews;


    @Override
    public void onPause() {
        super.onPause();

        // Stops every banner's auto scroll while the page is hidden, skipping null banners and
        // banners without a view pager.
        if(!CollectionsUtils.isEmpty(bannerViews)){
            for(int i=0; i<bannerViews.size(); i++){
                MainTermBannerView bannerView = bannerViews.get(i);
                if(bannerView != null){
                    AutoScrollViewPager viewPager = bannerView.getViewPager();
                    if(viewPager != null){
                        viewPager.stopAutoScroll();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the auto scroll that onPause stopped, with the same null checks.
        if(!CollectionsUtils.isEmpty(bannerViews)){
            for(int i=0; i<bannerViews.size(); i++){
                MainTermBannerView bannerView = bannerViews.get(i);
                if(bannerView != null){
                    AutoScrollViewPager viewPager = bannerView.getViewPager();
                    if(viewPager != null){
                        viewPager.startAutoScroll();
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }


    @Override
    protected void initData() {
        // The loading view covers only the first load; onFinish hides it again. The first load
        // uses the "cache_then_network_2" policy, while pull-to-refresh uses "network_else_cache".
        mLoadingView.setVisibility(View.VISIBLE);
        loadData("cache_then_network_2");
    }


    private void loadData(String cachePolicyType){
        YbqApiClient.getHomePageData(getActivity(), cachePolicyType, new ResponseListener<DataResponse<List<Term>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Term>> response) {
                // Ignores responses that did not succeed, and ignores all responses once the
                // fragment has no activity, leaving the current header in place.
                if (!response.success() || getActivity() == null) {
                    return;
                }

                mAlertView.hide();

                terms = response.getData();
                // The header is cleared and rebuilt from scratch so that each refresh does not add
                // duplicate sections.
                headView.removeAllViews();
                // 旧的轮播图已从头部移除，停止其自动滚动并不再持有
                if(bannerViews != null){
                    for(MainTermBannerView oldBanner : bannerViews){
                        if(oldBanner != null && oldBanner.getViewPager() != null){
                            oldBanner.getViewPager().stopAutoScroll();
                        }
                    }
                    bannerViews.clear();
                }
                // Terms are rendered in list order; a term that is null, has null items or has an
                // unmatched type adds nothing. For example, [ADVERTISEMENT, DASHBOARD] gives a
                // banner above a dashboard row.
                if(!CollectionsUtils.isEmpty(terms)){
                    for(int i=0; i<terms.size(); i++){
                        Term term = terms.get(i);
                        if(term != null && term.getTermItems() != null){
                            List<TermItem> termItems = term.getTermItems();
                            if(TermItemTypeDef.ADVERTISEMENT.getValue().equals(term.getTermType())){
                                if(bannerViews == null){
                                    bannerViews = new ArrayList<MainTermBannerView>();
                                }
                                // Each advertisement term gets its own banner, which is tracked in
                                // bannerViews so the pause and resume handlers reach it.
                                MainTermBannerView bannerView =  new MainTermBannerView(getActivity());
                                bannerView.refreshView(termItems);
                                bannerViews.add(bannerView);
                                headView.addView(bannerView);
                            }else if(TermItemTypeDef.DASHBOARD.getValue().equals(term.getTermType())){
                                // The helper builders may return null, and then that section is
                                // left out.
                                LinearLayout dashboard = MainUtils.getDashboardLayout(getActivity(), term, 4);
                                if(dashboard!=null){
                                    headView.addView(dashboard);
                                }
                            }else if(TermItemTypeDef.GROUP.getValue().equals(term.getTermType())){
                                LinearLayout group = MainUtils.getGroupView(getActivity(), term);
                                if(group!=null){
                                    headView.addView(group);
                                }
                            }else if(TermItemTypeDef.TOPIC.getValue().equals(term.getTermType())){
                                LinearLayout topicView = MainUtils.getTopicView(getActivity(), term);
                                if(topicView!=null){
                                    headView.addView(topicView);
                                }
                            }else if(TermItemTypeDef.TRUSTEESHIP.getValue().equals(term.getTermType())){
                                LinearLayout view = MainUtils.getTrusteeshipView(getActivity(), term);
                                if(view!=null){
                                    headView.addView(view);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // The error page appears only if no data has ever loaded, so a failed refresh
                // keeps the header already shown. If the network is connected it shows the
                // server-down page; otherwise it shows the network-error page.
                if(terms == null){
                    if(NetworkUtils.isConnected(getActivity())){
                        mAlertView.showServerDown();
                    }else{
                        mAlertView.showNetErr();
                    }
                }
            }

            @Override
            protected void onFinish() {
                // Hides the initial loading view and ends the pull-to-refresh state.
                mLoadingView.setVisibility(View.GONE);
                mListView.stopUpdate();
            }
        });
    }


    @Override
    protected void addReceiver(IntentFilter filter) {
        // Subscribes to the tab bar's click broadcast, which doReceiver handles.
        filter.addAction("action_tab_current_click");
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Reacts only to clicks whose tag is "main"; a missing "is_double" extra counts as a
        // single click.
        if("action_tab_current_click".equals(intent.getAction())){
            String tag = intent.getStringExtra("tag");
            boolean isDouble = intent.getBooleanExtra("is_double", false);
            if("main".equals(tag)){
                if(isDouble){
                    onTabDoubleClick();
                }else{
                    onTabClick();
                }
            }
        }
    }


    @Override
    protected void initView() {
        mLoadingView = mainView.findViewById(R.id.loading_view);
        mAlertView = (PageAlertView) mainView.findViewById(R.id.alert);
        mListView = (PullRefreshListView) mainView.findViewById(R.id.listView);

        // A bottom padding equal to the tab bar height, with clipping turned off, lets the last
        // rows scroll clear of the tab bar while content still draws beneath it.
        mListView.setClipToPadding(false);
        mListView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.tabbar_height));

        // Pulling the list reloads the data with the "network_else_cache" policy.
        mListView.setOnUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {
            @Override
            public void onUpdateStart() {
                loadData("network_else_cache");
            }

            @Override
            public void onUpdateFinish() {

            }
        });


        // The header is added before setAdapter, which older ListView versions require.
        initHeadView();

        // 信息提示
        mTitlePromptView = (TitlePromptView) mainView.findViewById(R.id.titlePromptView);
        mTitlePromptMonitor = new TitlePromptMonitor(getActivity(), mTitlePromptView);
        // The monitor starts here and is released in onDestroy.
        mTitlePromptMonitor.monitor();

        mAdapter = new InformationAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }


    private void initHeadView() {
        headView = new LinearLayout(getActivity());
        // Uses AbsListView layout parameters because the layout is added to the list as a header
        // view.
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
        headView.setOrientation(LinearLayout.VERTICAL);
        headView.setBackgroundColor(getResources().getColor(R.color.page_bg));
        mListView.addHeaderView(headView);
    }


    @Override
    protected void initNavigationBar() {
        String appName = getResources().getString(R.string.app_name);
        toolbar.setExtendsTitle("  "+appName, mListView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the monitor started in initView.
        if (mTitlePromptMonitor != null) {
            mTitlePromptMonitor.release();
        }
    }


    /** 正常点击 */
    public void onTabClick() {
        // A single click passes false to autoScrollToTop, and onTabDoubleClick passes true.
        AutoScrollToTopUtils.autoScrollToTop(mListView, false);
    }

    /** 双击 */
    public void onTabDoubleClick() {
        AutoScrollToTopUtils.autoScrollToTop(mListView, true);
    }
}
