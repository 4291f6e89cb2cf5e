/*
 * An activity that lists recommended users with follow buttons, a search header and a "follow all"
 * button. Pages arrive from UserApiClient.getRecommendedUserList through CustomResponseListener,
 * and initData, loadMore and updateLoad all go through loadRecommendedUser. The follow-all button
 * appears after the first successful non-empty page. Clicking it follows the not-yet-followed
 * users in the 20-row page that holds the first visible position. On pause, a preference flag
 * becomes a follow-count broadcast, and this activity also listens for that broadcast and reloads
 * the list.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.adapter.user.FollowButtonUserListAdapter;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUser;

import java.util.ArrayList;
import java.util.List;

public class RecommendedUserActivity extends ListBaseActivity {
    /**
     * Must match the page size the server returns, because the follow-all slice is computed in
     * steps of this size.
     */
    private static final int PAGESIZE = 20; // 固定为20条
    private FollowButtonUserListAdapter mAdapter;
    private View followAllBtn;
    private View searchView;

    public static void enterActivity(Context context) {
        Intent i = new Intent(context, RecommendedUserActivity.class);
        ActivityStartMananger.startActivity(context, i);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommended_user;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        followAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                int total = mAdapter.getCount();

                // The page is chosen from the first visible position: position 45 gives quotient
                // 2, slice 40 to 60, and end is clipped to 52 if only 52 items are loaded.
                int quotient = firstVisiblePosition / PAGESIZE;
                int end = (quotient + 1) * PAGESIZE;
                if (total < (quotient + 1) * PAGESIZE) {
                    end = total;
                }

                // 取得当前页的数据
                List<BizUser> bizUsers = mAdapter.getItems()
                        .subList(quotient * PAGESIZE, end);

                // The list passed on is a subList view of the adapter's items, so changes made to
                // these users show up in the adapter directly.
                followBatchUser(bizUsers);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search dialog with a FragmentUserSearch of type 1, which that fragment
                // turns into 3.
                UmengEvent.reportEventWithLabel(mActivity, "click_search_user_btn_210", "推荐");
                SearchDialogActivity.show(mActivity, FragmentUserSearch.newInstance(1), "请输入昵称搜索圈友", R.drawable.search_user_alert);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        followAllBtn = findViewById(R.id.follow_all_btn);
        // Runs once, after the button is measured, and then removes itself. It pads the list
        // bottom by the button height plus its vertical margins so the last rows can scroll above
        // the button. Turning off clipToPadding lets rows still draw under that padded area.
        followAllBtn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                followAllBtn.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout.LayoutParams followAllbtnLp = (RelativeLayout.LayoutParams) followAllBtn
                        .getLayoutParams();
                mListView.setPadding(0, 0, 0, followAllBtn.getHeight()
                        + followAllbtnLp.topMargin + followAllbtnLp.bottomMargin);
                mListView.setClipToPadding(false);
                return true;
            }
        });
        searchView = LayoutInflater.from(this).inflate(R.layout.include_search_view, null);

        // The header is added before setAdapter, which older ListView versions require. Passing
        // false makes it not selectable.
        mListView.addHeaderView(searchView, null, false);
        mAdapter = new FollowButtonUserListAdapter(this, 1);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("推荐用户", mListView);
        // Item id 1 is the one checked in the click listener below; tapping it closes the
        // activity.
        toolbar.addTextMenuItem(0, 1, 1, "完成");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    finish();
                }
                return false;
            }
        });

    }

    @Override
    protected void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        loadRecommendedUser();
    }

    private void followBatchUser(final List<BizUser> userList) {
        // Only users not yet followed go into uidList, so the success message counts only the new
        // follows.
        if (!CollectionsUtils.isEmpty(userList)) {
            final List<String> uidList = new ArrayList<>();
            for (int i = 0; i < userList.size(); i++) {
                if (!userList.get(i).isIfollowed()) {
                    uidList.add(String.valueOf(userList.get(i).getUser().getUserId()));
                }
            }

            // The loading dialog is replaced by the success or fail message in the callback.
            tipDialog.showLoadingDialog("关注中..");

            UserApiClient.followBatchUser(mActivity, uidList, new ResponseListener<Response>() {
                @Override
                protected void onSuccess(Response response) {
                    if (response.success()) {
                        tipDialog.showSuccess("关注了当前页" + uidList.size() + "个用户");
                        // The pref manager is told how many follows were added, here
                        // uidList.size().
                        UserPrefManager.followingTotalAdded(mActivity, uidList.size());
                        // 本地标记为已关注
                        for (int i = 0; i < userList.size(); i++) {
                            userList.get(i).setIfollowed(true);

                        }
                        mAdapter.notifyDataSetChanged();

                    } else {
                        tipDialog.showFail(response.getMsg());
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    super.onFail(error);
                    // The base onFail runs first; then a generic failure message replaces the
                    // loading dialog.
                    tipDialog.showFail("关注失败");
                }
            });
        }
    }

    private void loadRecommendedUser() {
        UserApiClient.getRecommendedUserList(this, page, pos,
                new CustomResponseListener<DataResponse<List<BizUser>>>(mAdapter,
                        "没有圈友推荐", R.drawable.alert_user) {
                    @Override
                    public void onSuccess(DataResponse<List<BizUser>> response) {
                        super.onSuccess(response);

                        // The button is shown only when a page succeeds with data; nothing in this
                        // class hides it again.
                        if (response.success() && !CollectionsUtils.isEmpty(response.getData())) {
                            followAllBtn.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadRecommendedUser();
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadRecommendedUser();
    }


    @Override
    public void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            // Reloads from the current paging state, so newly followed users can drop out of the
            // recommendations.
            case "action_follow_count_changed":
                // 关注了用户刷新页面，更新推荐用户
                updateLoad();
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        // 更新
        filter.addAction("action_follow_count_changed");

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared after broadcasting, so each change is sent only once; this activity
        // also receives that broadcast.
        boolean isFollowingTotalChanged = UserPrefManager.getBooleanValue(this, "prefs_following_total_changed");
        if (isFollowingTotalChanged) {
            localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
            UserPrefManager.saveBooleanInfo(this, "prefs_following_total_changed", false);
        }
    }
}
