/*
 * Lists a user's price alerts. The title reads as the viewer's own alerts or someone else's,
 * depending on the uid that was passed in. enterActivity stores the uid in the intent, and
 * initStatus reads it back before the navigation bar is built. All loads go through loadData with
 * a cache policy for each case: cache then network at first, network else cache on refresh, and
 * none for load more. A broadcast that an alert was set successfully triggers a refresh. Once any
 * alerts are shown, an "编辑" menu switches the adapter in and out of edit mode.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.adapter.market.EarlyWarningAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.PriceAlert;

import java.util.List;

/**
 * 预警列表
 */
public class EarlyWarningListActivity extends ListBaseActivity {

    private EarlyWarningAdapter mAdapter;
    private long uid;

    public static void enterActivity(final Context context, long uid) {
        Intent intent = new Intent(context, EarlyWarningListActivity.class);
        // The extra key must match the one read in initStatus.
        intent.putExtra("extra_uid", uid);

        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected boolean initStatus() {
        // If the extra is missing, the uid defaults to 0.
        uid = getIntent().getLongExtra("extra_uid", 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        // isSelf compares the uid with the signed-in user and picks the title text.
        if (UserPrefManager.isSelf(this, uid)) {
            toolbar.setExtendsTitle("我的预警", mListView);
        } else {
            toolbar.setExtendsTitle("TA的预警", mListView);
        }
        createBackView();
    }

    @Override
    protected void initView() {
        super.initView();

        // The adapter is created after super.initView, so it receives the tipDialog and list view
        // that exist by then.
        mAdapter = new EarlyWarningAdapter(this, tipDialog);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The first load shows cached data and then asks the network.
        loadData("cache_then_network_2");
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Only the action added in addReceiver is handled. Any other action is ignored.
        switch (intent.getAction()) {
            case "action_set_early_warning_success":
                updateLoad();
                break;
        }

    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        filter.addAction("action_set_early_warning_success");
        return true;
    }

    private void loadData(String cachePolicyType) {
        // The current page and pos values are sent with each request, so the same call serves
        // first load, refresh and paging.
        YbqApiClient.getColectionAlertList(this, page, pos, cachePolicyType, new CustomResponseListener<DataResponse<List<PriceAlert>>>(mAdapter, "还没有设置过预警", R.drawable.alert_common) {
            @Override
            public void onFinish() {
                super.onFinish();
                // The count is checked after super.onFinish, so it reflects this response. The
                // menu is added only when at least one alert is listed.
                if (mAdapter.getCount() > 0) {
                    addRightMenu();
                }
            }

        });
    }

    /**
     * This guard keeps the edit item from being added more than once over repeated loads. It is
     * never reset, so the menu stays even if the list later empties.
     */
    private boolean isAddedMenu;

    private void addRightMenu() {
        if (!isAddedMenu) {
            isAddedMenu = true;
            // Item id 1 here is the id the click listener checks.
            toolbar.addTextMenuItem(0, 1, 1, "编辑");
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == 1) {
                        // The menu title follows the new state: "完成" while editing and "编辑"
                        // otherwise. notifyDataSetChanged redraws the rows in the new mode.
                        mAdapter.setEditing(!mAdapter.isEditing());
                        if (mAdapter.isEditing()) {
                            toolbar.setMenuItemTitle(item, "完成");
                        } else {
                            toolbar.setMenuItemTitle(item, "编辑");
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    return false;

                }
            });
        }

    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // A refresh asks the network first and uses the cache only as a fallback.
        loadData("network_else_cache");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Load more passes a null cache policy.
        loadData(null);
    }

}
