/*
 * Search screen for picking users to invite into a group. Each non-empty keyword from the search
 * dialog cancels any pending request, stores the keyword and reloads; both reload and load-more
 * call searchUser with that keyword, the group id and the inherited paging fields. Results go
 * through CustomResponseListener into InviteMemberUserListAdapter, which is also given the
 * keyword. Tapping a row opens that user's profile, and an invite-success broadcast reloads unless
 * it names this class as its sender.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.velnorel.youbiquan.adapter.user.InviteMemberUserListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.User;

import java.util.List;

public class FragmentInviteFansSearch extends ListBaseFragment implements
		SearchDialogActivity.SearchAutoCompleteCallBack {

	private InviteMemberUserListAdapter mAdapter;
	private long groupId;
	private String keyword;
	/**
	 * Last request sent by searchUser, kept so that a newer keyword can cancel it.
	 */
	private Request mSearchRequest;
	// adapter mode flags
	private int type = 16;

	public static FragmentInviteFansSearch newInstance(long groupId) {
		FragmentInviteFansSearch fragment = new FragmentInviteFansSearch();
		Bundle args = new Bundle();
		args.putLong("extra_group_id", groupId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			groupId = mBundle.getLong("extra_group_id");
		}
		// Adds bit 2 to the initial 16, giving 18; the adapter receives this value when initView
		// builds it.
		type |= 2;
	}

	@Override
	protected void initView() {
		super.initView();
		// Pull-down refresh is off, so reloads come only from keyword changes and the invite
		// broadcast.
		mListView.setHeadPullEnabled(false);
		mAdapter = new InviteMemberUserListAdapter(getActivity(), groupId,tipDialog,type);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mListView
				.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						User user = mAdapter.getItem(position);
						UserProfilesActivity.enterActivity(getActivity(),
								LongUtils.parseToLong(user.getUserId()));
					}
				});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
				// Returning false leaves the touch to the list, so scrolling and row clicks still
				// work after the keyboard is hidden.
				return false;
			}
		});
	}

	@Override
	protected boolean hideTitleBar() {
		return true;
	}

	@Override
	protected void doReceiver(Intent intent) {
		switch (intent.getAction()) {
		case "action_invite_member_success":
			// Broadcasts whose extra_activity equals this class's name are skipped. Any other
			// sender, or a missing extra, reloads with the current keyword.
			if (!getClass().getName().equals(intent.getStringExtra("extra_activity"))) {
				updateLoad();
			}
			break;
		}
	}

	@Override
	protected void addReceiver(IntentFilter filter) {
		filter.addAction("action_invite_member_success");
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		searchUser(keyword);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		searchUser(keyword);
	}

	private void searchUser(String keyword) {
		mSearchRequest = IMApiClient.getGroupToInviteFans(getActivity(),
				groupId, keyword, page, pos,
				new CustomResponseListener<DataResponse<List<User>>>(
						mAdapter, "没有找到相关用户",R.drawable.alert_user) {
					
				});
	}

	@Override
	public void onKeywordChange(String keyword) {
		// Empty input is ignored, so the previous keyword and results stay. Cancelling the older
		// request first stops a slow reply for an earlier keyword from filling the adapter after
		// the newer one.
		if (!TextUtils.isEmpty(keyword)) {
			this.keyword = keyword;
			mLoadingView.setVisibility(View.VISIBLE);
			mAdapter.setSplitWords(keyword);
			if(mSearchRequest != null){
				mSearchRequest.cancel();
			}
			updateLoad();
		}
	}

	@Override
	public void onSearch(String keyword) {
	}

}
