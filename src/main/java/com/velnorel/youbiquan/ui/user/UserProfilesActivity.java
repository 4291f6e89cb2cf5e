/*
 * Shows one user's profile: a header with avatar, wallpaper, counts, signature and the groups that
 * user created, above a paged list of that user's feed posts. The enterActivity helpers put uid,
 * type and group id into the intent; initStatus reads them back, and initView then builds the
 * header and list from the fields it set. initData starts three loads (posts, user info, created
 * groups). Their results land in mAdapter, refreshHeadView and refreshGroupContainer.
 * refreshHeadView ends by rebuilding the toolbar menu from mBizUser and isSilent, so menu actions
 * exist only after user info has loaded. Scrolling fades the toolbar in and, on other users'
 * profiles, slides the follow/chat bar.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.adapter.trends.TrendsAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.db.UserCacheManager;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsActivity;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.AnimUtils;
import com.velnorel.youbiquan.utils.CommonTypeDefUtils;
import com.velnorel.youbiquan.utils.DialogBuilderUtils;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.TextLongClickManager;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.PageAlertView;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.velnorel.youbiquan.widget.dialog.SlideFromBottomDialog;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.constants.ContentTypeDef;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserProfilesActivity extends ListBaseActivity {

	// 上滑开始显示标题栏的偏移量
	private static final int PULL_UP_START_SHOW_TITLEBAR_OFFSET = 50;
	private static final String EXTRA_IS_GROUP_HOLDER = "extra_is_group_holder";

	/**
	 * Default entry type; any type other than the two below behaves the same way in this class.
	 */
	public static final int TYPE_COMMON = 0;

	/**
	 * Entry from a group; together with isGroupHolder it makes the toolbar offer the kick-out
	 * action instead of admin or report actions.
	 */
	public static final int TYPE_GROUP_ENTER = 1;

	/**
	 * chatting入口
	 */
	public static final int TYPE_PRIVATE_CHATTING_ENTER = 2;

	private ImageView wallpaperIv;
	/**
	 * Last alpha (0 to 243) applied to the toolbar; used to skip repeated updates once the toolbar
	 * is fully shown.
	 */
	private int toolbarAlpha;
	private View headView;
	private RowUserInfoView mRowUserInfoView;
	private LayoutInflater mInflater;
	private View newAccountBtn;
	private TextView newAccountTv;
	private long uid;
	private PersonHeadImageView mPersonHeadImageView;
	private TextView followingTv;
	private TextView signTv;
	private View signLayout;
	private TextView intrTv;
	private View intrBtn;
	private TextView groupLabelTv;
	private TextView newAccountLabelTv;
	private BizUser mBizUser;
	private TextView followingCountTv;
	private TextView fansCountTv;
	private TextView chooseCollectionCountTv;
	private View chooseCollectionCountBtn;
	private View followingCountBtn;
	private View fansCountBtn;
	/**
	 * Tracks whether mAlertView is currently attached as a list footer, so it is never added twice
	 * or removed when absent.
	 */
	private boolean isAddFooterView;
	private View userBisBtnLayout;
	private View followingBtn;
	private View chatBtn;
	/**
	 * Groups created by this user, replaced on each successful group load and rendered by
	 * refreshGroupContainer.
	 */
	private List<BizUserGroup> mGroupList = new ArrayList<>();
	private View groupLayout;
	private LinearLayout groupContainer;
	private TrendsAdapter mAdapter;
	private int screenWidth;
	/**
	 * Guards the bottom bar's show/hide animations so a new one is not started while one is still
	 * running.
	 */
	private boolean isAnimtionPlaying;
	/**
	 * True when uid is the logged-in user; it hides the follow/chat bar, narrows the receivers and
	 * switches the header labels.
	 */
	private boolean isSelf;
	private int type;
	private boolean isGroupHolder;
	private long groupId;
	/**
	 * Cached silenced state for the admin menu; null means unknown and is recomputed from mBizUser
	 * on the next menu refresh.
	 */
	private Boolean isSilent;

	/**
	 * Opens a plain profile without FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an
	 * activity.
	 */
	public static void enterActivity(Context context, long uid) {
		enterActivity(context, uid, false);
	}

	/**
	 * isAddFlag adds FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context start this screen.
	 */
	public static void enterActivity(Context context, int type, long uid, boolean isAddFlag) {
		Intent intent = new Intent(context, UserProfilesActivity.class);
		intent.putExtra("extra_uid", uid);
		intent.putExtra("extra_type", type);
		if (isAddFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(context, intent);
	}

	public static void enterActivity(Context context, long uid, boolean isAddFlag) {
		enterActivity(context, TYPE_COMMON, uid, isAddFlag);
	}

	/**
	 * @param isGroupHolder 是否是群主
	 */
	public static void enterActivity(Context context, int type, long uid, long groupId, boolean isGroupHolder) {
		Intent intent = new Intent(context, UserProfilesActivity.class);
		intent.putExtra("extra_uid", uid);
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_group_id", groupId);
		intent.putExtra(EXTRA_IS_GROUP_HOLDER, isGroupHolder);
		ActivityStartMananger.startActivity(context, intent);
	}

	/**
	 * Runs before initView, which needs mInflater, isSelf and screenWidth set here. A missing uid
	 * extra reads as 0, so the method shows a toast, schedules a delayed finish and returns false
	 * before any of those fields are set.
	 */
	protected boolean initStatus() {
		uid = getIntent().getLongExtra("extra_uid", 0);
		type = getIntent().getIntExtra("extra_type", TYPE_COMMON);
		groupId = getIntent().getLongExtra("extra_group_id", 0);
		isGroupHolder = getIntent().getBooleanExtra(EXTRA_IS_GROUP_HOLDER, false);
		if (uid == 0) {
			ToastUtils.showMsgByShort(this, "此用户不存在");
			ActivityDelayActionUtils.delayFinish(this);
			return false;
		}

		mInflater = LayoutInflater.from(this);
		// Checked once here; isSelf does not change for the life of the screen.
		isSelf = UserPrefManager.isSelf(this, uid);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		return true;
	}

	/**
	 * initBisBtn needs isSelf, and initHeadView needs screenWidth and mInflater, all of which
	 * initStatus sets.
	 */
	@Override protected void initView() {
		super.initView();
		// 初始化业务按钮
		initBisBtn();
		// 初始化无数据提示
		mAlertView = new PageAlertView(this);
		// The alert view is not added here; loadUserTrends attaches it as a footer only when the
		// list is empty.
		mAlertView.setPadding(0, DipUtils.dip2px(this, 30), 0, 0);

		mAdapter = new TrendsAdapter(this, TrendsAdapter.TYPE_USER_PROFILES, tipDialog);
		// 初始化头部view
		headView = mInflater.inflate(R.layout.profile_head_view, null);
		initHeadView();
		// Pull-to-refresh is turned off; refreshes come from updateLoad triggered by broadcasts,
		// login or silencing.
		mListView.setHeadPullEnabled(false);
		// The header is added as non-selectable, so tapping it does not fire the item click
		// listener.
		mListView.addHeaderView(headView, null, false);
		mListView.setAdapter(mAdapter);
	}

	@Override protected void initEvent() {
		super.initEvent();
		mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转动态详情页
				if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getFeed() != null) {
					TrendsDetailActivity
							.enterActivity(mActivity, 1, mAdapter.getItem(position).getFeed().getFeedId());
				}
			}
		});

		mListView.addCustomScrollListener(new PullRefreshListView.CustomScrollListener() {

			// First visible row seen on the previous scroll callback, used to tell scroll
			// direction.
			int mLastFirstVisiblePosition;

			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				handleNavigationBarAlpha();
				// The bottom bar exists only for other users, so direction tracking is skipped on
				// one's own profile.
				if (!isSelf) {
					L.i(mLastFirstVisiblePosition + "--" + firstVisibleItem);
					// A smaller first position means the list moved back toward the top, so the
					// bar slides in; moving down hides it. Equal positions leave it as it is.
					if (mLastFirstVisiblePosition > firstVisibleItem) {
						showBisBtn();
					} else if (mLastFirstVisiblePosition < firstVisibleItem) {
						hideBisBtn();
					}
					mLastFirstVisiblePosition = firstVisibleItem;
				}

			}
		});
	}

	protected void initNavigationBar() {
		toolbar.setNavigationIcon(R.drawable.titlebar_back_with_bg);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 刷新toolbar的菜单
	 */
	private void refreshNavigationBarMenu() {
		// Removes item id 1 first so that repeated refreshes replace the action instead of
		// stacking duplicates.
		toolbar.removeMenuItem(1);
		if (mBizUser == null) {
			return;
		}
		if (!isSelf) {
			User selfInfo = UserPrefManager.getUserInfo(this);
			// The three cases are exclusive and checked in order: group holder viewing from a
			// group gets kick-out, then an admin gets silence or unsilence, and anyone else gets
			// report.
			if (type == TYPE_GROUP_ENTER && isGroupHolder) {
				toolbar.addTextMenuItem(0, 1, 1, "踢出圈子", true);
				toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
					@Override public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == 1) {
							removeGroupMember();
						}
						return false;
					}
				});

			} else if (selfInfo != null && User.isAdmin(selfInfo)) {
				// Computed from the user only when unknown; loadUserInfo resets it to null, so
				// fresh server data wins after each reload.
				if (isSilent == null) {
					isSilent = OwnUtils.isSilent(mBizUser.getUser());
				}
				if (isSilent) {
					toolbar.addTextMenuItem(0, 1, 1, "解除禁言", true);
				} else {
					toolbar.addTextMenuItem(0, 1, 1, "禁言", true);
				}
				toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
					@Override public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == 1) {
							// The current isSilent is read at click time, not when the menu was
							// built, so a silence or unsilence in between is reflected.
							if (isSilent) {
								unSilence();
							} else {
								final SlideFromBottomDialog silenceDialog = DialogBuilderUtils
										.buildSilenceDialog(mActivity);
								silenceDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
									@Override public void onClickPb(int index) {
										// 禁言
										int i = 0;
										for (Map.Entry<Integer, String> entry : CommonTypeDefUtils.silenceMap
												.entrySet()) {
											if (i == index) {
												silence(entry.getKey());
												break;
											}
											i++;
										}
										silenceDialog.dismiss();
									}

								});
								silenceDialog.show();
							}
						}
						return false;
					}
				});
			} else {
				toolbar.addTextMenuItem(0, 1, 1, "举报", true);
				toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
					@Override public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == 1) {
							// 举报
							TextLongClickManager
									.doShowReportDialog(mActivity, new TextLongClickManager.OnReportListener() {
										@Override public void onReport(int index) {
											// uid is always positive after initStatus, so this
											// check only skips a report when uid is 0 or negative.
											if (uid > 0) {
												OwnUtils.report(mActivity, ContentTypeDef.USER,
														String.valueOf(uid), index, tipDialog);
											}
										}
									});
						}
						return false;
					}
				});
			}

		}
	}

	/**
	 * On success only the menu title and flag change; unlike silence, no reload follows.
	 */
	private void unSilence() {
		tipDialog.showLoadingDialog("解除禁言中..");
		UserApiClient.unsilenceUser(this, uid, new ResponseListener<Response>() {
			@Override protected void onSuccess(Response response) {
				if (response.success()) {
					tipDialog.showSuccess("解除禁言成功");
					toolbar.setMenuItemTitle(1, "禁言");
					isSilent = false;
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	/**
	 * On success updateLoad reloads user info, which resets isSilent to null and rebuilds the menu
	 * from the server's view of the user.
	 */
	private void silence(int silenceType) {
		tipDialog.showLoadingDialog("禁言中..");
		UserApiClient.silenceUser(this, uid, silenceType, new ResponseListener<Response>() {
			@Override protected void onSuccess(Response response) {
				if (response.success()) {
					tipDialog.showSuccess("禁言成功");
					toolbar.setMenuItemTitle(1, "解除禁言");
					isSilent = true;
					updateLoad();
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	/**
	 * All three requests use the same cache-then-network policy, so cached content can appear
	 * before fresh data arrives.
	 */
	@Override protected void initData() {
		mLoadingView.setVisibility(View.VISIBLE);
		loadUserTrends("cache_then_network_2");
		loadUserInfo("cache_then_network_2");
		loadUserGroups("cache_then_network_2");
	}

	/**
	 * 该用户创建的圈子
	 */
	private void loadUserGroups(String cachePolicy) {
		// Failures leave the current group rows untouched, since only the success path is handled.
		IMApiClient.getGroupListByCreator(this, uid, cachePolicy,
				new ResponseListener<DataResponse<List<BizUserGroup>>>() {
					@Override protected void onSuccess(DataResponse<List<BizUserGroup>> response) {
						if (response.success()) {
							List<BizUserGroup> groups = response.getData();
							// The list is cleared even when the response holds no groups, so an
							// empty result hides the whole section.
							mGroupList.clear();
							if (!CollectionsUtils.isEmpty(groups)) {
								mGroupList.addAll(groups);
							}
							refreshGroupContainer();
						}
					}
				});
	}

	/**
	 * 刷新圈子列表
	 */
	private void refreshGroupContainer() {
		// Rows are rebuilt from scratch each time, so a join that changes one group redraws every
		// row.
		groupContainer.removeAllViews();
		if (CollectionsUtils.isEmpty(mGroupList)) {
			groupLayout.setVisibility(View.GONE);
		} else {
			groupLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < mGroupList.size(); i++) {
				addGroupItem(mGroupList.get(i), i);
			}
		}
	}

	/**
	 * 添加一个圈子条目
	 *
	 * @param position 在圈子列表中的位置
	 */
	private void addGroupItem(final BizUserGroup group, int position) {
		View groupItemView = mInflater.inflate(R.layout.row_group_small_item, null);
		ImageView groupImgIv = (ImageView) groupItemView.findViewById(R.id.group_img_iv);
		TextView groupNameTv = (TextView) groupItemView.findViewById(R.id.group_name_tv);
		TextView groupIntrTv = (TextView) groupItemView.findViewById(R.id.group_intr_tv);
		TextView chatBtn = (TextView) groupItemView.findViewById(R.id.chat_btn);
		View divider = groupItemView.findViewById(R.id.divider);
		// The last row hides its divider with INVISIBLE, which keeps the row height equal to the
		// others.
		if (position == mGroupList.size() - 1) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
		groupIntrTv.setVisibility(View.GONE);
		Usergroup userGroup = group.getUserGroup();
		ImageLoader.getInstance()
				.displayImage(OwnUtils.getGroupThumbnaiUrl(userGroup.getPortraituri()), groupImgIv,
						DisplayImageOptionsUtil.getGroupLogoOptions());
		groupNameTv.setText(userGroup.getGroupname());
		chatBtn.setVisibility(View.VISIBLE);
		if (group.isInGroup()) {
			// 已加入
			chatBtn.setText("聊天");
			chatBtn.setBackgroundResource(R.drawable.selector_orange_small_round_bg);
			// For joined groups the button takes no clicks, so a tap reaches the row listener,
			// which opens the group chat.
			chatBtn.setClickable(false);
			chatBtn.setFocusable(false);
		} else {
			// 未加入
			chatBtn.setText("加入");
			chatBtn.setBackgroundResource(R.drawable.selector_green_small_round_bg);
			chatBtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Joining happens only if isLogin reports the user is already logged in; no
					// retry is wired after a later login.
					if (LoginUtils.getInstance().isLogin(mActivity)) {
						joinGroup(group);
					}
				}
			});
			chatBtn.setClickable(true);
			chatBtn.setFocusable(true);
		}
		groupItemView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// A joined group opens its chat only when the chat client has an instance;
				// otherwise the tap falls back to the group detail screen.
				if (group.isInGroup() && RongIM.getInstance() != null) {
					RongIM.getInstance().startGroupChat(mActivity,
							LongUtils.parseToStr(group.getUserGroup().getUsergroupid()),
							group.getUserGroup().getGroupname());
				} else {
					GroupDetailActivity.enterActivity(mActivity,
							LongUtils.parseToLong(group.getUserGroup().getUsergroupid()), false);
				}
			}
		});
		groupContainer.addView(groupItemView);
	}

	/**
	 * 加入圈子
	 */
	private void joinGroup(final BizUserGroup group) {
		tipDialog.showLoadingDialog("加入中..");
		IMApiClient.joinGroup(this, group.getUserGroup().getUsergroupid(), new ResponseListener<Response>() {
			@Override protected void onSuccess(Response response) {
				if (response.success()) {
					tipDialog.showSuccess("加入成功");
					group.setInGroup(true);
					refreshGroupContainer();
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	/**
	 * 处理NavigationBar颜色随着上下滑而渐变
	 */
	private void handleNavigationBarAlpha() {
		L.i("firstVisiblePosition: " + mListView.getFirstVisiblePosition());
		// Runs only while a header row is the first visible row; once the header scrolls out, the
		// last applied alpha stays.
		if (mListView.getFirstVisiblePosition() <= mListView.getHeaderViewsCount() - 1) {
			int top = mListView.getChildAt(0).getTop();
			L.i("top: " + top);
			// Opacity grows with scroll past the offset, measured in toolbar heights. For example,
			// with a 150 px bar and top = -125, scale = (125 - 50) / 150 = 0.5 and alpha = 128. A
			// top above -50 gives a negative value, which is clamped to 0.
			float scale = (Math.abs(top) - UserProfilesActivity.PULL_UP_START_SHOW_TITLEBAR_OFFSET) / (float) this
					.getResources().getDimensionPixelSize(R.dimen.navigationbar_height);
			int alpha = (int) (scale * 256);
			// The cap of 243 keeps the toolbar slightly translucent even when fully scrolled.
			if (alpha > 243) {
				alpha = 243;
			}
			if (alpha < 0) {
				alpha = 0;
			}
			// Once both the stored and new alpha are at the cap, the toolbar is not updated again.
			if (toolbarAlpha >= 243 && alpha >= 243) {
				// do nothing
			} else {
				// The divider uses 3/16 of the toolbar alpha; at the cap, 243 * 3 / 16 = 45 in
				// integer math.
				toolbar.setDividerLineColor(ColorUtils.setAlphaComponent(Color.WHITE, (alpha * 3 / 16)));
				if (toolbar.getTitleLayout() != null) {
					ViewCompat.setAlpha(toolbar.getTitleLayout(), alpha / 256.0f);
				}
				toolbar.setBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.orange), alpha));
				toolbarAlpha = alpha;
			}
		}
	}

	/**
	 * These views belong to the activity layout, not the header, and share the activity's onClick.
	 */
	private void initBisBtn() {
		userBisBtnLayout = findViewById(R.id.user_bis_btn_layout);
		followingBtn = findViewById(R.id.following_btn);
		followingTv = (TextView) findViewById(R.id.following_tv);
		chatBtn = findViewById(R.id.chat_btn);
		followingBtn.setOnClickListener(this);
		chatBtn.setOnClickListener(this);

		if (isSelf) {
			userBisBtnLayout.setVisibility(View.GONE);
		} else {
			userBisBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showBisBtn() {
		// Each call starts an animation only if none is running and the bar is not already in the
		// target state.
		if (!isAnimtionPlaying && userBisBtnLayout.getVisibility() != View.VISIBLE) {
			isAnimtionPlaying = true;
			AnimUtils.showFromBottom(userBisBtnLayout, new AnimUtils.OnAnimEndListener() {
				@Override public void animEnd() {
					isAnimtionPlaying = false;
				}
			});
		}
	}

	private void hideBisBtn() {
		if (!isAnimtionPlaying && userBisBtnLayout.getVisibility() == View.VISIBLE) {
			isAnimtionPlaying = true;
			AnimUtils.hideFromBottom(userBisBtnLayout, new AnimUtils.OnAnimEndListener() {
				@Override public void animEnd() {
					isAnimtionPlaying = false;
				}
			});
		}

	}

	@Override protected int getLayoutId() {
		return R.layout.activity_user_profiles;
	}

	/**
	 * Actions are registered in addReceiver; for other users only the post-deletion action
	 * arrives.
	 */
	@Override protected void doReceiver(Intent intent) {
		switch (intent.getAction()) {
			case "action_follow_count_changed":
				// Reads the stored following total, not the loaded user, so the count reflects
				// local follow changes.
				int followingCount = UserPrefManager.getIntValue(this, "pref_user_follow_num");
				if (followingCountTv != null) {
					followingCountTv.setText(String.valueOf(followingCount));
				}
				break;
			case "action_delete_trends_success":
				// 删除某个动态成功
				updateLoad();
				break;
			case "action_userinfo_changed":
				// 刷新用户信息的缓存数据
				loadUserInfo("network_else_cache");
				break;
		}
	}

	@Override protected boolean addReceiver(IntentFilter filter) {
		// The follow-count and profile-change broadcasts concern the logged-in user, so only one's
		// own profile listens for them.
		if (isSelf) {
			filter.addAction("action_follow_count_changed");
			filter.addAction("action_userinfo_changed");
		}
		filter.addAction("action_delete_trends_success");
		return true;
	}

	@Override protected void loadMore() {
		super.loadMore();
		// A null cache policy is passed for further pages; the base class supplies page and pos.
		loadUserTrends(null);
	}

	/**
	 * Reloads posts and user info but not the created-groups list.
	 */
	@Override protected void updateLoad() {
		super.updateLoad();
		loadUserTrends("network_else_cache");
		loadUserInfo("network_else_cache");
	}

	/**
	 * 踢出圈子
	 */
	private void removeGroupMember() {
		tipDialog.showLoadingDialog("踢出中..");
		IMApiClient.removeGroupMember(mActivity, groupId, uid, new ResponseListener<Response>() {
			@Override protected void onSuccess(Response response) {
				if (response.success()) {
					tipDialog.showSuccess("踢出成功");
					// After the kick, the action disappears so it cannot be sent again. The
					// broadcast carries no extras, so receivers learn only that a kick happened.
					toolbar.removeMenuItem(1);
					// 广播将此user踢出圈子
					localBroadcast.sendBroadcast(new Intent("action_kick_out_member"));
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	/**
	 * 头部view
	 */
	private void initHeadView() {
		mPersonHeadImageView = (PersonHeadImageView) headView.findViewById(R.id.avatar_iv);
		wallpaperIv = (ImageView) headView.findViewById(R.id.wallpaper_iv);
		ViewGroup.LayoutParams wallpaperIvLp = wallpaperIv.getLayoutParams();
		// 壁纸高度按屏幕宽度的固定比例计算
		wallpaperIvLp.height = (int) (screenWidth * 0.7407407f);
		wallpaperIv.setLayoutParams(wallpaperIvLp);

		chooseCollectionCountTv = (TextView) headView.findViewById(R.id.choose_collections_count_tv);
		followingCountTv = (TextView) headView.findViewById(R.id.following_count_tv);
		fansCountTv = (TextView) headView.findViewById(R.id.fans_count_tv);

		chooseCollectionCountBtn = headView.findViewById(R.id.choose_collections_count_btn);
		followingCountBtn = headView.findViewById(R.id.following_count_btn);
		fansCountBtn = headView.findViewById(R.id.fans_count_btn);

		mRowUserInfoView = (RowUserInfoView) headView.findViewById(R.id.rowUserInfoView);

		signTv = (TextView) headView.findViewById(R.id.sign_tv);
		intrTv = (TextView) headView.findViewById(R.id.intr_tv);
		signLayout = headView.findViewById(R.id.sign_layout);
		intrBtn = headView.findViewById(R.id.intr_layout);

		groupLabelTv = (TextView) headView.findViewById(R.id.group_label_tv);

		newAccountLabelTv = (TextView) headView.findViewById(R.id.new_account_label_tv);
		newAccountTv = (TextView) headView.findViewById(R.id.new_account_tv);
		newAccountBtn = headView.findViewById(R.id.new_account_layout);

		groupLayout = headView.findViewById(R.id.group_layout);
		groupContainer = (LinearLayout) headView.findViewById(R.id.group_container);

		mPersonHeadImageView.setOnClickListener(this);
		fansCountBtn.setOnClickListener(this);
		followingCountBtn.setOnClickListener(this);
		chooseCollectionCountBtn.setOnClickListener(this);
		newAccountBtn.setOnClickListener(this);
		intrBtn.setOnClickListener(this);
	}

	/**
	 * 刷新头部view内容
	 */
	private void refreshHeadView(BizUser bizUser) {
		// A null user or missing User leaves the header and menu untouched.
		if (bizUser != null) {
			User user = bizUser.getUser();
			if (user != null) {
				// 更新本地数据库
				UserCacheManager.getInstance(mActivity).saveUser(user);

				mPersonHeadImageView.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()),
						OwnUtils.isVerified(user));

				ImageLoader.getInstance()
						.displayImage(OwnUtils.getBlurUrl(user.getHomePic()), wallpaperIv,
								DisplayImageOptionsUtil.getWallpaperOptions());
				toolbar.setExtendsTitle(user.getUserName(), mListView);
				// The title is reset to transparent and the divider cleared;
				// handleNavigationBarAlpha fades them in again as the user scrolls.
				ViewCompat.setAlpha(toolbar.getTitleLayout(), 0);
				toolbar.setDividerLineColor(getResources().getColor(R.color.transparent));

				mRowUserInfoView.setUser(user);
				// 自选股数
				chooseCollectionCountTv.setText(String.valueOf(user.getStockfollownum()));
				// 关注数
				followingCountTv.setText(String.valueOf(user.getUserfollownum()));
				// 粉丝数
				fansCountTv.setText(String.valueOf(user.getFansnum()));

				if (TextUtils.isEmpty(user.getSigniture())) {
					signLayout.setVisibility(View.GONE);
				} else {
					signLayout.setVisibility(View.VISIBLE);
					signTv.setText(user.getSigniture());
				}
				if (TextUtils.isEmpty(user.getUserRemark())) {
					intrBtn.setVisibility(View.GONE);
				} else {
					intrBtn.setVisibility(View.VISIBLE);
					intrTv.setText(user.getUserRemark());
				}

				// 经纪人才有我代理的文交所
				if (OwnUtils.isBroker(user)) {
					newAccountBtn.setVisibility(View.VISIBLE);
				} else {
					newAccountBtn.setVisibility(View.GONE);
				}

				if (isSelf) {
					groupLabelTv.setText("我创建的圈子");
					newAccountLabelTv.setText("我代理的文交所");
					newAccountTv.setText("我要开户");
				} else {
					groupLabelTv.setText("TA创建的圈子");
					newAccountLabelTv.setText("TA代理的文交所");
					newAccountTv.setText("找TA开户");
				}

				// The follow button is only shown for other users, so its state is set only for
				// them.
				if (!isSelf) {
					if (bizUser.isIfollowed()) {
						followingTv.setText("已关注");
						followingTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_followed_icon, 0, 0, 0);
					} else {
						followingTv.setText("关 注");
						followingTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_follow_icon, 0, 0, 0);
					}
				}
				// Runs last because the menu needs mBizUser, which loadUserInfo sets before this
				// call.
				refreshNavigationBarMenu();
			}
		}
	}

	/**
	 * 请求个人信息
	 */
	private void loadUserInfo(String cachePolicyType) {
		UserApiClient.getUserInfoByUid(this, uid, cachePolicyType, new ResponseListener<DataResponse<BizUser>>() {
			@Override public void onSuccess(DataResponse<BizUser> response) {
				if (response.success()) {
					mBizUser = response.getData();
					// Clearing isSilent makes the next menu refresh recompute the silenced state
					// from this fresh user.
					isSilent = null;
					refreshHeadView(mBizUser);
				}
			}
		});
	}

	/**
	 * 请求动态
	 */
	private void loadUserTrends(String cachePolicyType) {
		// The fixed arguments 0 and 1 are passed through unchanged; the listener shows the given
		// empty text and icon when the list has no posts.
		YbqApiClient.getTrendsList(this, page, pos, uid, 0, 1, cachePolicyType,
				new CustomResponseListener<DataResponse<List<BizFeed>>>(mAdapter, "还没发表过动态",
						R.drawable.alert_common) {
					@Override public void onFinish() {
						super.onFinish();
						// Keeps the alert footer in step with the alert's visibility after each
						// load, using isAddFooterView to avoid a duplicate add or a stray remove.
						if (mAlertView.isShow() && !isAddFooterView) {
							mListView.addFooterView(mAlertView, null, false);
							isAddFooterView = true;
						} else if (!mAlertView.isShow() && isAddFooterView) {
							mListView.removeFooterView(mAlertView);
							isAddFooterView = false;
						}
					}
				});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.avatar_iv:
				if (mBizUser != null) {
					ProfilesDetailActivity.enterActivity(this, uid);
				}
				break;
			// Unlike the avatar, this row opens details without checking mBizUser; it is only
			// shown after info has loaded.
			case R.id.intr_layout:
				ProfilesDetailActivity.enterActivity(this, uid);
				break;
			case R.id.following_btn:
				// isLogin returning true means already logged in, so the follow toggles at once.
				// Otherwise the listener reloads after login, and the user must tap again.
				if (mBizUser != null && LoginUtils.getInstance()
						.isLogin(mActivity, new LoginUtils.OnLoginListener() {
							@Override public void success(boolean register) {
								updateLoad();
							}
						})) {
					if (mBizUser.isIfollowed()) {
						unFollow();
					} else {
						follow();
					}
				}
				break;
			case R.id.chat_btn:
				if (mBizUser != null) {
					// Arriving from a private chat, the screen just closes, which returns to that
					// chat.
					if (type == TYPE_PRIVATE_CHATTING_ENTER) {
						finish();
					} else {
						// Falls back to an empty name when the user record is absent.
						String userName = "";
						if (mBizUser.getUser() != null) {
							userName = mBizUser.getUser().getUserName();
						}
						final String finalUserName = userName;
						// Opens the chat immediately if logged in; otherwise the login callback
						// opens it after a successful login.
						if (LoginUtils.getInstance().isLogin(this, new LoginUtils.OnLoginListener() {
							@Override public void success(boolean register) {
								RongIM.getInstance().startPrivateChat(mActivity, String.valueOf(uid), finalUserName);
							}
						})) {
							RongIM.getInstance().startPrivateChat(mActivity, String.valueOf(uid), finalUserName);
						}
					}
				}

				break;
			case R.id.new_account_layout:
				// Opens the in-app browser on an account-opening page whose path contains this
				// uid.
				CommonBrowserActivity.enterActivity(mActivity, 0, "开户",
						"http://www.portal.example/frontend//open/account/" + uid + "/list.html");
				break;
			case R.id.choose_collections_count_btn:
				if (mBizUser != null) {
					ElectiveCollectionsActivity.enterActivity(this, uid);
				}
				break;
			case R.id.following_count_btn:
				if (mBizUser != null) {
					FollowingListActivity.enterActivity(this, uid);
				}
				break;
			case R.id.fans_count_btn:
				if (mBizUser != null) {
					FansListActivity.enterActivity(this, uid);
				}
				break;
		}
	}

	private void follow() {
		tipDialog.showLoadingDialog("关注中..");
		UserApiClient.follow(this, uid, new ResponseListener<Response>() {
			@Override protected void onSuccess(Response response) {
				if (response.success()) {
					tipDialog.showSuccess("关注成功");
					// Local state is updated in place instead of reloading, and the stored
					// following total is adjusted for the count broadcasts.
					mBizUser.setIfollowed(true);
					followingTv.setText("已关注");
					followingTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_followed_icon, 0, 0, 0);
					UserPrefManager.followingTotalAdded(mActivity);
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	private void unFollow() {
		tipDialog.showLoadingDialog("取消关注中..");
		UserApiClient.unfollow(this, uid, new ResponseListener<Response>() {
			@Override protected void onSuccess(Response response) {
				if (response.success()) {
					tipDialog.showSuccess("取消关注成功");
					// Mirrors follow(): it clears the followed flag, restores the button and
					// lowers the stored following total.
					mBizUser.setIfollowed(false);
					followingTv.setText("关 注");
					followingTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_follow_icon, 0, 0, 0);
					UserPrefManager.followingTotalReduced(mActivity);
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}

	@Override protected void onPause() {
		super.onPause();
		boolean isFollowingTotalChanged = UserPrefManager
				.getBooleanValue(this, "prefs_following_total_changed");
		// When the stored flag is set, the follow-count broadcast is sent once and the flag is
		// cleared, so later pauses do not repeat it.
		if (isFollowingTotalChanged) {
			localBroadcast.sendBroadcast(new Intent("action_follow_count_changed"));
			UserPrefManager.saveBooleanInfo(this, "prefs_following_total_changed", false);
		}
	}
}
