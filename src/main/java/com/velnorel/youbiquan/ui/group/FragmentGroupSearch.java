/*
 * Searches groups by keyword, driven by the SearchDialogActivity callback interface. Each
 * non-empty keyword is stored, passed to the adapter for highlighting, cancels the pending request
 * and triggers updateLoad, which, like loadMore, requests the group list for the stored keyword
 * with the base class's page and pos values. Tapping a result opens its group chat when the user
 * is already in the group and RongIM has an instance; otherwise it opens GroupListActivity. A
 * login broadcast reloads the current search.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.velnorel.youbiquan.adapter.group.GroupListAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUserGroup;

import io.rong.imkit.RongIM;

import java.util.List;

public class FragmentGroupSearch extends ListBaseFragment implements SearchDialogActivity.SearchAutoCompleteCallBack{
	
	private GroupListAdapter mAdapter;
	private String keyword;
	private Request mSearchRequest;
	
	public static FragmentGroupSearch newInstance() {
		return new FragmentGroupSearch();
	}
	
	@Override
	protected void initView() {
		super.initView();
		// Pulling down from the top is disabled; searches are started only by keyword changes,
		// paging and the login broadcast.
		mListView.setHeadPullEnabled(false);
		mAdapter = new GroupListAdapter(getActivity(), 3);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// Hides the keyboard on any touch but returns false, so the list still scrolls and
		// receives item clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
				return false;
			}
		});
		mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BizUserGroup bizUserGroup = mAdapter.getItem(position);
				// Rows without a group object are ignored.
				if (bizUserGroup != null && bizUserGroup.getUserGroup() != null) {
					// Membership decides the target: members go straight to the chat, while
					// non-members, or members when RongIM has no instance, go to the group list
					// screen.
					if (bizUserGroup.isInGroup() && RongIM.getInstance() != null) {
						RongIM.getInstance().startGroupChat(getActivity(), LongUtils.parseToStr(bizUserGroup.getUserGroup().getUsergroupid()), bizUserGroup.getUserGroup().getGroupname());
					} else {
						GroupListActivity.enterActivity(getActivity(), false);
					}
				}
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
		// Continues paging with the stored keyword, which stays null until a non-empty keyword
		// arrives.
		searchGroup(keyword);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		searchGroup(keyword);
	}
	
	@Override
	protected void doReceiver(Intent intent) {
		// Only a login reloads here, because membership shown in the results can change after
		// signing in.
		switch (intent.getAction()) {
		case "action_login_success":
			updateLoad();
			break;
		}
	}
	
	@Override
	protected void addReceiver(IntentFilter filter) {
		filter.addAction("action_login_success");
	}
	
	/**
	 *  加载圈子
	 */
	private void searchGroup(String keyword) {
		// The request is kept so that onKeywordChange can cancel it before starting a newer
		// search.
		mSearchRequest = IMApiClient.getGroupList(getActivity(), keyword, page, pos,
				null, new CustomResponseListener<DataResponse<List<BizUserGroup>>>(mAdapter, "没有找到此圈子",
						R.drawable.alert_common) {
				});
	}

	@Override
	public void onKeywordChange(String keyword) {
		// Empty keywords are ignored, leaving the last results visible.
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
}
