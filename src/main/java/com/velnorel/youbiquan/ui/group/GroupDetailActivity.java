/*
 * Shows one group's profile and lets the current user chat, join, quit, dismiss, invite fans or
 * browse members. Group detail and member list load separately into the views. They load
 * cache-first at start, network-first after kick-out, login or update broadcasts, and with a null
 * policy after joining or quitting. Every view state comes from mBizUserGroup, which refreshView
 * reads after each successful detail load. onClick and the join, quit and dismiss methods also
 * depend on it, so most buttons do nothing until it is set. Quit and dismiss remove the local chat
 * conversation and broadcast the group id to other screens.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.model.ImageModel;
import com.velnorel.youbiquan.ui.ShowPicsActivity;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.group.utils.GroupMemebersUtils;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.Groupuser;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class GroupDetailActivity extends SwipeBackActivity{

	private long groupId;
	private int screenWidth;
	public final static int TYPE_COMMON = 0;
	/**
	 * When opened with this type, the chat button just finishes this screen instead of starting
	 * another group chat.
	 */
	public final static int TYPE_GROUP_CHATTING_ENTER = 1;
	private int type;
	
	@ViewInject(R.id.group_bg_iv)
	private ImageView groupBgIv;
	@ViewInject(R.id.hold_place_view)
	private View holdPlaceView;
	@ViewInject(R.id.group_name_tv)
	private TextView groupNameTv;
	@ViewInject(R.id.group_intr_tv)
	private TextView groupIntrTv;
	@ViewInject(R.id.group_holder_tv)
	private TextView groupHolderTv;
	@ViewInject(R.id.group_holder_avatar_iv)
	private PersonHeadImageView groupHolderAvatar;
	@ViewInject(R.id.group_img_iv)
	private ImageView groupImgIv;
	@ViewInject(R.id.group_members_container)
	private LinearLayout groupMembersContainer;
	@ViewInject(R.id.group_member_num_tv)
	private TextView groupMemberNumTv;
	@ViewInject(R.id.mScrollView)
	private ScrollView mScrollView;
	@ViewInject(R.id.group_top_layout)
	private RelativeLayout groupTopLayout;
	
	@ViewInject(R.id.join_group_btn)
	private View joinGroupBtn;
	@ViewInject(R.id.join_group_btn_parent)
	private LinearLayout joinGroupBtnParentLayout;
	@ViewInject(R.id.group_chat_btn)
	private View chatBtn;
	@ViewInject(R.id.group_holder_btn)
	private View groupHolderBtn;
	@ViewInject(R.id.group_members_btn)
	private View groupMembersBtn;
	@ViewInject(R.id.join_group_tv)
	private TextView joinGroupTv;
	@ViewInject(R.id.invite_fans_btn)
	private View inviteFansBtn;
	
	private DisplayImageOptions mGroupBgOptions;
	
	/**
	 * Null until the first successful detail response; click handlers and refreshView check it
	 * before use.
	 */
	private BizUserGroup mBizUserGroup;
	/**
	 * Main-thread handler used to open the group chat shortly after a successful join.
	 */
	private Handler mHandler = new Handler();

	public static void enterActivity(Context mContext, long groupId) {
		enterActivity(mContext,TYPE_COMMON,groupId,false);
	}
	public static void enterActivity(Context mContext,int type, long groupId) {
		enterActivity(mContext,type,groupId,false);
	}
	
	public static void enterActivity(Context mContext, long groupId,boolean isAddFlag) {
		enterActivity(mContext,TYPE_COMMON,groupId,isAddFlag);
	}
	
	/**
	 * All overloads end here, defaulting type to TYPE_COMMON and isAddFlag to false.
	 * FLAG_ACTIVITY_NEW_TASK replaces any other flags; Android needs it when the context is not an
	 * Activity.
	 */
	public static void enterActivity(Context mContext,int type, long groupId,boolean isAddFlag) {
		Intent intent = new Intent(mContext, GroupDetailActivity.class);
		intent.putExtra("extra_group_id", groupId);
		intent.putExtra("extra_type", type);
		if(isAddFlag){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ActivityStartMananger.startActivity(mContext, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_detail;
	}

	@Override
	protected boolean initStatus() {
		type = getIntent().getIntExtra("extra_type",TYPE_COMMON);
		// A missing group id falls back to 0, and that value is sent to every request.
		groupId = getIntent().getLongExtra("extra_group_id", 0);
		// Empty URI, loading and failure all show the same default wallpaper behind the blurred
		// group image.
		mGroupBgOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.profiles_wallpaper_default)
				.showImageOnLoading(R.drawable.profiles_wallpaper_default)
				.showImageOnFail(R.drawable.profiles_wallpaper_default).build();
		return true;
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		LinearLayout.LayoutParams wallpaperLp = (LinearLayout.LayoutParams) groupTopLayout
				.getLayoutParams();
		// The header height scales with screen width, and the cast truncates. For example, a 1000
		// px wide screen gives 740.74, so the height is 740 px.
		wallpaperLp.height = (int) (screenWidth * 0.7407407f);
		groupTopLayout.setLayoutParams(wallpaperLp);
		
		// The join bar has its real height only once laid out, so it is read in a pre-draw
		// callback. The listener removes itself, so the placeholder is sized once, and returning
		// true lets that frame draw.
		joinGroupBtnParentLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						joinGroupBtnParentLayout.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holdPlaceView
								.getLayoutParams();
						layoutParams.height = joinGroupBtnParentLayout
								.getHeight();
						holdPlaceView.setLayoutParams(layoutParams);
						return true;
					}
				});
	}

	@Override
	protected void initNavigationBar() {
		toolbar.setNavigationIcon(R.drawable.titlebar_back_with_bg);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.inflateMenu(R.menu.menu_group_detail);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_edit_group:
					if (mBizUserGroup != null
							&& mBizUserGroup.getUserGroup() != null) {
						CreateGroupActivity.enterActivity(mActivity,
								mBizUserGroup.getUserGroup(),
								CreateGroupActivity.TYPE_UPDATE_GROUP);
					}
					break;
				}
				// Returns false even for the edit item, which is handled above.
				return false;
			}
		});
		// The edit item stays hidden until refreshView finds the current user is both a member and
		// the creator.
		toolbar.getMenu().findItem(R.id.menu_edit_group).setVisible(false);
	}

	@Override
	protected void initEvent() {
		groupImgIv.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		joinGroupBtn.setOnClickListener(this);
		groupHolderBtn.setOnClickListener(this);
		groupMembersBtn.setOnClickListener(this);
		inviteFansBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		//可以从缓存中加载的就直接加载
		loadGroupDetail("cache_then_network_2");
		loadGroupMembers("cache_then_network_2");
	}

	private void loadGroupMembers(String cachePolicyType) {
		// The member strip is rebuilt only for a successful, non-empty list; an empty or failed
		// reply leaves the existing layout as it is.
		IMApiClient.getGroupMembers(this, groupId, 0, null, cachePolicyType,
				new ResponseListener<DataResponse<List<Groupuser>>>() {

					@Override
					protected void onSuccess(
							DataResponse<List<Groupuser>> response) {
						if (response.success()) {
							List<Groupuser> groupUserList = response.getData();
							if (!CollectionsUtils.isEmpty(groupUserList)) {
								GroupMemebersUtils.refreshGroupMembersLayout(
										groupMembersContainer, groupUserList,
										screenWidth, 5);
							}
						}
					}
				});
	}

	private void loadGroupDetail(String cachePolicyType) {
		IMApiClient.getGroupDetail(this, groupId, cachePolicyType,
				new ResponseListener<DataResponse<BizUserGroup>>() {

					@Override
					protected void onSuccess(
							DataResponse<BizUserGroup> response) {
						// A successful reply replaces mBizUserGroup and redraws. Code 20 shows the
						// dissolved-group toast and closes the screen after a delay. Any other
						// code only toasts the server message, and network failures are not
						// handled here.
						if (response.success()) {
							mBizUserGroup = response.getData();
							refreshView();
						}else if(response.getCode() == 20){//群组已解散
							ToastUtils.showMsgByShort(mActivity,  "群组已解散");
							ActivityDelayActionUtils.delayFinish(mActivity);
						}else{
							ToastUtils.showMsgByShort(mActivity,  response.getMsg());
						}
					}
				});
	}
	
	private void refreshView(){
		// If the detail or its group is null, no view changes.
		if (mBizUserGroup != null && mBizUserGroup.getUserGroup() != null) {
			Usergroup userGroup = mBizUserGroup.getUserGroup();
			// The chat button appears only for members.
			if(mBizUserGroup.isInGroup()){
				chatBtn.setVisibility(View.VISIBLE);
			}else{
				chatBtn.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(
					OwnUtils.getBlurUrl(userGroup.getPortraituri()),
					groupBgIv, mGroupBgOptions);
			ImageLoader.getInstance().displayImage(
					OwnUtils.getGroupThumbnaiUrl(userGroup.getPortraituri()),
					groupImgIv,
					DisplayImageOptionsUtil.getGroupLogoOptions());
			groupNameTv.setText(userGroup.getGroupname());
			// Four non-breaking spaces indent the introduction's first line, and the introduction
			// is parsed as HTML.
			groupIntrTv.setText(Html
					.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"+userGroup.getIntroduce()));
			// Shows current over maximum members, for example "12/50".
			groupMemberNumTv.setText(IntegerUtils.parseToStr(userGroup.getNumber())+"/"+IntegerUtils.parseToStr(userGroup.getMaxnumber()));
			// Invite needs free room and the current user as creator; membership is not checked.
			// For example, with 50 of 50 members the button hides even for the creator.
			if(IntegerUtils.parseToInt(userGroup.getMaxnumber()) > IntegerUtils.parseToInt(userGroup.getNumber()) && UserPrefManager.isSelf(GroupDetailActivity.this, LongUtils.parseToLong(mBizUserGroup.getUserGroup().getCreatorid()))){
				inviteFansBtn.setVisibility(View.VISIBLE);
			}else{
				inviteFansBtn.setVisibility(View.GONE);
			}
			// The creator-member gets the dismiss label and the edit menu, other members get the
			// quit label, and non-members get the join label with the follow icon. onClick picks
			// the matching action from the same state.
			if(mBizUserGroup.isInGroup()){
				if(UserPrefManager.isSelf(GroupDetailActivity.this, LongUtils.parseToLong(mBizUserGroup.getUserGroup().getCreatorid()))){
					joinGroupTv.setText("删除并解散");
					toolbar.getMenu().findItem(R.id.menu_edit_group).setVisible(true);
				}else{
					joinGroupTv.setText("删除并退出");
				}
				// Clears the follow icon that the non-member branch sets.
				joinGroupTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}else{
				joinGroupTv.setText("加入圈子");
				joinGroupTv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.user_follow_icon, 0, 0, 0);
			}
			// Without creator data, the holder name and avatar keep whatever they showed before.
			if (userGroup.getCreator() != null) {
				groupHolderTv
						.setText(userGroup.getCreator().getUserName());
				groupHolderAvatar.refreshHeadImg(
						OwnUtils.getAvatarThumbnaiUrl(userGroup
								.getCreator().getAvatar()),OwnUtils.isVerified(userGroup.getCreator()));
			}
		}
	}
	
	@Override
	protected void doReceiver(Intent intent) {
		// A kick-out changes both member list and count, so both reload; login and group edits
		// reload only the detail. Each uses the network-first policy.
		switch (intent.getAction()) {
		case "action_kick_out_member":
			loadGroupMembers("network_else_cache");
			loadGroupDetail("network_else_cache");
			break;
		case "action_login_success":
			loadGroupDetail("network_else_cache");
			break;
		case "action_update_group":
			loadGroupDetail("network_else_cache");
			break;
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter filter) {
		filter.addAction("action_kick_out_member");
		filter.addAction("action_login_success");
		filter.addAction("action_update_group");
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_img_iv:
			if (mBizUserGroup != null && mBizUserGroup.getUserGroup() != null
					&& !TextUtils.isEmpty(mBizUserGroup.getUserGroup()
							.getPortraituri())) {
				// The thumbnail's on-screen bounds are passed to the picture viewer together with
				// the thumbnail and full URLs. The viewer opens only when a portrait URI exists.
				int[] avatarLoc = new int[2];
				groupImgIv.getLocationOnScreen(avatarLoc);

				ImageModel imageModel = new ImageModel();
				imageModel.setThumbnaiUrl(OwnUtils.getGroupThumbnaiUrl(mBizUserGroup.getUserGroup().getPortraituri()));
				imageModel.setUrl(mBizUserGroup.getUserGroup()
								.getPortraituri());
				ShowPicsActivity.enterActivity(this, imageModel, new Rect(
						avatarLoc[0], avatarLoc[1], avatarLoc[0]
								+ groupImgIv.getWidth(), avatarLoc[1]
								+ groupImgIv.getHeight()));
			}
			break;
		case R.id.group_holder_btn:
			if (mBizUserGroup != null && mBizUserGroup.getUserGroup() != null) {
				UserProfilesActivity.enterActivity(this,mBizUserGroup.getUserGroup().getCreatorid());
			}
			break;
		case R.id.invite_fans_btn:
			// Unlike the other buttons, invite needs only the group id, not the loaded detail.
			InviteMemberActivity.enterActivity(this, groupId);
			break;
		case R.id.group_members_btn:
			if (mBizUserGroup != null && mBizUserGroup.getUserGroup() != null) {
				GroupMemberActivity.enterActivity(this, mBizUserGroup
						.getUserGroup().getUsergroupid(),LongUtils.parseToLong(mBizUserGroup.getUserGroup().getCreatorid()));
			}
			break;
		case R.id.group_chat_btn:
			if (mBizUserGroup != null && mBizUserGroup.isInGroup()) {
				// Entered from a group chat, closing this screen returns to that chat rather than
				// opening a second one.
				if(this.type == TYPE_GROUP_CHATTING_ENTER){
					finish();
				}else{
					if(RongIM.getInstance() != null){
						RongIM.getInstance().startGroupChat(mActivity,LongUtils.parseToStr(mBizUserGroup.getUserGroup().getUsergroupid()), mBizUserGroup.getUserGroup().getGroupname());
					}
				}
			}
			break;
		case R.id.join_group_btn:
			// Nothing happens before the detail loads or when the user is logged out.
			if (mBizUserGroup != null && LoginUtils.getInstance().isLogin(this)) {
				if (mBizUserGroup.isInGroup()) { // 退出
					// Members who created the group dismiss it; other members quit. The creator id
					// is compared with the stored user id here, whereas refreshView uses
					// UserPrefManager.isSelf.
					if (mBizUserGroup.getUserGroup() != null
							&& LongUtils.parseToLong(mBizUserGroup.getUserGroup().getCreatorid()) == UserPrefManager
							.getUserId(this)) {
						dismissGroup();
					} else{
						quitGroup();
					}
				} else {// 加入
					joinGroup();
				}
			}
			break;
		}
	}

	private void dismissGroup() {
		tipDialog.showLoadingDialog("解散中..");
		IMApiClient.dismissGroup(this, groupId,
				new ResponseListener<Response>() {

					@Override
					protected void onSuccess(Response response) {
						if (response.success()) {
							tipDialog.showSuccess("解散成功");
							// The screen finishes after a delay, so the success message can show
							// before it closes.
							ActivityDelayActionUtils.delayFinish(mActivity);
							if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null){
								// The local group conversation is removed by group id as a string,
								// so it leaves the chat list.
								RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP,String.valueOf(groupId));
							}
							// Other screens learn of the dismissal through this local broadcast
							// with the group id under tag_group_id.
							Intent intent = new Intent("action_dismiss_group");
							intent.putExtra("tag_group_id", groupId);
							localBroadcast.sendBroadcast(intent);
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
	
	private void quitGroup() {
		tipDialog.showLoadingDialog("退出中..");
		IMApiClient.quitGroup(this, groupId,
				new ResponseListener<Response>() {

					@Override
					protected void onSuccess(Response response) {
						if (response.success()) {
							tipDialog.showSuccess("退出成功");
							// Membership is cleared locally first, then updateData reloads detail
							// and members to bring the buttons in line.
							mBizUserGroup.setInGroup(false);
							updateData();
							if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null){
								RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP,String.valueOf(groupId));
							}
							// Like dismissal, quitting broadcasts the group id so listening
							// screens can drop the group.
							Intent intent = new Intent("action_quit_group");
							intent.putExtra("tag_group_id", groupId);
							localBroadcast.sendBroadcast(intent);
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

	private void updateData() {//刷新到服务器拉取
		// A null cache policy is passed to both loaders, unlike the named policies used at start
		// and on broadcasts.
		loadGroupDetail(null);
		loadGroupMembers(null);
	}


	private void joinGroup() {
		tipDialog.showLoadingDialog("加入中..");
		IMApiClient.joinGroup(this, groupId,
				new ResponseListener<Response>() {

					@Override
					protected void onSuccess(Response response) {
						if (response.success()) {
							tipDialog.showSuccess("加入成功");
							updateData();
							// The chat opens 300 ms later, using the group id and name already in
							// mBizUserGroup. The delay does not wait for the reload started by
							// updateData.
							mHandler.postDelayed(new Runnable() {
								public void run() {
									if(RongIM.getInstance() != null){
										RongIM.getInstance().startGroupChat(mActivity,LongUtils.parseToStr(mBizUserGroup.getUserGroup().getUsergroupid()), mBizUserGroup.getUserGroup().getGroupname());
									}
								}
							},300);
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
}
