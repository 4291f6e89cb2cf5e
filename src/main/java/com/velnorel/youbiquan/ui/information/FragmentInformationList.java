/*
 * Shows one news category as a pull-to-refresh list of Blog items, with an optional banner header
 * for a featured blog above it. The host pager creates it through newInstance with its page index
 * and category key, and onCreate parses both. Loading starts from initData when this page is the
 * pager's current one, or later from initContent when the page is swiped to. Each load issues two
 * requests, one for the featured blog and one for the list page. Taps on the header or a row open
 * WebInfoDetailActivity for that blog, and a delete broadcast reloads both.
 */
package com.velnorel.youbiquan.ui.information;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.information.InformationAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.velnorel.youbiquan.utils.AutoScrollToTopUtils;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.constants.ContentTypeDef;

import java.util.List;

public class FragmentInformationList extends ListBaseFragment implements MainActivity.OnChangeListener {

    /**
     * Set once the first load has been issued; after that, initContent only hides the loading view
     * instead of loading again.
     */
    private boolean isInit;

    private static final String CUR_PAGE = "cur_page";
    private static final String TOPIC_CATEGORY = "topic_category";

    private InformationAdapter mAdapter;
    /**
     * Pager index this fragment was built for, compared with the host's current page in initData.
     */
    private int curPage;
    private View topicHeaderView;
    private ImageView topTopicIv;
    private TextView topTopicTv;
    private Blog mTopTopic;
    /**
     * Tracks whether topicHeaderView is attached to mListView, so refreshTopTopic adds it at most
     * once and removes it only when attached.
     */
    private boolean isAddedHeader;
    /**
     * Numeric category key sent with both requests; it stays 0 when the argument is missing or not
     * a number.
     */
    private int topicCategory;
    /**
     * True when the last loadContent ran without a connection, which lets initContent retry once
     * the network is back.
     */
    private boolean isNetworkExp;

    public FragmentInformationList() {
    }

