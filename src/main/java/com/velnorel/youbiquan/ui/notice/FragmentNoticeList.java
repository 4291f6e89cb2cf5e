/*
 * Fragment that lists notices for one exchange, as one page inside a FragmentNoticesMain parent.
 * newInstance stores the page position and exchange id in the arguments, and onCreate reads them
 * back. initData loads only when this page is the parent's current page. initContent handles later
 * visits: it loads the first time, reloads after a network failure once connected, and reloads
 * with network_only when the parent's type has changed. Every load reads the parent's current
 * type, maps it to a category code for YbqApiClient.getNoticeList, and passes the base class's
 * page and pos. A delete broadcast triggers a refresh, and tab clicks scroll the list to the top.
 */
package com.velnorel.youbiquan.ui.notice;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.notice.NoticeAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.utils.AutoScrollToTopUtils;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Notice;
import com.zx.datamodels.content.constants.ContentTypeDef;

import java.util.List;

/**
 * 公告 -》 列表
 */
public class FragmentNoticeList extends ListBaseFragment implements MainActivity.OnChangeListener
{
    /**
     * Argument keys, written by newInstance and read by onCreate.
     */
    private static final String CUR_PAGE = "cur_page";
    private static final String EXCHANGE_ID = "exchangeId";
    private int curPage;    // 列表的位置
    private NoticeAdapter mAdapter;
    /**
     * Type used by the last loadData call; initContent compares it with the parent's type to spot
     * a change.
     */
    private int curType;
    private int exchangeId;
    /**
     * True when the device was offline at the last loadContent, so a later visit retries.
     */
    private boolean isNetworkExp;
    /**
     * Set by the first loadContent; before that, initContent loads instead of checking for
     * changes.
     */
    private boolean isInit;
    /**
     * Centered progress view, shown only while a type change reloads and hidden in the listener's
     * onFinish.
     */
    private View filterChooseLoadingView;
    private RelativeLayout container;

