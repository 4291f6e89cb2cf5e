/*
 * Lists the members of one group, with a search button that opens a member search dialog scoped to
 * that group. The group id and the group holder's id come in through the start intent in
 * initStatus and are then passed to the list adapter, the API call and the search fragment.
 * Loading follows the same pattern as the other list screens: a first load with
 * "cache_then_network_2", a refresh with "network_else_cache" on pull or when a member-kicked
 * broadcast arrives, and load-more with no cache policy. All three go through loadGroupMembers
 * using the inherited page and pos.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.adapter.group.GroupMemberListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.Groupuser;

import java.util.List;

public class GroupMemberActivity extends ListBaseActivity {

    /**
     * Key for the holder id extra; the group id uses the literal "extra_group_id" key, which the
     * other group screens also use.
     */
    private static final String EXTRA_GROUP_HOLDER_ID = "extra_group_holder_id";
    private View searchBtn;

    /**
     * Calls startActivity directly on mContext, so the caller must be able to start activities
     * without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void enterActivity(Context mContext, long groupId, long groupHolderId) {
        Intent intent = new Intent(mContext, GroupMemberActivity.class);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra(EXTRA_GROUP_HOLDER_ID, groupHolderId);
        mContext.startActivity(intent);
    }

    private GroupMemberListAdapter mAdapter;
    private long groupId;
    private long groupHolderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member;
    }

    @Override
    protected boolean initStatus() {
        // A missing extra leaves both ids at 0, and every later request and the adapter then work
        // with group 0.
        groupId = getIntent().getLongExtra("extra_group_id", 0);
        groupHolderId = getIntent().getLongExtra(EXTRA_GROUP_HOLDER_ID, 0);
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        searchBtn = findViewById(R.id.searchBtn);
        // The adapter receives both ids and the shared tipDialog, so initStatus must have filled
        // the ids before this runs.
        mAdapter = new GroupMemberListAdapter(this, 1, groupId, groupHolderId, tipDialog);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // searchBtn is only assigned in initView, so this line depends on initView having run
        // first; otherwise it throws a NullPointerException.
        searchBtn.setOnClickListener(this);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("圈子成员", mListView);
    }

    @Override
    protected void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        loadGroupMembers("cache_then_network_2");
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Only the member-kicked action triggers a reload, which refreshes the list after a member
        // is removed.
        switch (intent.getAction()) {
            case "action_kick_out_member":
                updateLoad();
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_kick_out_member");
        return true;
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadGroupMembers(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadGroupMembers("network_else_cache");
    }

    private void loadGroupMembers(String cachePolicyType) {
        // The groupId read in initStatus selects which group's members are fetched. The listener
        // shows "没有成员" with the common alert icon when nothing comes back.
        IMApiClient.getGroupMembers(this, groupId, page, pos, cachePolicyType, new CustomResponseListener<DataResponse<List<Groupuser>>>(mAdapter, "没有成员",
                R.drawable.alert_common) {
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and only the search button is handled.
        switch (v.getId()) {
            case R.id.searchBtn:
                UmengEvent.reportEvent(mActivity, "click_search_group_member_btn_210");
                // The search fragment receives both ids, so results are limited to this group.
                SearchDialogActivity.show(mActivity, FragmentGroupMemberSearch.newInstance(groupId, groupHolderId), "请输入昵称搜索圈子成员", R.drawable.search_group_member_alert);
                break;
        }
    }
}
