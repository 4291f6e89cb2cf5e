/*
 * Shows notices as a pager with one notice-list page per followed exchange, a row of four type
 * filters, and a panel that slides in to edit the followed exchanges. initData loads the full
 * exchange list once. That list is filtered against the followed-id string, read from the user
 * prefs when logged in and from the common status prefs otherwise, to build mFollowedExchanges and
 * a soft-reference array of the same size that the adapter fills lazily with page fragments.
 * Broadcasts for exchange changes, login and logout either jump to a page, rebuild the pages at
 * once, or mark them for rebuilding in onResume. The chosen filter type is kept in curType, and
 * changing it asks the visible page to reload.
 */
package com.velnorel.youbiquan.ui.notice;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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
import com.velnorel.youbiquan.model.market.BisExchangeModel;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.base.BaseFragment;
import com.velnorel.youbiquan.ui.market.FragmentEditExchange;
import com.velnorel.youbiquan.ui.market.IContainEditFragment;
import com.velnorel.youbiquan.ui.market.utils.ExchangeUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.CustomViewPager;
import com.velnorel.youbiquan.widget.PagerTabView;
import com.velnorel.youbiquan.widget.toolbar.CustomToolbar;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements closeEditWindow for IContainEditFragment, so the hosting activity can close the edit
 * panel on back press.
 */
public class FragmentNoticesMain extends BaseFragment implements IContainEditFragment {

    @ViewInject(R.id.edit_market_container)
    private FrameLayout editMarketFragmentContainer;
    /**
     * True from the start of either edit-panel animation until its end listener runs; while it is
     * true, showEditMarketsLayout and closeEditWindow both return without doing anything.
     */
    private boolean isAniming;
    /**
     * Set to true only when the slide-in animation ends, and to false only when the slide-out
     * animation ends, so it stays false while the panel is still opening.
     */
    private boolean isEditing;

    public boolean isEditing()
    {
        return isEditing;
    }
    /**
     * Set by the login and logout broadcasts and consumed by onResume; refreshViewPager clears it
     * again.
     */
    private boolean isNeedRefresh;
    private FragmentEditExchange fragmentEditExchange;
    /**
     * Full exchange list from the last successful load; refreshViewPager filters it again without
     * a network call, and it is handed to the edit fragment when that fragment is first created.
     */
    private ArrayList<Exchange> allExchange = new ArrayList<Exchange>();
    /**
     * Page order: entry i is pager page i, fragmentAry slot i and tab title i.
     */
    private ArrayList<BisExchangeModel> mFollowedExchanges = new ArrayList<BisExchangeModel>();
    @ViewInject(R.id.more_arrow_layout)
    private View moreArrowLayout;//更多箭头
    @ViewInject(R.id.viewpager)
    private CustomViewPager mViewPager;
    @ViewInject(R.id.pagerTabView)
    private PagerTabView pagerTabView;
    /**
     * The last page the pager settled on, updated in onPageScrolled; it is used as the selected
     * tab after a load and to pick the exchange preselected in the edit panel.
     */
    private int currentIndex;
    private ViewPagerAdapter mAdapter;
    /**
     * One soft reference per page, recreated with all slots empty whenever the followed list is
     * rebuilt so getItem builds fresh list fragments; a page whose reference the garbage collector
     * has cleared is also rebuilt by getItem.
     */
    private SoftReference<Fragment>[] fragmentAry;
    /**
     * Exchange id to select on the next refreshViewPager; 0 means none, and refreshViewPager
     * resets it to 0 after use.
     */
    private int chooseExchange;
    private View filterAllBg, filterSgBg, filterTgBg, filterTzBg;
    private View filterAllBtn, filterSgBtn, filterTgBtn, filterQtBtn;

    /**
     * Filter type codes stored in curType; changeTab maps each one to the highlighted background
     * of one filter button.
     */
    public static final int TYPE_ALL = 100;
    /** 申购 */
    public static final int TYPE_SHEN_GOU = 101;
    /** 托管 */
    public static final int TYPE_TUO_GUAN = 102;
    /** 通知 */
    public static final int TYPE_TONG_ZHI = 103;
    private int curType = TYPE_ALL;

