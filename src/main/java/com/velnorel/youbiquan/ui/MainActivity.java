/*
 * Hosts the app's four bottom tabs. Each tab is a fragment kept in the fragment manager under its
 * tag from TAGS and created by newTab on first use. Every switch and every re-tap goes through
 * changeTab, which hides the other tabs, shows or adds the chosen one, marks its button and tells
 * OnChangeListener fragments whether they were hidden or shown. A re-tap of the current tab is
 * broadcast instead. The activity also connects IM at start and after each login broadcast, can
 * hand a jump target from the launch Intent to CustomJumpManager, and forwards touches to the
 * market tab's edit panel.
 */
package com.velnorel.youbiquan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.base.BaseActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.ui.common.SendCategoryActivity;
import com.velnorel.youbiquan.ui.fund.FundListActivity;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;
import com.velnorel.youbiquan.ui.im.StartAChatActivity;
import com.velnorel.youbiquan.ui.im.SubConversationListActivtiy;
import com.velnorel.youbiquan.ui.im.utils.ImUtils;
import com.velnorel.youbiquan.ui.information.InformationsMainActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.main.FragmentMain;
import com.velnorel.youbiquan.ui.market.EarlyWarningListActivity;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsActivity;
import com.velnorel.youbiquan.ui.market.FragmentCollectionsMain;
import com.velnorel.youbiquan.ui.notice.NoticesActivity;
import com.velnorel.youbiquan.ui.setting.PushSettingActivity;
import com.velnorel.youbiquan.ui.setting.SettingActivity;
import com.velnorel.youbiquan.ui.subscription.SubscribeCalendarActivity;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.MineMenuGridLayout;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.constants.ContentTypeDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部四个标签 main、market、trends、mine，各自一个 Fragment。
 */
public class MainActivity extends BaseActivity {

	/**
	 * Order matters: index i names the i-th child of main_tab_bar and pairs with TITLES[i].
	 * changeTab and newTab match these strings, and onTouchEvent looks up "market" by name.
	 */
	public static final String[] TAGS = {"main", "market", "trends", "mine"};
	/**
	 * Same length and order as TAGS.
	 */
	private static final String[] TITLES = {"首页", "行情", "动态", "我的"};
	/** A second tap within this time counts as a double tap on the current tab. */
	private static final long DOUBLE_TAP_MS = 400;

	private LinearLayout tabBar;
	/**
	 * Null until the first changeTab, which initView always makes.
	 */
	private String currentTag;
	/**
	 * Time of the last re-tap of the current tab. It is reset to 0 on every switch, so the first
	 * re-tap after a switch is never a double.
	 */
	private long lastTabTap;

	/** 标签页切换与点击的回调，由各标签下的页面实现 */
	public interface OnChangeListener {
		void onChange(boolean isShow);

		void onTabClick();

		void onTabDoubleClick();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected boolean hideTitleBar() {
		return true;
	}

