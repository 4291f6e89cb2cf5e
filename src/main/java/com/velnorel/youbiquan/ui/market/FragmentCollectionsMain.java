/*
 * Shows a tab strip and a swipeable pager with one page per followed market, plus a slide-down
 * overlay for editing that list. The full market list comes from YbqApiClient with a
 * cache-else-network policy. Followed ids come from user prefs when logged in and from common
 * prefs otherwise, and MarketUtils turns them into mFollowMarketList. fragmentAry is resized to
 * that list on every reload, so the adapter count and the page fragments follow it. Broadcasts
 * either refresh the pager at once, or set isNeedRefreshViewPager so that onResume refreshes it
 * later; isAniming and isEditing keep the overlay's open and close animations from overlapping.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.model.market.BisMarketModel;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.BaseFragment;
import com.velnorel.youbiquan.ui.market.utils.MarketUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.TitlePromptMonitor;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.CustomViewPager;
import com.velnorel.youbiquan.widget.PageAlertView;
import com.velnorel.youbiquan.widget.PagerTabView;
import com.velnorel.youbiquan.widget.TitlePromptView;
import com.velnorel.youbiquan.widget.toolbar.CustomToolbar;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Market;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 行情主界面
 */
public class FragmentCollectionsMain extends BaseFragment implements IContainEditFragment {
    /**
     * Bound to mViewPager in initView and given the index to show after every data change.
     */
    @ViewInject(R.id.pagerTabView)
    private PagerTabView pagerTabView;
    @ViewInject(R.id.viewpager)
    private CustomViewPager mViewPager;
    /**
     * Created in initView; its page count is the length of fragmentAry.
     */
    private ViewPagerAdapter mAdapter;
    /**
     * Shows an add-market prompt when no market is followed; clicking it opens the edit overlay
     * once markets are loaded and no edit is open.
     */
    @ViewInject(R.id.main_alertView)
    private PageAlertView mAlertView;

    /**
     * Clicks on this view go to onClick, which opens the edit overlay.
     */
    @ViewInject(R.id.more_arrow_layout)
    private View moreArrowLayout;

    /**
     * 该页面所有交易所的列表
     */
    private ArrayList<Market> allMarkets = new ArrayList<>();

    /**
     * 当前关注的交易所列表
     */
    private ArrayList<BisMarketModel> mFollowMarketList = new ArrayList<>();

    /**
     * 点击当前关注的列表tab 所显示的fragment
     */
    private SoftReference<Fragment>[] fragmentAry;
    /** 该页面 是否处于展示状态 */
    private boolean isShowing;

    /** 该页面是否需要刷新 */
    private boolean isNeedRefreshViewPager;

    /**
     * Holds the edit fragment; it is set INVISIBLE after the close animation and VISIBLE after the
     * open animation.
     */
    @ViewInject(R.id.edit_market_container)
    private FrameLayout editMarketFragmentContainer;
    /**
     * Built on the first open with allMarkets, then reused on later opens through updateData.
     */
    private FragmentEditMarkets fragmentEditMarkets;

    /** 是否在展示编辑交易所列表框 */
    private boolean isEditing;

    /**是否 正在 执行编辑交易所弹出动画*/
    private boolean isAniming;

    /**
     * Driven by mTitlePromptMonitor, which is started in initView and released in onDestroy.
     */
    @ViewInject(R.id.titlePromptView)
    private TitlePromptView titlePromptView;
    private TitlePromptMonitor mTitlePromptMonitor;

    /** 当前处于第几个viewpager */
    private int currentIndex;

    /**
     * Market id carried by the last order-change broadcast, with 0 meaning none; refreshViewPager
     * uses it to pick the tab and then resets it, and login or logout also clears it.
     */
    private int choosedMarketId;

    /**
     * True only from the end of the open animation until the end of the close animation.
     */
    public boolean isEditing() {
        return isEditing;
    }

    public FragmentEditMarkets getFragmentEditMarkets() {
        return fragmentEditMarkets;
    }

