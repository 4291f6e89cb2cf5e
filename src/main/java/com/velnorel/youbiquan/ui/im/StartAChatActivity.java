/*
 * Shows the user's followed users as a list to start a chat from. A header row opens the group
 * picker, and a search button opens a user search dialog. Every list load goes through loadData,
 * which calls UserApiClient.getMyFollowUserList with the shared page and pos fields. Each trigger
 * passes its own cache policy string: the first load, load-more and refresh. The screen finishes
 * itself when an action_enter_chat broadcast arrives.
 */
package com.velnorel.youbiquan.ui.im;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.adapter.user.NoButtonUserListAdapter;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;
import com.velnorel.youbiquan.ui.user.FragmentUserSearch;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUser;

import java.util.List;

public class StartAChatActivity extends ListBaseActivity {

    private NoButtonUserListAdapter mAdpater;

    private View searchBtn;

    private TextView mChooseGroupBtn;

    private View headView;

    public static void enterActivity(Context mContext) {
        Intent intent = new Intent(mContext, StartAChatActivity.class);
        ActivityStartMananger.startActivity(mContext, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_a_chat;
    }

    @Override
    protected void initView() {
        super.initView();
        searchBtn = findViewById(R.id.searchBtn);

        // The same value 4 is also passed to FragmentUserSearch.newInstance in onClick.
        mAdpater = new NoButtonUserListAdapter(this, 4);

        headView = LayoutInflater.from(this).inflate(R.layout.include_choose_group_view, null);
        mChooseGroupBtn = (TextView) headView.findViewById(R.id.choose_group_chat_btn);

        // The header is added before setAdapter because older Android ListView versions throw if a
        // header comes after the adapter. The false flag makes the header row itself unselectable,
        // so only its button reacts.
        mListView.addHeaderView(headView, null, false);

        mListView.setAdapter(mAdpater);
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("发起聊天", mListView);
        createBackView();
    }

    @Override
    protected void initData() {
        // The first fetch uses the cache_then_network_2 policy, while loadMore uses network_only
        // and updateLoad uses network_else_cache.
        mLoadingView.setVisibility(View.VISIBLE);
        loadData("cache_then_network_2");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        searchBtn.setOnClickListener(this);
        mChooseGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGroupMainActivity.enterActivity(mActivity, MyGroupMainActivity.TYPE_CHAT);
            }
        });
    }

    private void loadData(String cachePolicyType) {
        // Results go through the response listener, which gets mAdpater along with the prompt text
        // and image. The page and pos values come from the base list activity.
        UserApiClient
                .getMyFollowUserList(this, 2, page, pos, cachePolicyType,
                        new CustomResponseListener<DataResponse<List<BizUser>>>(mAdpater, "赶快去关注圈友吧", R.drawable.alert_user) {

                        });
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Only action_enter_chat is handled, and addReceiver puts it on the filter. Receiving it
        // closes this picker.
        switch (intent.getAction()) {
            case "action_enter_chat":
                finish();
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        filter.addAction("action_enter_chat");
        return true;
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadData("network_only");
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadData("network_else_cache");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                UmengEvent.reportEventWithLabel(this, "click_search_user_btn_210", "发起聊天");
                // Records an analytics event labelled with this screen's title, then opens the
                // search dialog with a user search fragment.
                SearchDialogActivity.show(mActivity, FragmentUserSearch.newInstance(4), "请输入昵称搜索圈友", R.drawable.search_user_alert);
                break;
        }
    }
}