	@Override
	protected void initView() {
		tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
		// Assumes the tab bar's first four children are TextViews in TAGS order; each listener
		// captures its own tag through the final local.
		for (int i = 0; i < TAGS.length; i++) {
			final String tag = TAGS[i];
			TextView tab = (TextView) tabBar.getChildAt(i);
			tab.setText(TITLES[i]);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTab(tag);
				}
			});
		}
		String selectTag = getIntent().getStringExtra("extra_select_tag");
		// The launch Intent may pick the starting tab; without one the first tab, "main", shows.
		changeTab(selectTag == null ? TAGS[0] : selectTag);
		if (getIntent().getBooleanExtra("extra_is_need_start_activity", false)) {
			// Passes extra_objtype (0 when missing) and extra_objid to CustomJumpManager, and only
			// after the tabs are set up.
			CustomJumpManager.handleCommon(this, getIntent().getIntExtra("extra_objtype", 0),
					getIntent().getStringExtra("extra_objid"));
		}
	}

	/** IM connects with the login's rongtoken: at start when logged in, and after each login. */
	@Override
	protected void initData() {
		if (UserPrefManager.isLogin(this)) {
			ImUtils.connectIM(this);
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter filter) {
		filter.addAction("action_login_success");
		return true;
	}

	@Override
	protected void doReceiver(Intent intent) {
		// Every action_login_success broadcast reconnects IM, because that is the only action this
		// activity registers.
		ImUtils.connectIM(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String selectTag = intent.getStringExtra("extra_select_tag");
		// A new Intent without a tag leaves the current tab as it is. With a tag it goes through
		// changeTab, so naming the current tab counts as a re-tap.
		if (selectTag != null) {
			changeTab(selectTag);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/** While the market tab edits its markets, touches no view consumed go on to the edit panel's drag. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Fragment market = getSupportFragmentManager().findFragmentByTag("market");
		// All three checks are needed: the market tab may not exist yet, may not be editing, or
		// may have no edit panel.
		if (market instanceof FragmentCollectionsMain && ((FragmentCollectionsMain) market).isEditing()
				&& ((FragmentCollectionsMain) market).getFragmentEditMarkets() != null) {
			((FragmentCollectionsMain) market).getFragmentEditMarkets().onTouch(event);
		}
		// The event still goes on to the default handling, so forwarding it never consumes it.
		return super.onTouchEvent(event);
	}

	public String getCurrentTag() {
		return currentTag;
	}

	/** 切换到 tag 标签；再次点击当前标签时发出 action_tab_current_click（tag、is_double）。 */
	public void changeTab(String tag) {
		// Precondition: tag is non-null, or equals throws. A re-tap sends a local broadcast rather
		// than calling the fragment's OnChangeListener methods. Example: taps at 1000 ms and 1300
		// ms differ by 300, which is under 400, so is_double is true; a third tap at 1800 ms
		// differs by 500, so it is false.
		if (tag.equals(currentTag)) {
			long now = System.currentTimeMillis();
			Intent intent = new Intent("action_tab_current_click");
			intent.putExtra("tag", tag);
			intent.putExtra("is_double", now - lastTabTap < DOUBLE_TAP_MS);
			// Updated on every re-tap, so taps 300 ms apart count as a double each time after the
			// first.
			lastTabTap = now;
			localBroadcast.sendBroadcast(intent);
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// currentTag is null only on the first call, when there is nothing to hide yet.
		Fragment old = currentTag == null ? null : getSupportFragmentManager().findFragmentByTag(currentTag);
		if (old != null) {
			ft.hide(old);
		}
		// Hides every existing tab except the target, so only the target stays visible even when
		// currentTag does not match the shown fragment, as after a recreate, where currentTag
		// starts null again while the fragments come back.
		for (String t : TAGS) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(t);
			if (f != null && !t.equals(tag)) {
				ft.hide(f);
			}
		}
		Fragment next = getSupportFragmentManager().findFragmentByTag(tag);
		// On the first visit, newTab creates the fragment and it is added under tag, so later
		// findFragmentByTag calls find it.
		if (next == null) {
			ft.add(R.id.main_container, newTab(tag), tag);
		} else {
			ft.show(next);
		}
		// commitAllowingStateLoss lets this run after the state is saved without throwing, but
		// such a change may be lost if the activity is recreated. The commit is asynchronous, so a
		// newly added fragment is not attached yet when the lines below run.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < TAGS.length; i++) {
			tabBar.getChildAt(i).setSelected(TAGS[i].equals(tag));
		}
		if (old instanceof OnChangeListener) {
			((OnChangeListener) old).onChange(false);
		}
		// onChange(true) reaches only a fragment that already existed; a tab added just now gets
		// no call, because next stays null for it.
		if (next instanceof OnChangeListener) {
			((OnChangeListener) next).onChange(true);
		}
		currentTag = tag;
		// Resetting here makes a tap right after switching tabs start a fresh double-tap window.
		lastTabTap = 0;
	}

	/**
	 * Any tag other than market, trends and mine, including "main", gets FragmentMain.
	 */
	private static Fragment newTab(String tag) {
		switch (tag) {
			case "market":
				return new FragmentCollectionsMain();
			case "trends":
				return new TrendsFragment();
			case "mine":
				return new MineFragment();
			default:
				return new FragmentMain();
		}
	}

	/** 动态：我关注的人发布的动态 */
	public static class TrendsFragment extends ListBaseFragment implements OnChangeListener {

		private TrendsAdapter mAdapter;

		@Override
		protected void initView() {
			super.initView();
			mAdapter = new TrendsAdapter(getActivity(), TrendsAdapter.TYPE_TRENDS_LIST, tipDialog);
			mListView.setAdapter(mAdapter);
		}

		@Override
		protected void initNavigationBar() {
			toolbar.setExtendsTitle("动态", mListView);
			// Adds the text item "发布" with id 1. The listener ignores the item id, so any menu
			// click opens the send screen for a FEED post, once the login check returns true.
			toolbar.addTextMenuItem(0, 1, 1, "发布");
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (LoginUtils.getInstance().isLogin(getActivity())) {
						SendActivity.enterActivity(getActivity(), ContentTypeDef.FEED);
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
					// Clicks at positions at or beyond the adapter's count, and items with no
					// feed, are ignored, so getItem is only called in range.
					if (position < mAdapter.getCount() && mAdapter.getItem(position).getFeed() != null) {
						TrendsDetailActivity.enterActivity(getActivity(), 1, mAdapter.getItem(position).getFeed().getFeedId());
					}
				}
			});
		}

		@Override
		protected void initData() {
			// Only the first load shows the loading view here; loadMore and updateLoad do not
			// touch it.
			mLoadingView.setVisibility(View.VISIBLE);
			load();
		}

		@Override
		protected void addReceiver(IntentFilter filter) {
			// After a post is sent or deleted elsewhere, either broadcast triggers a full refresh
			// through updateLoad.
			filter.addAction("action_send_trends_success");
			filter.addAction("action_delete_trends_success");
		}

		@Override
		protected void doReceiver(Intent intent) {
			updateLoad();
		}

		private void load() {
			// Always asks the network (NETWORK_ONLY) for the page and pos that the base class
			// holds; the listener gets mAdapter, plus the text and drawable to use for an empty
			// list.
			YbqApiClient.getFocusTrendsList(getActivity(), page, pos, CachePolicy.NETWORK_ONLY,
					new CustomResponseListener<DataResponse<List<BizFeed>>>(mAdapter, "关注的人还没有动态", R.drawable.alert_common) {
					});
		}

		@Override
		protected void loadMore() {
			// super runs first so that any paging state it changes is in place when load reads
			// page and pos.
			super.loadMore();
			load();
		}

		@Override
		protected void updateLoad() {
			super.updateLoad();
			load();
		}

		@Override
		public void onChange(boolean isShow) {
		}

		@Override
		public void onTabClick() {
			// Scrolls to the first row without reloading; onTabDoubleClick reloads instead.
			mListView.setSelection(0);
		}

		@Override
		public void onTabDoubleClick() {
			updateLoad();
		}
	}

	/** 我的：各功能入口与每日签到 */
	public static class MineFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The activity is read once here and captured by every menu action, so the actions run
			// against the activity that created this view.
			final Context context = getActivity();
			// The grid is built in code rather than inflated: vertical, with a white background,
			// and returned as the whole view.
			MineMenuGridLayout grid = new MineMenuGridLayout(context);
			grid.setOrientation(LinearLayout.VERTICAL);
			grid.setBackgroundColor(getResources().getColor(R.color.white));
			List<MineMenuGridLayout.MenuModel> menus = new ArrayList<MineMenuGridLayout.MenuModel>();
			// Entries wrapped in LoginUtils.isLogin run only when that check returns true.
			// Settings, push, funds, calendar, notices and informations open without it.
			menus.add(menu("profile", "我的主页", new Runnable() {
				public void run() {
					if (LoginUtils.getInstance().isLogin(context)) {
						UserProfilesActivity.enterActivity(context, UserPrefManager.getUserId(context));
					}
				}
			}));
			menus.add(menu("setting", "设置", new Runnable() {
				public void run() {
					SettingActivity.enterActivity(context);
				}
			}));
			menus.add(menu("push", "推送设置", new Runnable() {
				public void run() {
					PushSettingActivity.enterActivity(context);
				}
			}));
			menus.add(menu("chat", "发起聊天", new Runnable() {
				public void run() {
					if (LoginUtils.getInstance().isLogin(context)) {
						StartAChatActivity.enterActivity(context);
					}
				}
			}));
			menus.add(menu("post", "发布", new Runnable() {
				public void run() {
					if (LoginUtils.getInstance().isLogin(context)) {
						SendCategoryActivity.enterActivity(context);
					}
				}
			}));
			menus.add(menu("groups", "我的群组", new Runnable() {
				public void run() {
					if (LoginUtils.getInstance().isLogin(context)) {
						MyGroupMainActivity.enterActivity(context, 1);
					}
				}
			}));
			menus.add(menu("elective", "我的自选", new Runnable() {
				public void run() {
					if (LoginUtils.getInstance().isLogin(context)) {
						ElectiveCollectionsActivity.enterActivity(context, UserPrefManager.getUserId(context));
					}
				}
			}));
			menus.add(menu("alerts", "价格预警", new Runnable() {
				public void run() {
					if (LoginUtils.getInstance().isLogin(context)) {
						EarlyWarningListActivity.enterActivity(context, UserPrefManager.getUserId(context));
					}
				}
			}));
			menus.add(menu("conversations", "消息", new Runnable() {
				public void run() {
					if (LoginUtils.getInstance().isLogin(context)) {
						// Opened with a plain Intent through the fragment's own startActivity, not
						// through ActivityStartMananger.
						startActivity(new Intent(context, SubConversationListActivtiy.class));
					}
				}
			}));
			menus.add(menu("funds", "基金", new Runnable() {
				public void run() {
					FundListActivity.enterActivity(context);
				}
			}));
			menus.add(menu("subscriptions", "申购日历", new Runnable() {
				public void run() {
					SubscribeCalendarActivity.enterActivity(context);
				}
			}));
			menus.add(menu("notices", "公告", new Runnable() {
				public void run() {
					NoticesActivity.enterActivity(context);
				}
			}));
			menus.add(menu("informations", "资讯", new Runnable() {
				public void run() {
					InformationsMainActivity.enterActivity(context);
				}
			}));
			menus.add(menu("sign_in", "签到", new Runnable() {
				public void run() {
					if (LoginUtils.getInstance().isLogin(context)) {
						signIn(context);
					}
				}
			}));
			grid.updateUI(menus, 3);
			return grid;
		}

		private static MineMenuGridLayout.MenuModel menu(String tag, String title, final Runnable action) {
			// Every entry gets icon 0 and a click listener that only runs its Runnable.
			return new MineMenuGridLayout.MenuModel(tag, title, 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					action.run();
				}
			});
		}

		private static void signIn(final Context context) {
			UserApiClient.signIn(context, new ResponseListener<Response>() {
				@Override
				protected void onSuccess(Response response) {
					// Success shows "签到成功"; failure shows the message from the response instead.
					ToastUtils.showMsgByShort(context, response.success() ? "签到成功" : response.getMsg());
					if (response.success()) {
						// pref_signinable is cleared only on success, so a failed attempt leaves
						// it unchanged.
						UserPrefManager.saveBooleanInfo(context, "pref_signinable", false);
					}
				}
			});
		}
	}
}