    /**
     * Returns one of the four TYPE_ values, as last set by clickFilterBtn.
     */
    public int getCurType(){
        return curType;
    }

    public FragmentEditExchange getFragmentEditExchange() {
        return fragmentEditExchange;
    }

    public static FragmentNoticesMain newInstance()
    {
        return new FragmentNoticesMain();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The rebuild is deferred to here after a login or logout broadcast. closeEditWindow runs
        // even when the panel is hidden; it then only animates the container and removes any
        // fragment found in it.
        if (isNeedRefresh) {
            closeEditWindow(); // 如果是新登录,需要重新拉去自选编辑项
            refreshViewPager();
        }
    }

    /**
     * 设置当前页面
     * 
     * @param marketId
     */
    public void setCurrentViewPager(int marketId)
    {
        if (mViewPager != null)
        {
            // Linear search that parses each followed exchange id to int and compares it with
            // marketId; the first match jumps there without animation, and no match leaves the
            // page unchanged.
            for (int i = 0; i < mFollowedExchanges.size(); i++) {
                if (marketId == IntegerUtils.parseToInt(mFollowedExchanges.get(i).getExchange().getExchangeId())) {
                    mViewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the pages from the cached allExchange and current prefs, selecting chooseExchange
     * if it is followed.
     */
    private void refreshViewPager()
    {
        // Cleared first so that onResume does not rebuild again until another login or logout
        // broadcast arrives.
        isNeedRefresh = false;

        // 获取自选数据
        String followedExchangeId;
        if (UserPrefManager.isLogin(getActivity())) {
            followedExchangeId = UserPrefManager.getStringValue(getActivity(), "pref_exchange_ids");
        } else {
            followedExchangeId = CommonStatusPrefManager.getStringValue(getActivity(),
                    "pref_exchange_ids");
        }
        List<BisExchangeModel> followededExchanges = ExchangeUtils.getNoticeFollowedExchanges(getActivity(),
                allExchange, followedExchangeId);
        mFollowedExchanges.clear();
        mFollowedExchanges.addAll(followededExchanges);
        // A fresh array with all slots empty; combined with the adapter's POSITION_NONE,
        // notifyDataSetChanged drops every old page and getItem creates new ones.
        fragmentAry = new SoftReference[followededExchanges.size()];

        // If chooseExchange is not among the followed exchanges, the first page is selected.
        int selectIndex = 0;
        if (chooseExchange != 0) {
            for (int i = 0; i < mFollowedExchanges.size(); i++) {
                if (chooseExchange == IntegerUtils.parseToInt(mFollowedExchanges.get(i).getExchange().getExchangeId())) {
                    // Example: chooseExchange 5 with followed ids 3, 9, 5 gives selectIndex 2.
                    selectIndex = i;
                    break;
                }
            }
        }
        pagerTabView.notifyDataSetChanged(selectIndex);
        mAdapter.notifyDataSetChanged();
        // Reset so a later rebuild does not reselect the same exchange.
        chooseExchange = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notices_main;
    }

    @Override
    protected void initView() {
        // Fills the @ViewInject fields, which stay null until this runs, so it must come before
        // initFilterView and the pager setup.
        ViewUtils.inject(this, mainView);
        initFilterView();

        // Keeps up to three pages on each side of the current one alive in the pager.
        mViewPager.setOffscreenPageLimit(3);
        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        pagerTabView.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        loadMarketList();
    }

    private void initFilterView() {
        filterAllBg = mainView.findViewById(R.id.notice_filter_all_bg);
        filterSgBg = mainView.findViewById(R.id.notice_filter_shengou_bg);
        filterTgBg = mainView.findViewById(R.id.notice_filter_tuoguan_bg);
        filterTzBg = mainView.findViewById(R.id.notice_filter_tongzhi_bg);

        filterAllBtn = mainView.findViewById(R.id.notice_filter_all_btn);
        filterSgBtn = mainView.findViewById(R.id.notice_filter_shengou_btn);
        filterTgBtn = mainView.findViewById(R.id.notice_filter_tuoguan_btn);
        filterQtBtn = mainView.findViewById(R.id.notice_filter_other_btn);

        // Paints the initial highlight for curType, which is TYPE_ALL on a new instance.
        changeTab();
    }

    private void loadMarketList() {
        YbqApiClient.getExchangesList(getActivity(), "cache_else_network",
                new ResponseListener<DataResponse<List<Exchange>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<Exchange>> response) {
                        // A failed response only shows its message and keeps the current pages; a
                        // null data list also leaves them unchanged.
                        if (!response.success()) {
                            ToastUtils.showMsgByShort(getActivity(), response.getMsg());
                            return;
                        }

                        List<Exchange> marketList = response.getData();
                        if (marketList != null) {
                            allExchange.clear();
                            allExchange.addAll(marketList);

                            String followedExchangeId;
                            if (UserPrefManager.isLogin(getActivity())) {
                                followedExchangeId = UserPrefManager.getStringValue(getActivity(),
                                    "pref_exchange_ids");
                            } else {
                                followedExchangeId = CommonStatusPrefManager.getStringValue(getActivity(),
                                    "pref_exchange_ids");
                            }

                            // Same filtering as refreshViewPager, but it keeps currentIndex as the
                            // selected tab and leaves chooseExchange and isNeedRefresh untouched.
                            List<BisExchangeModel> addedExchange = ExchangeUtils.getNoticeFollowedExchanges(getActivity(),
                                    marketList, followedExchangeId);
                            mFollowedExchanges.clear();
                            mFollowedExchanges.addAll(addedExchange);
                            fragmentAry = new SoftReference[mFollowedExchanges.size()];
                            pagerTabView.notifyDataSetChanged(currentIndex);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public int getCurrentPage(){
       // Returns -1 before the views have been injected.
       return  mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        filter.addAction("action_exchange_order_change");
        filter.addAction("action_login_success");
        filter.addAction("action_logout");
    }

    @Override
    protected void doReceiver(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "action_exchange_order_change":
                String changedMarketIds = intent.getStringExtra("tag_exchange_ids");
                int selectedExchange = intent.getIntExtra("tag_exchange_selected_exchange",
                        -1);
                // Example: no ids extra and selected exchange 7 only jumps to the page for 7. A
                // non-empty ids extra stores the selection in chooseExchange and rebuilds at once.
                // An empty ids string stores it without a rebuild, so it is applied on a later
                // refresh.
                if (changedMarketIds == null && selectedExchange != -1) {
                    setCurrentViewPager(selectedExchange);
                } else {
                    chooseExchange = selectedExchange;
                    if (!TextUtils.isEmpty(changedMarketIds)) {
                        refreshViewPager();
                    }
                }
                break;
            case "action_login_success":
            case "action_logout":
                // Clears any pending selection so the rebuild in onResume opens the first page.
                chooseExchange = 0;
                isNeedRefresh = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void initEvent() {
        filterAllBtn.setOnClickListener(this);
        filterQtBtn.setOnClickListener(this);
        filterSgBtn.setOnClickListener(this);
        filterTgBtn.setOnClickListener(this);
        moreArrowLayout.setOnClickListener(this);

        mViewPager.addPageChangeListener(new CustomViewPager.OnCustomPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // An offset of 0 means the pager has settled on position; initContent runs only
                // when that position differs from the last settled one, so page 0 is not triggered
                // here at start.
                if (positionOffset == 0 && currentIndex != position)
                {
                    L.i("onPageScrolled-0: " + position);
                    currentIndex = position;
                    Fragment currentFrag = fragmentAry[currentIndex].get();
                    if (currentFrag != null)
                    {
                        ((FragmentNoticeList) currentFrag).initContent();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {}
        });
    }

    @Override
    protected void initNavigationBar()
    {
        toolbar.setExtendsTitle("公告", new CustomToolbar.OnTitleClickListener()
        {
            @Override
            public void singleClick()
            {
                // Forwards the title click to the visible page only if its slot is in range, still
                // referenced, and the page implements MainActivity.OnChangeListener.
                if (fragmentAry != null && mViewPager.getCurrentItem() < fragmentAry.length
                        && fragmentAry[mViewPager.getCurrentItem()] != null
                        && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener)
                {
                    MainActivity.OnChangeListener listener = (MainActivity.OnChangeListener) fragmentAry[mViewPager.getCurrentItem()].get();
                    if (listener != null)
                    {
                        listener.onTabClick();
                    }
                }
            }

            @Override
            public void doubleClick()
            {
                if (fragmentAry != null && mViewPager.getCurrentItem() < fragmentAry.length
                        && fragmentAry[mViewPager.getCurrentItem()] != null
                        && fragmentAry[mViewPager.getCurrentItem()].get() instanceof MainActivity.OnChangeListener)
                {
                    MainActivity.OnChangeListener listener = (MainActivity.OnChangeListener) fragmentAry[mViewPager.getCurrentItem()].get();
                    if (listener != null)
                    {
                        listener.onTabDoubleClick();
                    }
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.titlebar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While the edit panel is open, the back icon closes it instead of finishing the
                // activity.
                if (isEditing)
                {
                    closeEditWindow();
                }
                else
                {
                    getActivity().finish();
                }
            }
        });
        toolbar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                L.i("onTouch");
                // Returning false leaves the event unconsumed, so the toolbar still handles it
                // normally.
                return false;
            }
        });
    }

    @Override
    public void closeEditWindow()
    {
        // 正在执行动画中的不执行动画，防止误操作
        if (!isAniming)
        {
            Animation slideOutTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
            slideOutTop.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {}

                @Override
                public void onAnimationRepeat(Animation animation)
                {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Hides the container and removes the edit fragment only after the 300 ms
                    // slide-out ends; fragmentEditExchange itself is kept and reused by the next
                    // showEditMarketsLayout.
                    editMarketFragmentContainer.setVisibility(View.INVISIBLE);
                    
                    FragmentTransaction transaction;
                    Fragment fragmentMarkets;
                    fragmentMarkets = getChildFragmentManager().findFragmentById(R.id.edit_market_container);
                    transaction = getChildFragmentManager().beginTransaction();
                    if (fragmentMarkets != null)
                    {
                        transaction.remove(fragmentMarkets);
                        transaction.commit();
                    }

                    isEditing = false;
                    isAniming = false;
                }
            });
            slideOutTop.setDuration(300);
            editMarketFragmentContainer.startAnimation(slideOutTop);
            // Set after starting the animation; the end listener runs later and clears it again.
            isAniming = true;
        }
    }

    // 显示行情编辑页面
    private void showEditMarketsLayout()
    {
        // 正在执行动画中的不执行动画，防止误操作
        if (!isAniming)
        {
            FragmentTransaction transaction;
            Fragment fragmentMarkets;
            fragmentMarkets = getChildFragmentManager().findFragmentById(R.id.edit_market_container);
            transaction = getChildFragmentManager().beginTransaction();
            // Removes any fragment already in the container before adding, so only one edit
            // fragment is ever attached there.
            if (fragmentMarkets != null)
            {
                transaction.remove(fragmentMarkets);
            }

            // Stays -1 when the lookup throws, for example when the followed list is empty or
            // currentIndex is past its end.
            int selectedId = -1;
            try {
                selectedId = mFollowedExchanges.get(currentIndex).getExchange().getExchangeId();
            } catch (Exception e) {
            }
            // The first open creates the edit fragment with allExchange; later opens reuse the
            // same instance and only pass the new selection.
            if (fragmentEditExchange == null) {
                fragmentEditExchange = FragmentEditExchange.newInstance(allExchange, selectedId);
            } else {
                fragmentEditExchange.updateData(selectedId);
            }

            transaction.add(R.id.edit_market_container, fragmentEditExchange);
            transaction.commit();

            Animation slideInTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
            slideInTop.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {}

                @Override
                public void onAnimationRepeat(Animation animation)
                {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The container is made visible and isEditing set only once the slide-in has
                    // finished.
                    editMarketFragmentContainer.setVisibility(View.VISIBLE);
                    isEditing = true;
                    isAniming = false;
                }
            });
            slideInTop.setDuration(300);
            editMarketFragmentContainer.startAnimation(slideInTop);

            isAniming = true;
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // 行情编辑
            case R.id.more_arrow_layout:
                // The edit panel opens only after a non-empty exchange list has been loaded.
                if (!CollectionsUtils.isEmpty(allExchange))
                {
                    UmengEvent.reportEventWithLabel(getActivity(), "click_edit_market_210", "公告");
                    showEditMarketsLayout();
                }
                break;
            case R.id.notice_filter_all_btn:
                clickFilterBtn(TYPE_ALL);
                break;
            case R.id.notice_filter_shengou_btn:
                clickFilterBtn(TYPE_SHEN_GOU);
                break;
            case R.id.notice_filter_tuoguan_btn:
                clickFilterBtn(TYPE_TUO_GUAN);
                break;
            case R.id.notice_filter_other_btn:
                clickFilterBtn(TYPE_TONG_ZHI);
                break;
        }
    }

    public void changeTab(){
        // Resets all four backgrounds to white, then highlights one; a curType outside the four
        // constants leaves all four white.
        filterAllBg.setBackgroundColor(getResources().getColor(R.color.white));
        filterTzBg.setBackgroundColor(getResources().getColor(R.color.white));
        filterSgBg.setBackgroundColor(getResources().getColor(R.color.white));
        filterTgBg.setBackgroundColor(getResources().getColor(R.color.white));

        switch (curType){
            case TYPE_ALL:
                filterAllBg.setBackgroundColor(getResources().getColor(R.color.orange_selected));
                break;
            case TYPE_SHEN_GOU:
                filterSgBg.setBackgroundColor(getResources().getColor(R.color.orange_selected));
                break;
            case TYPE_TONG_ZHI:
                filterTzBg.setBackgroundColor(getResources().getColor(R.color.orange_selected));
                break;
            case TYPE_TUO_GUAN:
                filterTgBg.setBackgroundColor(getResources().getColor(R.color.orange_selected));
                break;
        }
    }

    private void clickFilterBtn(int type) {
        // Updates curType and the highlight, then asks only the visible page to reload; pages that
        // are not currently shown are not told here.
        curType = type;
        changeTab();
        if (fragmentAry != null && mViewPager.getCurrentItem() < fragmentAry.length) {
            SoftReference<Fragment> curFrag = fragmentAry[mViewPager.getCurrentItem()];
            Fragment fragment = curFrag == null ? null : curFrag.get();
            if (fragment != null) {
                ((FragmentNoticeList) fragment).reloadingForChangeType();
            }
        }
    }

    /**
     * getItem first reuses the fragment still held in fragmentAry, otherwise creates a
     * FragmentNoticeList for that position and exchange id and stores a soft reference to it.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter
    {
        public ViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            if (fragmentAry == null)
            {
                // Only reachable when fragmentAry is null, and getCount then reports 0.
                return null;
            }
            else if (fragmentAry[position] != null && fragmentAry[position].get() != null)
            {
                return fragmentAry[position].get();
            }
            else
            {
                Fragment fragment = FragmentNoticeList.newInstance(position, mFollowedExchanges.get(position).getExchange().getExchangeId());
                fragmentAry[position] = new SoftReference<Fragment>(fragment);
                return fragment;
            }
        }

        @Override
        public int getCount()
        {
            // The page count follows the array length, which is always reset together with
            // mFollowedExchanges.
            return fragmentAry == null ? 0 : fragmentAry.length;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager destroy and re-fetch every page on
            // notifyDataSetChanged, because the followed list may have changed order or size.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFollowedExchanges.get(position).getExchange().getShortName();
        }
    }
}
