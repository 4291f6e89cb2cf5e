/*
 * Shows a paged list of groups, with a toolbar search action that opens a group search dialog. The
 * first load reads with the "cache_then_network_2" policy, pull-to-refresh and the login-success
 * or group-dismissed broadcasts reload with "network_else_cache", and load-more passes no policy.
 * All three paths go through loadData, which sends the inherited page and pos cursor to
 * IMApiClient.getGroupList. The shared CustomResponseListener receives mAdapter, so the adapter
 * must exist before the first request.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.adapter.group.GroupListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUserGroup;

import java.util.List;

public class GroupListActivity extends ListBaseActivity {

    private GroupListAdapter mAdapter;

    /**
     * Starts the list from a context without adding any intent flags.
     */
    public static void enterActivity(Context mContext) {
        enterActivity(mContext, false);
    }

    /**
     * Pass isAddFlag as true when mContext is not an Activity; FLAG_ACTIVITY_NEW_TASK is what
     * Android requires to start an activity from such a context.
     */
    public static void enterActivity(Context mContext, boolean isAddFlag) {
        Intent intent = new Intent(mContext, GroupListActivity.class);
        if (isAddFlag) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStartMananger.startActivity(mContext, intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // Built here rather than in initData because loadData hands this adapter to the response
        // listener.
        mAdapter = new GroupListAdapter(this, 1);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        loadData("cache_then_network_2");
    }

    @Override
    protected void initNavigationBar() {
        createBackView();

        // The title is tied to mListView, so the toolbar title works together with the list.
        toolbar.setExtendsTitle("热门圈子", mListView);
        toolbar.inflateMenu(R.menu.menu_group_list);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the search item is handled; any other item id falls through and the method
                // still returns false.
                switch (item.getItemId()) {
                    case R.id.menu_search_group:
                        // The analytics event is reported before the dialog opens, labelled with
                        // the page title.
                        UmengEvent.reportEventWithLabel(mActivity, "click_search_group_btn_210", "热门圈子");
                        SearchDialogActivity.show(mActivity, FragmentGroupSearch.newInstance(), "输入名称搜索", R.drawable.search_group_alert);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A null cachePolicyType is passed straight through to the client, as loadMore does.
     */
    private void loadData(String cachePolicyType) {
        // The second argument is passed as null. The empty-list text and its icon go to the
        // listener for the case where no groups come back.
        IMApiClient.getGroupList(this, null, page, pos, cachePolicyType,
                new CustomResponseListener<DataResponse<List<BizUserGroup>>>(mAdapter, "没有圈子", R.drawable.alert_common) {
                });
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Both broadcast actions lead to the same full reload; any other action is ignored.
        switch (intent.getAction()) {
            case "action_login_success":
                updateLoad();
                break;
            case "action_dismiss_group":
                updateLoad();
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_login_success");
        intentFilter.addAction("action_dismiss_group");
        return true;
    }

    @Override
    protected void loadMore() {
        // The superclass call runs before the request so that the paging state it keeps is ready
        // for loadData.
        super.loadMore();
        loadData(null);
    }

    @Override
    protected void updateLoad() {
        // The superclass runs first and then the list is requested again with the
        // network_else_cache policy.
        super.updateLoad();
        loadData("network_else_cache");
    }

}
