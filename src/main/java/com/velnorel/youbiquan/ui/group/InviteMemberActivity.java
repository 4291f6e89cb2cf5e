/*
 * Lists the followers of the current user who have not yet joined a group and lets each one be
 * opened as a profile or searched. A search header sits above the list, and tapping a row opens
 * that user's profile. An "invite all" text menu item is added to the toolbar only after a load
 * leaves the adapter with at least one row. Choosing it sends one bulk-invite request and closes
 * the screen after it succeeds. Every load, refresh and load-more path calls loadData with no
 * cache policy. The list also reloads when another screen broadcasts an invite success.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.adapter.user.InviteMemberUserListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.entity.User;

import java.util.List;

public class InviteMemberActivity extends ListBaseActivity {

    /**
     * Only the group id travels in the intent; initStatus reads it back, and 0 is used when it is
     * missing.
     */
    public static void enterActivity(Context mContext, long groupId) {
        Intent intent = new Intent(mContext, InviteMemberActivity.class);
        intent.putExtra("extra_group_id", groupId);
        ActivityStartMananger.startActivity(mContext, intent);
    }

    private InviteMemberUserListAdapter mAdapter;
    private long groupId;
    /**
     * Guards addRightMenu, so the menu item and its listener are installed once even though every
     * successful load calls it.
     */
    private boolean isAddedMenu;
    private View searchView;

    @Override
    protected boolean initStatus() {
        groupId = getIntent().getLongExtra("extra_group_id", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("邀请未加入的粉丝");
    }


    /**
     * Shows a loading dialog and then sends one request for groupId. On a successful response it
     * shows the success message and closes the activity after a delay. On an unsuccessful response
     * it shows the server's message, and on a network failure it shows the generic network error.
     */
    private void inviteAllFans() {
        tipDialog.showLoadingDialog("邀请中..");
        IMApiClient.inviteAllFans(this, groupId, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("邀请成功");
                    ActivityDelayActionUtils.delayFinish(mActivity);
                } else tipDialog.showFail(response.getMsg());
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The last argument, 16, is passed as it stands to the adapter's constructor.
        mAdapter = new InviteMemberUserListAdapter(this, groupId, tipDialog, 16);
        // The search header is inflated with a null parent, and clicks on it go to this activity's
        // onClick.
        searchView = LayoutInflater.from(this).inflate(R.layout.include_search_view, null);
        searchView.setOnClickListener(this);
        // The header is added before setAdapter. The false argument makes the header
        // non-selectable, so it acts only through its own click listener.
        mListView.addHeaderView(searchView, null, false);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position given by the custom listener is used directly as the adapter index
                // to look up the user.
                User user = mAdapter.getItem(position);
                // The user id from the response is converted to a long for the profile screen.
                UserProfilesActivity.enterActivity(mActivity, LongUtils.parseToLong(user.getUserId()));
            }
        });
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        // The second argument is passed as null. The listener is told to show "没有可邀请的用户" with the
        // user alert icon when the list is empty.
        IMApiClient.getGroupToInviteFans(this, groupId, null, page, pos,
                new CustomResponseListener<DataResponse<List<User>>>(mAdapter, "没有可邀请的用户", R.drawable.alert_user) {

                    @Override
                    public void onSuccess(DataResponse<List<User>> response) {
                        // The base listener runs first so the adapter is updated; the count
                        // checked next therefore reflects this response.
                        super.onSuccess(response);
                        // The menu appears as soon as one load leaves any rows. Because
                        // isAddedMenu is never cleared, the menu stays even if a later refresh
                        // empties the list.
                        if (mAdapter.getCount() > 0) addRightMenu();
                    }
                });
    }

    private void addRightMenu() {
        if (!isAddedMenu) {
            isAddedMenu = true;
            // The item uses id 1, which the listener below matches to start the bulk invite.
            toolbar.addTextMenuItem(0, 1, 1, "全部邀请");
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case 1:
                            inviteAllFans();
                            break;
                    }
                    // Returns false for every item, including the handled one.
                    return false;
                }
            });
        }
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadData();
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadData();
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_invite_member_success":
                // A broadcast whose extra_activity equals this class's name is skipped. If the
                // extra is null, the comparison is false, so the list reloads.
                if (!getClass().getName().equals(intent.getStringExtra("extra_activity"))) {
                    updateLoad();
                }
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_invite_member_success");
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == searchView) {
            SearchDialogActivity.show(this, FragmentInviteFansSearch.newInstance(groupId), "搜索粉丝", R.drawable.search_user_alert);
        }
    }
}
