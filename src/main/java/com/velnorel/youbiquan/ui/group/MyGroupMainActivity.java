/*
 * Shows the current user's groups in two sticky-header sections, created groups first and joined
 * groups second. Two independent requests fill mCreatedGroupList and mJoinedGroupList. Each
 * request's onFinish sets its own flag and calls loadFinished, and the list is rebuilt only once
 * both flags are true. Only the joined list is paged, using the page and pos cursor and the
 * isEnded flag, with a footer that loads more. TYPE_COMMON also shows a create-group menu. A
 * create or dismiss broadcast restarts both loads from page 0, and an enter-chat broadcast closes
 * the screen.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.adapter.group.MyGroupListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.widget.FootView;
import com.velnorel.youbiquan.widget.PageAlertView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.Usergroup;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyGroupMainActivity extends SwipeBackActivity {

    /**
     * TYPE_COMMON shows the create-group menu and TYPE_CHAT does not; the type is also passed to
     * the adapter.
     */
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_CHAT = 2;
    private StickyListHeadersListView mListView;
    private MyGroupListAdapter mAdapter;

    public static void enterActivity(Context mContext, int type) {
        Intent intent = new Intent(mContext, MyGroupMainActivity.class);
        intent.putExtra("extra_type", type);
        ActivityStartMananger.startActivity(mContext, intent);
    }

    public static void enterActivity(Context mContext) {
        enterActivity(mContext, TYPE_COMMON);
    }

    private PageAlertView mAlertView;

    private int type;
    private FootView mFootView;
    /**
     * Page index of the joined-groups list. It starts at 0, is raised by the footer and is lowered
     * again when a load-more request fails.
     */
    private int page;
    /**
     * Server cursor returned with each joined-groups page; it is sent back on the next request and
     * reset to null on refresh.
     */
    private String pos;
    private List<Usergroup> mCreatedGroupList = new ArrayList<>();
    private List<Usergroup> mJoinedGroupList = new ArrayList<>();
    private View mLoadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_main;
    }

    @Override
    protected boolean initStatus() {
        // When the extra is missing, the screen falls back to TYPE_COMMON.
        type = getIntent().getIntExtra("extra_type", TYPE_COMMON);
        return true;
    }

    @Override
    protected void initView() {
        mLoadingView = findViewById(R.id.loading_view);
        mAlertView = (PageAlertView) findViewById(R.id.alert);
        mListView = (StickyListHeadersListView) findViewById(R.id.groups_listView);
        mAdapter = new MyGroupListAdapter(this, type);
        // The footer is built around the wrapped inner ListView because it needs the plain list.
        mFootView = new FootView(this, mListView.getWrappedList());
        mFootView.setOnMoreListener(new FootView.OnMoreListener() {
            @Override
            public void getMore() {
                // The page is raised before the request. For example, going from page 0 to page 1
                // sends page 1 with the last pos, and onFail restores page 0 if the request fails.
                page++;
                loadJoinedGroup(null);
            }
        });
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();

        // The title is tied to the wrapped inner list rather than the sticky-header wrapper.
        toolbar.setExtendsTitle("圈子", mListView.getWrappedList());
        if (type == TYPE_COMMON) {
            toolbar.inflateMenu(R.menu.menu_group_main);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_create_group:
                            CreateGroupActivity.enterActivity(mActivity);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        // Both requests start together, and the loading view stays visible until refreshListView
        // hides it once both have finished.
        loadCreatedGroup("network_else_cache");
        loadJoinedGroup("network_else_cache");
    }

    private void updateData() {
        // Resetting the page to 0 makes the joined-groups response clear its old list, and
        // resetting pos to null starts from the first page.
        page = 0;
        pos = null;
        loadCreatedGroup("network_else_cache");
        loadJoinedGroup("network_else_cache");
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_create_group":
                updateData();
                break;
            case "action_dismiss_group":
                updateData();
                break;
            case "action_enter_chat":
                finish();
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_create_group");
        intentFilter.addAction("action_dismiss_group");
        intentFilter.addAction("action_enter_chat");
        return true;
    }

    private void loadJoinedGroup(String cachePolicyType) {
        // The second argument is 1 for joined groups, and loadCreatedGroup passes 0 for created
        // groups.
        IMApiClient.getMyGroupList(this, 1, page, pos, cachePolicyType, new ResponseListener<DataResponse<List<Usergroup>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Usergroup>> dataResponse) {
                if (dataResponse.success()) {
                    List<Usergroup> joinedGroups = dataResponse.getData();
                    // Page 0 replaces the joined list and clears the adapter, while later pages
                    // append to the end of mJoinedGroupList.
                    if (page == 0) {
                        mJoinedGroupList.clear();
                        mAdapter.clear();
                    }
                    if (!CollectionsUtils.isEmpty(joinedGroups))
                        mJoinedGroupList.addAll(joinedGroups);
					// isEnded and pos are updated only on a successful response. A failed page
					// keeps the previous cursor, so a retry asks for the same data.
					isEnded = dataResponse.isEnded();
                    pos = dataResponse.getStartPos();
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // Undoes the page++ from getMore so the page stays in step with pos. Page 0 is
                // never lowered below zero.
                if (page > 0) {
                    page--;
                }
            }

            @Override
            protected void onFinish() {
                // onFinish runs after both success and failure, so the flag is set either way and
                // loadFinished can still redraw.
                isLoadJoinedGroupFinished = true;
                loadFinished();
            }
        });

    }

    /**
     * The two finished flags are never cleared. After the first pair of loads, any single later
     * response, such as one load-more page, redraws at once without waiting for the other request.
     */
    private boolean isLoadJoinedGroupFinished;
	private boolean isEnded;
    private boolean isLoadCreatedGroupFinished;

    private void loadCreatedGroup(String cachePolicyType) {
        // Created groups are always requested as one page (page 0, null pos). The list is
        // replaced, not appended, on each successful response.
        IMApiClient.getMyGroupList(this, 0, 0, null, cachePolicyType, new ResponseListener<DataResponse<List<Usergroup>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Usergroup>> dataResponse) {
                if (dataResponse.success()) {
                    List<Usergroup> createdGroups = dataResponse.getData();
                    mCreatedGroupList.clear();
                    if (!CollectionsUtils.isEmpty(createdGroups))
                        mCreatedGroupList.addAll(createdGroups);
                }
            }

            // There is no onFail here. On failure mCreatedGroupList keeps its previous contents,
            // and onFinish still marks this load as finished.
            @Override
            protected void onFinish() {
                isLoadCreatedGroupFinished = true;
                loadFinished();
            }
        });
    }

    private void loadFinished() {
        if (isLoadCreatedGroupFinished && isLoadJoinedGroupFinished) {
            refreshListView();
        }
    }

    private void refreshListView() {
        // The empty alert appears only on the first page when both lists are empty. An empty
        // load-more page never shows it.
        if (page == 0 && CollectionsUtils.isEmpty(mCreatedGroupList) && CollectionsUtils.isEmpty(mJoinedGroupList)) {
            mAlertView.show("没有圈子", R.drawable.alert_common);
        } else {
            mAlertView.hide();
        }

        // The sections are rebuilt from scratch each time, and a section is added only if its list
        // has items, so empty sections have no header.
        mAdapter.all.clear();
        if (!CollectionsUtils.isEmpty(mCreatedGroupList)) {
            Pair<String, List<Usergroup>> createdGroup = new Pair<>("我创建的圈子", mCreatedGroupList);
            mAdapter.all.add(createdGroup);
        }
        if (!CollectionsUtils.isEmpty(mJoinedGroupList)) {
            Pair<String, List<Usergroup>> joinedGroup = new Pair<>("我加入的圈子", mJoinedGroupList);
            mAdapter.all.add(joinedGroup);
        }
        mAdapter.notifyDataSetChanged();

        // With no network and no rows, the full-page network error replaces the footer. With rows
        // already shown, the footer offers a tap-to-reload instead.
        if (!NetworkUtils.isConnected(mActivity)) {
            if (mAdapter.getCount() == 0) {
                mAlertView.showNetErr();
                mFootView.refreshMoreOverHideFoot();
            } else {
                mFootView.refreshMoreOver("点击重新加载", true);
            }
        } else {
            // When connected, the footer is hidden once the server reports the end of the joined
            // list, and otherwise it stays ready to load more.
            if (isEnded) {
                mFootView.refreshMoreOverHideFoot();
            } else mFootView.refreshMoreOver(false);
        }

        // The loading view is hidden only here, so it stays up until both initial requests have
        // finished.
        mLoadingView.setVisibility(View.GONE);
    }
}
