/*
 * Lists the users that a user follows, paged. getFollowType decides which list is requested, the
 * title and the empty text, and FansListActivity overrides it. The launch type's bit 8 switches to
 * picker mode. Picker mode uses an adapter without follow buttons, and an action_at_user broadcast
 * sends the chosen user back as the result and closes the screen. When the screen pauses, a prefs
 * flag set elsewhere is turned into a single broadcast.
 */
package com.velnorel.youbiquan.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.adapter.user.FollowButtonUserListAdapter;
import com.velnorel.youbiquan.adapter.user.NoButtonUserListAdapter;
import com.velnorel.youbiquan.adapter.user.UserListAdapter;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUser;

import java.util.List;

/**
 * The users a user follows. With type bit 8 it is a picker: the tapped user is returned as extra
 * extra_user. FansListActivity reuses it for the other direction.
 */
public class FollowingListActivity extends ListBaseActivity {

	/** follow/pull list types. */
	protected static final int FOLLOW_TYPE_FANS = 1;
	protected static final int FOLLOW_TYPE_FOLLOWING = 2;

	private long uid;
	private int type;
	private UserListAdapter mAdapter;

	public static void enterActivity(Context context, long uid) {
		ActivityStartMananger.startActivity(context, createIntent(context, FollowingListActivity.class, uid, 0));
	}

	public static void enterActivityForResult(Activity activity, long uid, int type, int requestCode) {
		ActivityStartMananger.startActivityForResult(activity,
				createIntent(activity, FollowingListActivity.class, uid, type), requestCode);
	}

	/**
	 * Used by every launcher here and by FansListActivity, so all of them put the same extras on
	 * the intent.
	 */
	protected static Intent createIntent(Context context, Class<?> clazz, long uid, int type) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra("extra_uid", uid);
		intent.putExtra("extra_type", type);
		return intent;
	}

	@Override
	protected boolean initStatus() {
		uid = getIntent().getLongExtra("extra_uid", 0);
		// A missing extra gives 0, which clears bit 8, so the normal follow-button list is shown.
		type = getIntent().getIntExtra("extra_type", 0);
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		// The adapter gets the whole type value, not just the picker bit.
		mAdapter = (type & 8) != 0 ? new NoButtonUserListAdapter(this, type) : new FollowButtonUserListAdapter(this, type);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		// The followers title is checked first, so it wins even if the picker bit is set.
		toolbar.setExtendsTitle(getFollowType() == FOLLOW_TYPE_FANS ? "粉丝" : (type & 8) != 0 ? "选择提醒的人" : "关注",
				mListView);
	}

	@Override
	protected void initData() {
		mLoadingView.setVisibility(View.VISIBLE);
		loadData("network_else_cache");
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadData("network_else_cache");
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		loadData(null);
	}

	protected int getFollowType() {
		return FOLLOW_TYPE_FOLLOWING;
	}

	private void loadData(String cachePolicy) {
		// The null argument is passed unchanged. uid selects whose list is requested, and the
		// inherited page and pos fields select the page.
		UserApiClient.getFollowUserList(this, getFollowType(), null, page, pos, uid, cachePolicy,
				new CustomResponseListener<DataResponse<List<BizUser>>>(mAdapter,
						getFollowType() == FOLLOW_TYPE_FANS ? "还没有粉丝" : "还没有关注的人", R.drawable.alert_user) {
				});
	}

	@Override
	protected boolean addReceiver(IntentFilter filter) {
		// Only a picker answers the pick; lists opened otherwise ignore it.
		filter.addAction("action_at_user");
		// The action is always added to the filter; the return value reports whether this screen
		// takes part, which is true only in picker mode.
		return (type & 8) != 0;
	}

	@Override
	protected void doReceiver(Intent intent) {
		Intent data = new Intent();
		// The user object is copied from the broadcast into the result unchanged; no check is made
		// that it is present.
		data.putExtra("extra_user", intent.getSerializableExtra("extra_user"));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Follow changes made in the rows are flagged in prefs; other screens hear of them once.
		if (UserPrefManager.getBooleanValue(this, "prefs_following_total_changed")) {
			localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
			UserPrefManager.saveBooleanInfo(this, "prefs_following_total_changed", false);
		}
	}
}
