/*
 * A fragment that shows user search results inside a search dialog. Each non-empty keyword from
 * the dialog callback cancels any pending request and reloads the list. Both loadMore and
 * updateLoad call searchUser with the stored keyword and the base class's page and pos, and the
 * results go through CustomResponseListener into the adapter. Login and follow-count broadcasts
 * reload the list, and enter-chat or at-user broadcasts close the host activity. On pause, a
 * stored preference flag is turned into a follow-count broadcast and then cleared.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.velnorel.youbiquan.adapter.user.FollowButtonUserListAdapter;
import com.velnorel.youbiquan.adapter.user.NoButtonUserListAdapter;
import com.velnorel.youbiquan.adapter.user.UserListAdapter;
import com.velnorel.youbiquan.api.SearchApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUser;

import java.util.List;

public class FragmentUserSearch extends ListBaseFragment implements
        SearchDialogActivity.SearchAutoCompleteCallBack {
    private UserListAdapter mAdapter;
    private int type = 1;
    private Request mSearchRequest;
    private String keyword; // 搜索关键字

    public static FragmentUserSearch newInstance(int type) {
        FragmentUserSearch fragment = new FragmentUserSearch();
        Bundle args = new Bundle();
        args.putInt("extra_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("extra_type");
        }

        // Bit 2 is set on every instance, whatever argument was passed, before initView reads
        // type; newInstance(1) gives type 3.
        type |= 2;
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-down refresh is off, so reloads come only from keyword changes and broadcasts.
        mListView.setHeadPullEnabled(false);
        // Bit 8 picks the adapter: with type 3, 3 & 8 is 0, so FollowButtonUserListAdapter is
        // used; with type 9 it would be NoButtonUserListAdapter.
        if ((type & 8) != 0) {
            mAdapter = new NoButtonUserListAdapter(getActivity(), type);
        } else {
            mAdapter = new FollowButtonUserListAdapter(getActivity(), type);
        }


        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // 监听列表，隐藏输入法
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                // Returning false leaves the touch to the list, so scrolling and taps still work
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Uses the keyword stored by onKeywordChange, which is null until the first non-empty
        // keyword arrives.
        searchUser(keyword);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        searchUser(keyword);
    }

    @Override
    protected void doReceiver(Intent intent) {
        switch (intent.getAction()) {
            case "action_login_success":
            case "action_follow_count_changed":
                updateLoad(); // 重新获取接口数据
                break;
            case "action_enter_chat":
            case "action_at_user":
                // Closes the hosting activity, which dismisses the whole search dialog.
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter filter) {
        // 登录刷新
        filter.addAction("action_login_success");
        // 关注改变的广播
        filter.addAction("action_follow_count_changed");

        // 关闭dialog
        filter.addAction("action_enter_chat");
        filter.addAction("action_at_user");
    }

    private void searchUser(String keyword) {
        // The request is kept so onKeywordChange can cancel it if the user types again before it
        // answers.
        mSearchRequest = SearchApiClient.searchUser(getActivity(), keyword, page, pos,
                new CustomResponseListener<DataResponse<List<BizUser>>>(mAdapter,"没有找到相关用户", R.drawable.alert_user) {

                });
    }

    @Override
    public void onKeywordChange(String keyword) {
        // An empty keyword is ignored, so the previous results and keyword stay in place.
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            mLoadingView.setVisibility(View.VISIBLE);
            mAdapter.setSplitWords(keyword);
            // Cancelling first keeps a slower reply for an older keyword from filling the list
            // after the new search starts.
            if (mSearchRequest != null) {
                mSearchRequest.cancel();
            }
            updateLoad();
        }

    }

    @Override
    public void onSearch(String keyword) {

    }

    @Override
    public void onPause() {
        super.onPause();
        boolean isFollowingTotalChanged = UserPrefManager.getBooleanValue(getActivity
                (), "prefs_following_total_changed");
        // The flag is cleared right after broadcasting, so each change is announced only once.
        if (isFollowingTotalChanged) {
            localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
            UserPrefManager.saveBooleanInfo(getActivity(), "prefs_following_total_changed", false);
        }
    }

}