    /**
     * The category key arrives as the dictionary's string value and is parsed in onCreate.
     */
    public static FragmentInformationList newInstance(int curPage, String topicCateId) {
        FragmentInformationList fragment = new FragmentInformationList();
        Bundle bundle = new Bundle();
        bundle.putInt(CUR_PAGE, curPage);
        bundle.putString(TOPIC_CATEGORY, topicCateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            curPage = bundle.getInt(CUR_PAGE);
            String topicCategoryStr = bundle.getString(TOPIC_CATEGORY);
            try {
                // Integer.parseInt throws NumberFormatException for null or non-numeric text such
                // as "abc", which leaves topicCategory at 0.
                topicCategory = Integer.parseInt(topicCategoryStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information_list;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.page_loading_view;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    /**
     * Called by the host when this page settles in the pager. The first call loads. Later calls
     * reload only if the earlier load started offline and the device is now connected; otherwise
     * the existing content stays.
     */
    public void initContent() {
        if (isInit) {
            if (mLoadingView != null)
                mLoadingView.setVisibility(View.GONE);
            if (isNetworkExp && NetworkUtils.isConnected(getActivity())) {
                loadContent();
            }
        } else {
            loadContent();
        }
    }

    private void loadContent() {
        isInit = true;
        // Both requests and the connectivity check need the activity, so nothing is requested
        // while detached.
        if (getActivity() != null) {
            if (NetworkUtils.isNotConnected(getActivity())) {
                isNetworkExp = true;
            } else {
                isNetworkExp = false;
            }
            // Both requests go out with the same cache policy, and each response updates the
            // header or the list on its own.
            loadTopTopic("network_else_cache");
            loadTopicList("network_else_cache");
        }
    }

    @Override
    public void onChange(boolean needRefresh) {
    }

    public void loadTopTopic(String cachePolicyType) {
        YbqApiClient.getInformationHeader(getActivity(), topicCategory, cachePolicyType, new ResponseListener<DataResponse<Blog>>() {
            @Override
            protected void onSuccess(DataResponse<Blog> response) {
                // Only successful responses touch the header. A success with no data sets
                // mTopTopic to null, and refreshTopTopic then detaches the header.
                if (response.success()) {
                    mTopTopic = response.getData();
                    refreshTopTopic();
                }
            }
        });
    }

    /**
     * Keeps the header in step with mTopTopic: it attaches the header on the first non-null topic,
     * rebinds image and title on every call, and detaches it when the topic is null.
     */
    private void refreshTopTopic() {
        if (mTopTopic != null) {
            if (!isAddedHeader) {
                mListView.addHeaderView(topicHeaderView);
                isAddedHeader = true;
            }
            ImageLoader.getInstance().displayImage(mTopTopic.getBlogImage(), topTopicIv, DisplayImageOptionsUtil.getNormalImageOptions());
            topTopicTv.setText(mTopTopic.getBlogTitle());
        } else {
            if (isAddedHeader) {
                mListView.removeHeaderView(topicHeaderView);
                isAddedHeader = false;
            }
        }
    }

    /**
     * 加载资讯列表
     */
    private void loadTopicList(String cachePolicyType) {
        // page and pos are inherited paging fields; mAdapter, an empty-state text and an icon are
        // handed to the inherited CustomResponseListener.
        YbqApiClient.getInformationList(getActivity(), topicCategory, page, pos, cachePolicyType, new CustomResponseListener<DataResponse<List<Blog>>>(mAdapter, "还没有资讯", R.drawable.alert_common) {
            @Override
            public void onFinish() {
                super.onFinish();
                // initData hides the list, and it is shown again once this request finishes.
                mListView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new InformationAdapter(getActivity());
        // The header view must exist before any response reaches refreshTopTopic.
        initTopicHeader();
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Blog blogItem = mAdapter.getItem(position);
                // Falls back to the current time when the blog has no modify date; the detail
                // screen receives this value as the update time.
                long updateTine = System.currentTimeMillis();
                if (blogItem.getModifyDate() != null) {
                    updateTine = blogItem.getModifyDate().getTime();
                }
                WebInfoDetailActivity.enterActivity(getActivity(), ContentTypeDef.BLOG, blogItem.getBlogId(), updateTine);
            }
        });
    }


    @Override
    protected void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // Only the fragment of the visible page loads here; neighbours created by the pager's
        // offscreen limit wait for initContent. The cast requires this fragment to be hosted by
        // InformationsMainActivity.
        if (curPage == ((InformationsMainActivity) getActivity()).getCurrentPage()) {
            loadContent();
        }
    }


    @Override
    public void onTabClick() {
        // A single title tap scrolls to the top with false; a double tap passes true.
        AutoScrollToTopUtils.autoScrollToTop(mListView, false);

    }

    @Override
    public void onTabDoubleClick() {
        AutoScrollToTopUtils.autoScrollToTop(mListView, true);
    }


    private void initTopicHeader() {
        topicHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.include_top_information, null);
        topTopicIv = (ImageView) topicHeaderView.findViewById(R.id.topic_img);
        topTopicTv = (TextView) topicHeaderView.findViewById(R.id.topic_title_tv);
        // The header height follows the screen width, e.g. 1080 px wide gives (int)(1080 *
        // 0.45454545) = 490 px.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        AbsListView.LayoutParams topicHeaderLp = new AbsListView.LayoutParams(screenWidth,
                (int) (screenWidth * 0.45454545f));
        topicHeaderView.setLayoutParams(topicHeaderLp);
        topicHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a featured blog has loaded.
                if (mTopTopic != null) {
                    long updateTine = System.currentTimeMillis();
                    if (mTopTopic.getModifyDate() != null) {
                        updateTine = mTopTopic.getModifyDate().getTime();
                    }
                    WebInfoDetailActivity.enterActivity(getActivity(), ContentTypeDef.BLOG, mTopTopic.getBlogId(), updateTine);
                }
            }
        });
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Matches the action registered in addReceiver and reloads both header and list.
        if ("action_delete_information_success".equals(intent.getAction())) {
            updateLoad();
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        filter.addAction("action_delete_information_success");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Further pages are fetched with a null cache policy, unlike the first load and refresh.
        loadTopicList(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // After the base reset, both requests are issued again as on a first load.
        loadTopTopic("network_else_cache");
        loadTopicList("network_else_cache");
    }


}
