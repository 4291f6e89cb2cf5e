/*
 * Shows one feed as a list header above its paged comments. initData starts the feed and the first
 * comment page at the same time. A pull refresh reloads both, and paging loads comments only. The
 * header is rebuilt from a one-row TrendsAdapter each time the feed arrives. The delete menu item
 * appears only after that, and only for the feed's author. Comment broadcasts refresh the page,
 * and a successful delete is broadcast before the screen closes.
 */
package com.velnorel.youbiquan.ui.trends;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.adapter.trends.CommentAdapter;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DialogBuilderUtils;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.user.bean.entity.User;

import java.util.List;

/**
 * A feed above its comments. Type 2 opens the comment editor right away; the author can delete
 * the feed, after which action_delete_trends_success is broadcast.
 */
public class TrendsDetailActivity extends ListBaseActivity {

	/**
	 * Compared with the launch type; only this value opens the comment editor on arrival.
	 */
	private static final int TYPE_COMMENT = 2;
	/** Object type of a feed, as comments and reports name it. */
	private static final int OBJ_TYPE_FEED = 99;
	private static final int MENU_COMMENT = 1;
	private static final int MENU_DELETE = 2;

	private int type;
	private long feedId;
	private FrameLayout headView;
	private CommentAdapter mAdapter;

	public static void enterActivity(Context context, int type, long feedId) {
		enterActivity(context, type, feedId, false);
	}

	public static void enterActivity(Context context, int type, long feedId, boolean isAddFlag) {
		Intent intent = new Intent(context, TrendsDetailActivity.class);
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_feed_id", feedId);
		if (isAddFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected boolean initStatus() {
		// Defaults to 1 when the extra is missing, so the editor does not open.
		type = getIntent().getIntExtra("extra_type", 1);
		feedId = getIntent().getLongExtra("extra_feed_id", 0);
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		// No empty or error page: it would cover the feed shown above the comments.
		mAlertView = null;
		headView = new FrameLayout(this);
		// Passing false to addHeaderView makes the header row unselectable in the list; its own
		// buttons still handle their taps.
		mListView.addHeaderView(headView, null, false);
		mAdapter = new CommentAdapter(this, tipDialog);
		mAdapter.setOnCommentAdapterHandler(new CommentAdapter.OnCommentAdapterHandler() {
			@Override
			public void clickComment(BizComment bizComment) {
				// Replying to a comment targets that comment's author. A missing comment gives a
				// null user, which makes an ordinary comment on the feed.
				comment(bizComment.getComment() == null ? null : bizComment.getComment().getUser());
			}
		});
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("动态详情", mListView);
		toolbar.addTextMenuItem(0, MENU_COMMENT, 1, "评论");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == MENU_COMMENT) {
					comment(null);
				} else if (item.getItemId() == MENU_DELETE) {
					DialogBuilderUtils.build(mActivity).setMessage("确定删除这条动态吗？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteFeed();
								}
							}).show();
				}
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		mLoadingView.setVisibility(View.VISIBLE);
		// The feed and comments are requested independently, so either can arrive first; the
		// header and the list fill separately.
		loadFeed();
		loadComments("network_else_cache");
		if (type == TYPE_COMMENT) {
			// The editor is opened at once, without waiting for either load to finish.
			comment(null);
		}
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		loadFeed();
		loadComments("network_else_cache");
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		loadComments(null);
	}

	/** Opens the comment editor for this feed, as a reply to user when one is given. */
	private void comment(User user) {
		if (LoginUtils.getInstance().isLogin(this)) {
			// The feed is named by OBJ_TYPE_FEED and its id as text. loadComments uses the same
			// pair, and doReceiver compares the id against it.
			SendActivity.enterActivity(this, OBJ_TYPE_FEED, 2, String.valueOf(feedId), user);
		}
	}

	private void loadFeed() {
		// Only the success callback is overridden: a failed or empty reply leaves the header as it
		// was, blank on the first load.
		YbqApiClient.getTrendsDetail(this, feedId, "network_else_cache", new ResponseListener<DataResponse<BizFeed>>() {
			@Override
			protected void onSuccess(DataResponse<BizFeed> response) {
				if (response.success() && response.getData() != null && response.getData().getFeed() != null) {
					showFeed(response.getData());
				}
			}
		});
	}

	/** The feed is drawn by a one-row TrendsAdapter, with its text unclamped. */
	private void showFeed(BizFeed bizFeed) {
		TrendsAdapter feedAdapter = new TrendsAdapter(this, TrendsAdapter.TYPE_TRENDS_LIST, tipDialog);
		feedAdapter.addItem(bizFeed);
		// headView is passed as the parent so the row's layout parameters fit the header.
		View feedView = feedAdapter.getView(0, null, headView);
		((TextView) feedView.findViewById(R.id.content_tv)).setMaxLines(Integer.MAX_VALUE);
		feedView.findViewById(R.id.reply_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment(null);
			}
		});
		// Clearing the header first makes a refresh replace the feed row instead of adding a
		// second one.
		headView.removeAllViews();
		headView.addView(feedView);
		boolean isAuthor = UserPrefManager.isLogin(this)
				&& UserPrefManager.isSelf(this, LongUtils.parseToLong(bizFeed.getFeed().getUserId()));
		// The findItem check keeps repeated refreshes from adding the delete item twice.
		if (isAuthor && toolbar.getMenu().findItem(MENU_DELETE) == null) {
			toolbar.addTextMenuItem(0, MENU_DELETE, 2, "删除");
		}
	}

	private void loadComments(String cachePolicy) {
		YbqApiClient.getCommentList(this, OBJ_TYPE_FEED, String.valueOf(feedId), page, pos, cachePolicy,
				new CustomResponseListener<DataResponse<List<BizComment>>>(mAdapter, null, 0) {
				});
	}

	private void deleteFeed() {
		tipDialog.showLoadingDialog("删除中..");
		YbqApiClient.delTrends(this, feedId, new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				if (response.success()) {
					tipDialog.showSuccess("删除成功");
					// Sent before finishing, so listeners such as TopicDetailActivity reload
					// without the deleted feed.
					localBroadcast.sendBroadcast(new Intent("action_delete_trends_success"));
					// The delay lets the success tip stay visible before the screen closes.
					ActivityDelayActionUtils.delayFinish(mActivity);
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	@Override
	protected boolean addReceiver(IntentFilter filter) {
		filter.addAction("action_send_comments_success");
		filter.addAction("action_delete_comment_success");
		return true;
	}

	@Override
	protected void doReceiver(Intent intent) {
		// Comments sent to other objects carry their own id and are ignored.
		if ("action_delete_comment_success".equals(intent.getAction())
				|| String.valueOf(feedId).equals(intent.getStringExtra("extra_obj_id"))) {
			updateLoad();
		}
	}
}