    /**
     * 获取fragment界面
     *
     * @param position   界面在列表中的位置
     * @param exchangeId 交易所id
     */
    public static FragmentNoticeList newInstance(int position, int exchangeId)
    {

        FragmentNoticeList f = new FragmentNoticeList();
        Bundle bundle = new Bundle();
        // The arguments bundle is kept when the fragment is recreated, so onCreate can always read
        // these back.
        bundle.putInt(CUR_PAGE, position);
        bundle.putInt(EXCHANGE_ID, exchangeId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, curPage and exchangeId both stay 0.
        if (bundle != null)
        {
            this.curPage = bundle.getInt(CUR_PAGE);
            this.exchangeId = bundle.getInt(EXCHANGE_ID);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_notice_list;
    }

    @Override
    protected int getLoadingViewId()
    {
        return R.id.page_loading_view;
    }

    @Override
    protected void initView()
    {
        super.initView();
        container = (RelativeLayout) mainView.findViewById(R.id.container);
        // Inflating with a null parent drops the root's layout attributes, so RelativeLayout
        // params with CENTER_IN_PARENT are built here instead.
        filterChooseLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.include_refresh_loading, null);
        filterChooseLoadingView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams filterLayoutLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        filterLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        filterChooseLoadingView.setLayoutParams(filterLayoutLp);
        container.addView(filterChooseLoadingView);
        // 列表内容可绘制到padding区域
        mListView.setClipToPadding(false);

        mAdapter = new NoticeAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The adapter's item is a Notice. A modify time, or the current time when
                // it is missing, is passed on as the update time.
                Notice item = mAdapter.getItem(position);
                long updateTime = System.currentTimeMillis();
                if (item.getModifyDate() != null)
                {
                    updateTime = item.getModifyDate().getTime();
                }

                WebInfoDetailActivity.enterActivity(getActivity(), ContentTypeDef.NOTICE, item.getNoticeId(), updateTime);
            }
        });
    }

    @Override
    protected void initData()
    {
        // A page that is not current keeps this loading view until initContent hides it on a later
        // visit.
        mLoadingView.setVisibility(View.VISIBLE);

        // 只有当前界面可见的时候才加载数据
        if (this.curPage == ((FragmentNoticesMain) getParentFragment()).getCurrentPage())
        {
            loadContent();
        }
    }

    /**
     * On a first visit this loads. On later visits it hides the loading view, then retries if the
     * last load was offline and the device is now connected, or else reloads if the parent's type
     * has changed.
     */
    public void initContent()
    {
        if (isInit)
        {
            if (mLoadingView != null)
            {
                mLoadingView.setVisibility(View.GONE);
            }

            //出现网络错误时，进入此页面就继续加载数据
            if (isNetworkExp && NetworkUtils.isConnected(getActivity()))
            {
                loadContent();
            } else if (curType != ((FragmentNoticesMain) getParentFragment()).getCurType())
            {
                reloadingForChangeType();
            }
        } else
        {
            loadContent();
        }
    }

    private void loadContent()
    {
        // Marked as initialized before the activity check, so a call while detached also counts as
        // the first load.
        isInit = true;
        if (getActivity() != null)
        {
            // 判断是否连接网络连接
            if (NetworkUtils.isNotConnected(getActivity()))
            {
                // The request below is still sent while offline. This flag only lets initContent
                // retry later.
                isNetworkExp = true;
            } else
            {
                isNetworkExp = false;
            }

            loadData("network_else_cache");
        }
    }

    @Override
    protected void doReceiver(Intent intent)
    {
        if ("action_delete_notice_success".equals(intent.getAction()))
        {
            // A deletion broadcast refreshes the list from its first load policy.
            updateLoad();
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter)
    {
        filter.addAction("action_delete_notice_success");
    }

    @Override
    protected boolean hideTitleBar()
    {
        return true;
    }

    @Override
    protected void loadMore()
    {
        // Loading more pages passes a null cache policy, unlike refreshes.
        super.loadMore();
        loadData(null);
    }

    @Override
    protected void updateLoad()
    {
        super.updateLoad();
        loadData("network_else_cache");
    }

    /**
     * 根据不同的数据类型进行数据加载
     */
    private void loadData(String cachePolicyType)
    {
        // The listener gets the adapter, a text and a drawable. Its onFinish also hides the filter
        // progress view that reloadingForChangeType shows.
        CustomResponseListener<DataResponse<List<Notice>>> responseListener = new CustomResponseListener<DataResponse<List<Notice>>>
                (mAdapter, "没有发布公告", R.drawable.alert_common)
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
                filterChooseLoadingView.setVisibility(View.GONE);
            }
        };
        // Stored so initContent can tell later whether the parent's type has changed. Types map to
        // codes ALL 0, TONG_ZHI 1, SHEN_GOU 2, TUO_GUAN 3. Any other value sends no request.
        curType = ((FragmentNoticesMain) getParentFragment()).getCurType();
        switch (curType)
        {
            case FragmentNoticesMain.TYPE_ALL:
                // page and pos are paging state inherited from ListBaseFragment.
                YbqApiClient.getNoticeList(getActivity(), exchangeId, 0, page, pos, cachePolicyType, responseListener);
                break;
            case FragmentNoticesMain.TYPE_SHEN_GOU:
                YbqApiClient.getNoticeList(getActivity(), exchangeId, 2, page, pos, cachePolicyType, responseListener);
                break;
            case FragmentNoticesMain.TYPE_TUO_GUAN:
                YbqApiClient.getNoticeList(getActivity(), exchangeId, 3, page, pos, cachePolicyType, responseListener);
                break;
            case FragmentNoticesMain.TYPE_TONG_ZHI:
                YbqApiClient.getNoticeList(getActivity(), exchangeId, 1, page, pos, cachePolicyType, responseListener);
                break;
        }
    }

    public void reloadingForChangeType()
    {
        // Before the view is built there is no progress view to show, so nothing happens.
        if (mainView != null)
        {
            // page is reset to 0 so the new type starts from its first page. The network_only
            // policy replaces the network_else_cache used by the other refreshes.
            page = 0;
            filterChooseLoadingView.setVisibility(View.VISIBLE);
            loadData("network_only");
        }
    }

    @Override
    public void onChange(boolean needRefresh)
    {
    }

    @Override
    public void onTabClick()
    {
        // A single tab click passes false and a double click passes true to the same scroll
        // helper.
        AutoScrollToTopUtils.autoScrollToTop(mListView, false);
    }

    @Override
    public void onTabDoubleClick()
    {
        AutoScrollToTopUtils.autoScrollToTop(mListView, true);
    }
}
