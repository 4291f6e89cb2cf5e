/*
 * Lists the members of one group that match a search keyword, receiving keyword changes through
 * the SearchDialogActivity callback interface. The group id and holder id arrive as fragment
 * arguments from newInstance and are passed to the adapter and to each search request. A non-empty
 * keyword is stored and given to the adapter for highlighting. It also cancels any pending request
 * and triggers updateLoad, which, like loadMore, calls searchUser with the stored keyword and the
 * base class's page and pos values. Login and follow-count broadcasts also reload, and onPause
 * turns a saved preference flag into such a broadcast.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.velnorel.youbiquan.adapter.group.GroupMemberListAdapter;
import com.velnorel.youbiquan.api.SearchApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.Groupuser;

import java.util.List;

public class FragmentGroupMemberSearch extends ListBaseFragment implements SearchDialogActivity.SearchAutoCompleteCallBack{
	
	private static final String EXTRA_GROUP_HOLDER_ID = "extra_group_holder_id";
	
	private long groupHolderId;
	private long groupId;
	
	private GroupMemberListAdapter mAdapter;
	private String keyword;
	private Request mSearchRequest;
	
	/**
	 * The ids go into the arguments bundle so they survive the fragment being recreated by the
	 * system.
	 */
	public static FragmentGroupMemberSearch newInstance(long groupId,long groupHolderId) {
		FragmentGroupMemberSearch mFragment = new FragmentGroupMemberSearch();
		Bundle mBundle = new Bundle();
		mBundle.putLong("extra_group_id", groupId);
		mBundle.putLong(EXTRA_GROUP_HOLDER_ID, groupHolderId);
		mFragment.setArguments(mBundle);
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, both ids stay 0.
		if (bundle != null) {
			groupId = bundle.getLong("extra_group_id");
			groupHolderId = bundle.getLong(EXTRA_GROUP_HOLDER_ID);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		// Pulling down from the top is disabled; reloads come from keyword changes and broadcasts
		// instead.
		mListView.setHeadPullEnabled(false);
		mAdapter = new GroupMemberListAdapter(getActivity(), 1, groupId, groupHolderId, tipDialog);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// Any touch on the list hides the keyboard. Returning false leaves the event unconsumed,
		// so scrolling and item clicks still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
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
		// Uses the last stored keyword, which is null until onKeywordChange has received a
		// non-empty one.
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
			updateLoad();
			break;
		}
	}
	
	@Override
	protected void addReceiver(IntentFilter filter) {
		filter.addAction("action_login_success");
		filter.addAction("action_follow_count_changed"); //关注改变需要刷新
	}

	/** 加载用户 */
	private void searchUser(String keyword) {
		// The request is kept so that a newer keyword can cancel it. Results and the empty-state
		// text go through a CustomResponseListener bound to the adapter.
		mSearchRequest = SearchApiClient.searchMember(getActivity(), groupId, keyword,
				page, pos,
				new CustomResponseListener<DataResponse<List<Groupuser>>>(mAdapter, "没有找到该成员",
						R.drawable.alert_user) {
				});
	}

	@Override
	public void onKeywordChange(String keyword) {
		// Empty keywords are ignored, so clearing the box keeps the previous results on screen.
		if (!TextUtils.isEmpty(keyword)) {
			this.keyword = keyword;
			mLoadingView.setVisibility(View.VISIBLE);
			mAdapter.setSplitWords(keyword);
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
		// If a follow change was flagged, it is broadcast once and the flag reset; that action is
		// also one of those added in addReceiver.
		boolean isFollowingTotalChanged = UserPrefManager.getBooleanValue(getActivity(), "prefs_following_total_changed");
		if (isFollowingTotalChanged) {
			localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
			UserPrefManager.saveBooleanInfo(getActivity(), "prefs_following_total_changed", false);
		}
	}
	
}