    /**
     * Takes no arguments; all data is loaded later in initData.
     */
    public static FragmentCollectionsMain newInstance() {
        FragmentCollectionsMain fragment = new FragmentCollectionsMain();
        return fragment;
    }

    /**
     * Returns -1 before the pager has been injected.
     */
    public int getCurrentPage() {
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    /**
     * Runs any refresh deferred while the view was gone or after login or logout, closing the edit
     * overlay first so it does not show stale data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRefreshViewPager) {
            //关闭编辑交易所界面
            closeEditWindow();
            refreshViewPager();
        }
    }

    /**
     * Searches the followed list in order, parsing each market id with IntegerUtils, and jumps
     * without smooth scrolling to the first match; if nothing matches the page stays the same.
     * Example: followed ids "3","7" and marketId 7 select index 1.
     */
    public void setCurrentViewPager(int marketId) {
        if (null != mViewPager) {
            for (int i = 0; i < mFollowMarketList.size(); i++) {
                if (marketId == IntegerUtils.parseToInt(mFollowMarketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId())) {
                    mViewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }

    /**
     * 更新左右滑动标签列表
     */
    public void refreshViewPager() {
        // The flag is cleared first, so a deferred refresh runs only once.
        isNeedRefreshViewPager = false;
        String marketIds = null;
        // The followed ids are stored separately for logged-in and anonymous users, so login state
        // picks the prefs store.
        if (UserPrefManager.isLogin(getActivity())) {
            marketIds = UserPrefManager.getStringValue(getActivity(), "pref_market_ids");
        } else {
            marketIds = CommonStatusPrefManager.getStringValue(getActivity(), "pref_market_ids");
        }

        List<BisMarketModel> followMarkets = MarketUtils.getCollectionsFollowedMarkets(getActivity(), allMarkets, marketIds);
        // The list is refilled in place because the adapter and the page titles read this same
        // object.
        mFollowMarketList.clear();
        mFollowMarketList.addAll(followMarkets);
        if (CollectionsUtils.isEmpty(mFollowMarketList)) {
            mAlertView.show("点击添加文交所", R.drawable.alert_common);
        } else {
            mAlertView.hide();
        }
        // A fresh array with every slot null makes the adapter build new page fragments, and its
        // length becomes the new page count.
        fragmentAry = new SoftReference[mFollowMarketList.size()];
        // A market chosen on the edit screen moves the tab strip to that market's index; if it is
        // no longer followed, the tabs and the adapter are notified with the first index.
        if (choosedMarketId != 0) {
            // Example: chosen id 7 with followed ids [3,7,9] notifies index 1; chosen id 5 is not
            // found and falls back to index 0.
            boolean found = false;
            for (int i = 0; i < mFollowMarketList.size(); i++) {
                if (choosedMarketId == IntegerUtils.parseToInt(mFollowMarketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId())) {
                    pagerTabView.notifyDataSetChanged(i);
                    mAdapter.notifyDataSetChanged();
                    found = true;
                    break;
                }
            }
            if (!found) {
                pagerTabView.notifyDataSetChanged(0);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            pagerTabView.notifyDataSetChanged(0);
            mAdapter.notifyDataSetChanged();
        }
        // Reset so the next refresh with no chosen market starts at index 0.
        choosedMarketId = 0;
    }

    /**
     * Marks the view as live, so order-change broadcasts refresh at once instead of deferring;
     * onDestroyView clears it.
     */
    @Override
    protected void onCreateViewProxy() {
        super.onCreateViewProxy();
        isShowing = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collections_main;
    }

    @Override
    protected void initView() {
        // Injection must run before any annotated field is used below.
        ViewUtils.inject(this, mainView);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        pagerTabView.setViewPager(mViewPager);

        // 标题消息提醒监听
        mTitlePromptMonitor = new TitlePromptMonitor(getActivity(), titlePromptView);
        mTitlePromptMonitor.monitor();
    }

    @Override
    protected void initData() {
        // The pager stays empty until the market list arrives, because fragmentAry is still null
        // and getCount returns 0.
        loadMarketList();
    }

    @Override
    protected void initEvent() {
        // This fragment is the listener; see onClick.
        moreArrowLayout.setOnClickListener(this);
        mAlertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing needs the loaded market list, and a second open while editing is
                // ignored.
                if (!CollectionsUtils.isEmpty(allMarkets) && !isEditing) {
                    showEditMarketsLayout();
                }
            }
        });
        mViewPager.addPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {

            }

            // A zero offset on a new page means the swipe has settled: the old page's fragment
            // gets hidePage, then the new one gets initContent. Example: moving from 0 to 2 hides
            // slot 0 and starts slot 2. Empty slots and cleared soft references are skipped, and
            // any fragment stored in fragmentAry must implement IFragmentShowListener for these
            // casts.
            @Override public void onPageScrolled(int showPage, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0 && currentIndex != showPage) {
                    L.i("onPageScrolled-0: " + showPage);

                    // The length check is needed because fragmentAry may have been replaced by a
                    // shorter array since currentIndex was set.
                    if (null != fragmentAry && fragmentAry.length > currentIndex && fragmentAry[currentIndex] != null) {
                        Fragment fragment = fragmentAry[currentIndex].get();
                        if (null != fragment) {
                            ((IFragmentShowListener) fragment).hidePage();
                        }
                    }
                    currentIndex = showPage;
                    if (null != fragmentAry && fragmentAry.length > currentIndex && fragmentAry[currentIndex] != null) {
                        Fragment fragment = fragmentAry[currentIndex].get();
                        if (null != fragment) {
                            ((IFragmentShowListener) fragment).initContent();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    protected void initNavigationBar() {
        // Single and double taps on the title are passed to the current page's fragment, but only
        // if it implements MainActivity.OnChangeListener.
        toolbar.setExtendsTitle("  行情", new CustomToolbar.OnTitleClickListener() {
            @Override
            public void singleClick() {
                // A cleared soft reference returns null, so the instanceof check also skips pages
                // that have been reclaimed.
                if (fragmentAry != null && fragmentAry.length > mViewPager.getCurrentItem() && fragmentAry[mViewPager.getCurrentItem()] != null && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager.getCurrentItem()].get();
                    if (changeListener != null) {
                        changeListener.onTabClick();
                    }
                }
            }

            @Override
            public void doubleClick() {
                if (fragmentAry != null && fragmentAry.length > mViewPager.getCurrentItem() && fragmentAry[mViewPager.getCurrentItem()] != null && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager.getCurrentItem()].get();
                    if (changeListener != null) {
                        changeListener.onTabDoubleClick();
                    }
                }
            }
        });


        toolbar.inflateMenu(R.menu.menu_market);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_market_search: {
                        // While the overlay is open, the search button only closes it.
                        if (isEditing) {
                            closeEditWindow();
                            break;
                        }
                        UmengEvent.reportEventWithLabel(getActivity(), "click_search_stock_btn_210", "行情");
                        SearchDialogActivity.show(getActivity(), FragmentCollectionsSearch.newInstance(),
                                "输入名称或编号搜索", R.drawable.search_collection_alert);
                        break;
                    }
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
        // A finger lift anywhere on the toolbar closes an open overlay; returning false lets the
        // toolbar still handle the touch.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (isEditing) {
                        closeEditWindow();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 加载交易所列表
     */
    private void loadMarketList() {
        // If the response is not successful, its message is shown as a toast; if it succeeds with
        // null data, all state stays as it was.
        YbqApiClient.getMarketList(getActivity(), "cache_else_network", new ResponseListener<DataResponse<List<Market>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Market>> responseData) {
                if (!responseData.success()) {
                    ToastUtils.showMsgByShort(getActivity(), responseData.getMsg());
                } else {
                    List<Market> markets = responseData.getData();
                    if (null != markets) {
                        allMarkets.clear();
                        // Kept for the edit overlay and for later calls to refreshViewPager.
                        allMarkets.addAll(markets);
                        String marketIds = null;
                        if (UserPrefManager.isLogin(getActivity())) {
                            marketIds = UserPrefManager.getStringValue(getActivity(), "pref_market_ids");
                        } else {
                            marketIds = CommonStatusPrefManager.getStringValue(getActivity(), "pref_market_ids");
                        }
                        List<BisMarketModel> followMarkets = MarketUtils.getCollectionsFollowedMarkets(getActivity(), markets, marketIds);
                        mFollowMarketList.clear();
                        mFollowMarketList.addAll(followMarkets);
                        if (CollectionsUtils.isEmpty(mFollowMarketList)) {
                            mAlertView.show("点击添加文交所", R.drawable.alert_common);
                        } else {
                            mAlertView.hide();
                        }
                        // The pager and tabs are rebuilt the same way as in refreshViewPager,
                        // except the tab index is the current currentIndex.
                        fragmentAry = new SoftReference[mFollowMarketList.size()];
                        pagerTabView.notifyDataSetChanged(currentIndex);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        // Registers the four actions that doReceiver handles.
        filter.addAction("action_tab_current_click");
        filter.addAction("action_market_order_change");
        filter.addAction("action_login_success");
        filter.addAction("action_logout");
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_tab_current_click": {
                String tag = intent.getStringExtra("tag");
                boolean isDouble = intent.getBooleanExtra("is_double", false);
                // Only taps on the "market" tab are forwarded, as a double or single tap, to the
                // current page, under the same checks as the title taps.
                if ("market".equals(tag) && fragmentAry != null && fragmentAry.length > mViewPager.getCurrentItem() && fragmentAry[mViewPager.getCurrentItem()] != null && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager.getCurrentItem()].get();
                    if (changeListener != null) {
                        if (isDouble) {
                            changeListener.onTabDoubleClick();
                        } else {
                            changeListener.onTabClick();
                        }
                    }
                }
            }
            break;
            case "action_login_success":
            case "action_logout":
                // The followed-id source switches between the two prefs stores, so a refresh is
                // deferred to onResume.
                choosedMarketId = 0;
                isNeedRefreshViewPager = true;
                break;
            case "action_market_order_change":
                // Null ids with a nonzero selected market only switch the tab. Otherwise the
                // selection is stored for refreshViewPager, and a non-empty id list refreshes now
                // if the view is live or defers the refresh.
                String changedMarketIds = intent.getStringExtra("tag_market_ids");
                int selectedMarketId = intent.getIntExtra("tag_market_selected_market", 0);
                if (null == changedMarketIds && selectedMarketId != 0) {
                    // 切换tab
                    setCurrentViewPager(selectedMarketId);
                } else {
                    choosedMarketId = selectedMarketId;
                    if (!TextUtils.isEmpty(changedMarketIds)) {
                        /** 当前在该页面 */
                        if (isShowing) {
                            refreshViewPager();
                        } else {
                            isNeedRefreshViewPager = true;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing isAniming keeps an animation that never finished from blocking the overlay once
        // the view is recreated.
        isShowing = false;
        isAniming = false;
    }

    @Override
    public void onDestroy() {
        // The prompt monitor is released before the parent teardown.
        if (mTitlePromptMonitor != null) {
            mTitlePromptMonitor.release();
        }
        super.onDestroy();
    }

    /**
     * 关闭编辑交易所界面
     */
    @Override
    public void closeEditWindow() {
        // Calls made while an animation runs are ignored. The edit fragment is removed and
        // isEditing cleared only when the slide-out animation ends.
        if (!isAniming) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    editMarketFragmentContainer.setVisibility(View.INVISIBLE);
                    Fragment fragmentMarkets = getChildFragmentManager().findFragmentById(R.id.edit_market_container);
                    // 移除该fragment
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    // The transaction is committed only when a fragment is found in the container.
                    if (fragmentMarkets != null) {
                        fragmentTransaction.remove(fragmentMarkets);
                        fragmentTransaction.commit();
                    }
                    isEditing = false;
                    isAniming = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The 300 ms duration replaces whatever the animation resource sets.
            animation.setDuration(300);
            editMarketFragmentContainer.startAnimation(animation);
            isAniming = true;
        }
    }

    /**
     * 展示编辑交易所界面
     */
    private void showEditMarketsLayout() {
        // Any fragment already in the container is removed before the shared edit fragment is
        // added, so two copies are never stacked.
        if (!isAniming) {
            //防止重复创建fragment
            Fragment discardedFragmentMarkets = getChildFragmentManager().findFragmentById(R.id.edit_market_container);
            // 移除该fragment
            FragmentTransaction delTransaction = getChildFragmentManager().beginTransaction();
            if (discardedFragmentMarkets != null) {
                delTransaction.remove(discardedFragmentMarkets);
                delTransaction.commit();
            }
            int selectedMarketId = -1;
            // The current page's market id preselects the overlay; if the lookup throws (for
            // example, currentIndex 0 on an empty list), it stays -1.
            try {
                selectedMarketId = IntegerUtils.parseToInt(mFollowMarketList.get(currentIndex).getMarketPriceHD().getMarketInfo().getMarketId());
            } catch (Exception e) {
            }
            if (fragmentEditMarkets == null) {
                fragmentEditMarkets = FragmentEditMarkets.newInstance(allMarkets, selectedMarketId);
            } else {
                fragmentEditMarkets.updateData(selectedMarketId);
            }
            FragmentTransaction addTransaction = getChildFragmentManager().beginTransaction();
            // 添加指定的fragment
            addTransaction.add(R.id.edit_market_container, fragmentEditMarkets);
            addTransaction.commit();
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // isEditing becomes true only after the overlay has fully slid in.
                    editMarketFragmentContainer.setVisibility(View.VISIBLE);
                    isEditing = true;
                    isAniming = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setDuration(300);
            editMarketFragmentContainer.startAnimation(animation);
            isAniming = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_arrow_layout:
                /** 该页面有交易所 才可以 添加交易所 */
                if (!CollectionsUtils.isEmpty(allMarkets)) {
                    UmengEvent.reportEventWithLabel(getActivity(), "click_edit_market_210", "行情");
                    showEditMarketsLayout();
                }
                break;
        }
    }


    /**
     * Page fragments are cached in fragmentAry through soft references and are built again on
     * demand once a reference is cleared.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null while fragmentAry has not been set.
            Fragment result = null;
            if (null == fragmentAry) {
                result = null;
            } else if (fragmentAry[position] != null && fragmentAry[position].get() != null) {
                result = fragmentAry[position].get();
            } else {
                // Slot 0 always gets a FragmentMarketList, whatever market it is. Each other slot
                // gets a FragmentCollectionList built from its position and that market's parsed
                // id.
                if (position == 0) {
                    FragmentMarketList fragmentMarketList = FragmentMarketList.newInstance();
                    result = fragmentMarketList;
                    fragmentAry[position] = new SoftReference<Fragment>(fragmentMarketList);
                } else {
                    FragmentCollectionList fragmentItem = FragmentCollectionList.newInstance(position, IntegerUtils.parseToInt(mFollowMarketList.get(position).getMarketPriceHD().getMarketInfo().getMarketId()));
                    result = fragmentItem;
                    fragmentAry[position] = new SoftReference<>(fragmentItem);
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            // Zero until the first load, then the number of followed markets.
            return (null == fragmentAry) ? 0 : fragmentAry.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // If the lookup fails with any exception, the title is an empty string.
            String title = "";
            try {
                title = mFollowMarketList.get(position).getMarketPriceHD().getMarketInfo().getShortName();
            } catch (Exception e) {
            }
            return title;
        }

        @Override public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged rebuilds all pages from the
            // new fragmentAry and list.
            return POSITION_NONE;
        }
    }
}
