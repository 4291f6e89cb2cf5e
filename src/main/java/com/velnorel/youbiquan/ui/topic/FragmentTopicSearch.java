/*
 * Topic search list shown inside SearchDialogActivity. Keyword changes arrive through the
 * autocomplete callback; each one cancels the running search and reloads pages of topics by
 * keyword and topic type. When nothing matches exactly and creation is allowed, a placeholder
 * topic holding the keyword is shown first; tapping it creates the topic on the server. Tapping a
 * real or newly created topic then opens the compose screen, returns the topic to the calling
 * activity, or opens its detail page, depending on the bits in type.
 */
package com.velnorel.youbiquan.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.adapter.topic.TopicAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.Topic;

import java.util.List;

public class FragmentTopicSearch extends ListBaseFragment implements SearchDialogActivity.SearchAutoCompleteCallBack {

    /**
     * Bit flags: 2 opens SendActivity, 4 returns the topic as the activity result, and neither
     * opens topic detail. Bit 8 is always added in initStatus.
     */
    private int type;
    private int topicType;
    private String keyword;


    public static FragmentTopicSearch newInstance(int type, int objType) {
        final FragmentTopicSearch f = new FragmentTopicSearch();
        final Bundle args = new Bundle();
        args.putInt("extra_type", type);
        args.putInt("extra_obj_type", objType);
        f.setArguments(args);
        return f;
    }

    @Override
    protected boolean initStatus() {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("extra_type", 0);
            // Defaults to 120 when the argument is absent. Without arguments at all, the field
            // stays 0.
            topicType = args.getInt("extra_obj_type", 120);
        }
        // 总是加上标记位 8
        type = type | 8;
        return true;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    /**
     * Both requests are kept so that a newer tap or keyword can cancel them.
     */
    private Request createTopicRequest, mSearchRequest;

    @Override
    protected void initView() {
        super.initView();
        // Pull-down refresh is off; reloads come from keyword changes instead.
        mListView.setHeadPullEnabled(false);
        mAdapter = new TopicAdapter(getActivity(), type, topicType);
        mListView.setAdapter(mAdapter);
    }

    private TopicAdapter mAdapter;

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false hides the keyboard while still letting the list scroll and
                // handle taps.
                hideKeyBoard();
                return false;
            }
        });
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = mAdapter.getItem(position);
                if (topic != null) {
                    // Any earlier create request is cancelled, so only the latest tap's result
                    // goes on to doAction.
                    if (createTopicRequest != null) {
                        createTopicRequest.cancel();
                    }
                    // A null id marks the placeholder row added by searchTopic.
                    if (topic.getTopicId() == null) {
                        createTopic();
                    } else {
                        doAction(topic);
                    }
                }
            }
        });
    }

    private void createTopic() {
        tipDialog.showLoadingDialog("新建中..");
        // A local copy maps a type of 0 to 120 for creation only; the field itself is left
        // unchanged.
        int topicType = this.topicType;
        if (this.topicType == 0) {
            topicType = 120;
        }
        createTopicRequest = YbqApiClient.createTopic(getActivity(), topicType, keyword, new ResponseListener<DataResponse<Topic>>() {
            @Override
            protected void onSuccess(DataResponse<Topic> response) {
                if (response.success()) {
                    Topic topic = response.getData();
                    // The created topic goes through the same routing as an existing one before
                    // the success message is shown.
                    doAction(topic);
                    tipDialog.showSuccess("新建成功");
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    private void doAction(Topic topic) {
        // Bit 2 is checked before bit 4, so a type with both bits set, such as 14, opens
        // SendActivity.
        if ((type & 2) != 0) {
            SendActivity.enterActivity(getActivity(), topicType, topic);
            ActivityDelayActionUtils.delayFinish(getActivity());
        } else if ((type & 4) != 0) {
            Intent data = new Intent();
            data.putExtra("extra_topic", topic);
            getActivity().setResult(Activity.RESULT_OK, data);
            ActivityDelayActionUtils.delayFinish(getActivity());
        } else {
            // Detail uses the topic's own type and id, not this fragment's topicType.
            TopicDetailActivity.enterActivity(getActivity(), IntegerUtils.parseToInt(topic.getTopicType()), LongUtils.parseToLong(topic.getTopicId()));
        }
    }

    @Override
    protected void initData() {
        // The cast requires the host activity to be SearchDialogActivity.
        SearchDialogActivity searchDialogActivity = (SearchDialogActivity) getActivity();
        searchDialogActivity.setSearchContentViewVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        // The first load passes null, so the placeholder row cannot appear until a keyword is
        // entered.
        searchTopic(null);
    }

    private void searchTopic(final String keyword) {
        mSearchRequest = YbqApiClient.getTopicList(getActivity(), keyword, topicType, page, pos,
                new CustomResponseListener<DataResponse<List<Topic>>>(mAdapter, "没有相关话题", R.drawable.alert_common) {
                    @Override
                    public void onSuccess(DataResponse<List<Topic>> response) {
                        if (response.success()) {
                            List<Topic> list = response.getData();
                            // Page 0 means a fresh search, so earlier results are dropped before
                            // new ones are added.
                            if (page == 0) {
                                mAdapter.clear();
                            }
                            // The keyword placeholder goes before this page's results only when
                            // the server reports no exact match, the keyword is non-empty, and the
                            // topic type allows creation.
                            if(!response.isMatchSearching() && !TextUtils.isEmpty(keyword) && OwnUtils.isCanCreateTopic(topicType)){
                                Topic topic = new Topic();
                                topic.setTopicContent(keyword);
                                topic.setTopicType(topicType);
                                mAdapter.addItem(topic);
                            }
                            if (list != null) {
                                mAdapter.addItems(list);
                                mAdapter.notifyDataSetChanged();
                            }
                            if(isPaging() && mFootView != null){
                                if(response.isEnded()){
                                    mFootView.refreshMoreOverHideFoot();
                                }else{
                                    mFootView.refreshMoreOver(false);
                                }
                            }
                            // The server's start position is saved as the cursor for the next page
                            // request.
                            pos = response.getStartPos();
                        }
                    }
                });
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Paging reuses the latest keyword stored by onKeywordChange.
        searchTopic(this.keyword);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        searchTopic(this.keyword);
    }

    @Override
    public void onSearch(String keyword) {

    }

    @Override
    public void onKeywordChange(String keyword) {
        this.keyword = keyword;
        mLoadingView.setVisibility(View.VISIBLE);
        mAdapter.setSplitWords(keyword);
        // The in-flight search is cancelled so that results for an outdated keyword cannot reach
        // the adapter.
        if(mSearchRequest != null){
            mSearchRequest.cancel();
        }
        // Reloads through updateLoad, which runs searchTopic again with the new keyword.
        updateLoad();
    }

}
