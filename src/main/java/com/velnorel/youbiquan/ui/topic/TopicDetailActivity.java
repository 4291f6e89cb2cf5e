/*
 * Shows one topic's heading and the feeds posted to it, as a pull-to-refresh list with paging.
 * Launch extras are read in initStatus. The topic is always fetched first, and only a successful
 * topic reply starts the feed request, using the same cache policy. A pull refresh repeats that
 * chain network-first, while paging fetches more feeds only. Broadcasts for sent or deleted feeds
 * start a refresh, so changes made in SendActivity or TrendsDetailActivity appear here. mTopic
 * stays null until the first good topic reply, and posting needs it.
 */
package com.velnorel.youbiquan.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.BizTopic;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Topic;

import java.util.List;

/**
 * A topic and the feeds posted to it. With topic id 0 the topic is looked up by its type (e.g. 70
 * finds the trusteeship topic) and the feeds of that type are shown.
 */
public class TopicDetailActivity extends ListBaseActivity {

	private static final int MENU_POST = 1;

	/**
	 * Read from the launch intent; -1 when the extra is missing. It picks the toolbar title and is
	 * sent with both the topic and the by-type feed requests.
	 */
	private int type;
	/**
	 * Stays 0 for a by-type topic, which sends loadTrends down the by-type branch. A non-zero id
	 * is replaced by the id the server returns.
	 */
	private long topicId;
	/**
	 * Used only by initData to choose the first load's cache policy; refreshes are always
	 * network-first.
	 */
	private boolean isNetworkFirst;
	private Topic mTopic;
	private TrendsAdapter mAdapter;

	public static void enterActivity(Context context, int type, long topicId) {
		enterActivity(context, type, topicId, false, false);
	}

	public static void enterActivity(Context context, int type, long topicId, boolean isNetworkFirst) {
		enterActivity(context, type, topicId, isNetworkFirst, false);
	}

	/** @param isNetworkFirst the first load asks the server before any cached copy */
	public static void enterActivity(Context context, int type, long topicId, boolean isNetworkFirst, boolean isAddFlag) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_topic_id", topicId);
		intent.putExtra("extra_network_first", isNetworkFirst);
		if (isAddFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected boolean initStatus() {
		type = getIntent().getIntExtra("extra_type", -1);
		topicId = getIntent().getLongExtra("extra_topic_id", 0);
		isNetworkFirst = getIntent().getBooleanExtra("extra_network_first", false);
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		mAdapter = new TrendsAdapter(this, TrendsAdapter.TYPE_TRENDS_LIST, tipDialog);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		// The title starts as the type's name and is replaced in loadTopic once the topic's own
		// text is known.
		toolbar.setExtendsTitle(OwnUtils.getTopicTypeName(type), mListView);
		toolbar.addTextMenuItem(0, MENU_POST, 1, "发帖");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Until a topic reply has set mTopic, the post button does nothing, since
				// SendActivity is handed the topic itself.
				if (item.getItemId() == MENU_POST && mTopic != null && LoginUtils.getInstance().isLogin(mActivity)) {
					SendActivity.enterActivity(mActivity, type, mTopic);
				}
				return true;
			}
		});
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The paging footer also reaches here, past the last item.
				if (position < mAdapter.getCount() && mAdapter.getItem(position).getFeed() != null) {
					// Type 1 is not TrendsDetailActivity's comment type (2), so the detail page
					// opens without the comment editor.
					TrendsDetailActivity.enterActivity(mActivity, 1, mAdapter.getItem(position).getFeed().getFeedId());
				}
			}
		});
	}

	@Override
	protected void initData() {
		mLoadingView.setVisibility(View.VISIBLE);
		// The first load may use cached data unless the caller asked for network first.
		loadTopic(isNetworkFirst ? CachePolicy.NETWORK_ELSE_CACHE : CachePolicy.CACHE_THEN_NETWORK);
	}

	@Override
	protected void updateLoad() {
		super.updateLoad();
		// super.updateLoad() runs before the request, which reads the inherited paging fields page
		// and pos in loadTrends.
		loadTopic(CachePolicy.NETWORK_ELSE_CACHE);
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		// A null policy goes to the feed request only; the topic is not fetched again when paging.
		loadTrends(null);
	}

	private void loadTopic(final String cachePolicy) {
		YbqApiClient.getTopicDetail(this, type, topicId, cachePolicy, new ResponseListener<DataResponse<BizTopic>>() {
			@Override
			protected void onSuccess(DataResponse<BizTopic> response) {
				if (response.success() && response.getData() != null && response.getData().getTopic() != null) {
					// On this branch the reply has passed the success flag and the null checks, so
					// mTopic is never set from a failed reply.
					mTopic = response.getData().getTopic();
					// A by-type lookup keeps topicId at 0. Otherwise, if the server's id were
					// copied in, the next refresh would switch to the by-id feed request.
					if (topicId != 0) {
						topicId = LongUtils.parseToLong(mTopic.getTopicId());
					}
					if (!TextUtils.isEmpty(mTopic.getTopicContent())) {
						toolbar.setExtendsTitle(mTopic.getTopicContent(), mListView);
					}
					// Feeds load only after the topic, so loadTrends sees the final topicId; if
					// the topic fails, no feed request is made.
					loadTrends(cachePolicy);
				} else {
					mLoadingView.setVisibility(View.GONE);
					mListView.stopUpdate();
					mAlertView.show(response.getMsg(), R.drawable.alert_common);
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				mLoadingView.setVisibility(View.GONE);
				mListView.stopUpdate();
				// When a refresh fails, the feeds already listed stay visible; the error page is
				// shown only when the list is empty.
				if (mAdapter.getCount() == 0) {
					mAlertView.showNetErr();
				}
			}
		});
	}

	/** The topic's feeds; with no topic id (a whole type, e.g. 70), all feeds of its type. */
	private void loadTrends(String cachePolicy) {
		// The shared list listener fills mAdapter and supplies the empty-page text and icon.
		CustomResponseListener<DataResponse<List<BizFeed>>> listener =
				new CustomResponseListener<DataResponse<List<BizFeed>>>(mAdapter, "还没有相关动态", R.drawable.alert_common) {
				};
		// A topicId of 0 means the topic was looked up by type, so all feeds of that type are
		// requested.
		if (topicId == 0) {
			YbqApiClient.getTrendsListByTopicType(this, type, page, pos, cachePolicy, listener);
		} else {
			YbqApiClient.getTrendsListByTopicId(this, topicId, page, pos, cachePolicy, listener);
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter filter) {
		filter.addAction("action_send_trends_success");
		filter.addAction("action_delete_trends_success");
		return true;
	}

	@Override
	protected void doReceiver(Intent intent) {
		// Every registered action causes a full network-first reload of the topic and then its
		// feeds.
		updateLoad();
	}
}
