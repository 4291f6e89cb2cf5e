/*
 * Shows chat settings for a private conversation with one user, whose id arrives as the
 * "extra_uid" long extra set by enterActivity. The avatar and name come from the local user cache,
 * or from UserApiClient when the cache has no entry. Do-not-disturb and blacklist state are read
 * from RongIMClient into the toggle and the isAddedToBlackList flag, and are read again when an
 * "action_login_success" broadcast arrives. Clicks open the profile, flip the notification status,
 * add or remove the blacklist entry after a confirmation dialog, report the user, or clear the
 * conversation's messages. Every Rong IM call is skipped when RongIM or its client is null.
 */
package com.velnorel.youbiquan.ui.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.db.UserCacheManager;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DialogBuilderUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.TextLongClickManager;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.constants.ContentTypeDef;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.User;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ChatDetailActivity extends SwipeBackActivity {

    @ViewInject(R.id.user_avatar_iv)
    private PersonHeadImageView avatarIv;

    @ViewInject(R.id.user_name_tv)
    private TextView nameTv;

    @ViewInject(R.id.msg_prompt_toggle_layout)
    private View msgPromptToggleLayout;

    @ViewInject(R.id.msg_prompt_toggle)
    private ToggleButton msgPromptToggle;

    @ViewInject(R.id.addToBlackListBtn)
    private TextView addToBlackListBtn;

    @ViewInject(R.id.reportBtn)
    private View reportBtn;

    @ViewInject(R.id.clean_chat_records)
    private View cleanChatRecords;

    /**
     * Holds the last known blacklist state and decides which dialog handleBlack shows. It starts
     * false and is set only by the getBlacklistStatus callback and the add and remove success
     * callbacks.
     */
    private boolean isAddedToBlackList;

    /**
     * Assigned only in the network callback of loadUserInfo. A cache hit shows the user but does
     * not store it here.
     */
    private User user;

    /**
     * enterActivity and initStatus share the key "extra_uid", so both must change together.
     */
    public static void enterActivity(Context context, long userId) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra("extra_uid", userId);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * The conversation target id. Rong IM calls receive it as String.valueOf(userId), so 42 is
     * sent as "42".
     */
    private long userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_detail;
    }

    @Override
    protected boolean initStatus() {
        // Defaults to 0 when the extra is missing. The profile and report branches require userId
        // > 0, but the Rong IM calls still send "0".
        userId = getIntent().getLongExtra("extra_uid", 0);
        return true;
    }

    @Override
    protected void initView() {
        // Binds the @ViewInject fields. initEvent and the refresh methods dereference them, so
        // injection has to happen first.
        ViewUtils.inject(this);
    }

    @Override
    protected void initEvent() {
        avatarIv.setOnClickListener(this);
        nameTv.setOnClickListener(this);
        msgPromptToggleLayout.setOnClickListener(this);
        addToBlackListBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        cleanChatRecords.setOnClickListener(this);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("聊天详情");
    }

    @Override
    protected void initData() {
        loadUserInfo();
        // The two steps do not wait for each other. The user lookup and both Rong IM queries may
        // finish in any order.
        refreshStatus();
    }

    /**
     * 载入用户信息
     */
    private void loadUserInfo() {
        // The cache is keyed by the id as a string.
        User u = UserCacheManager.getInstance(this).getUserInfo(String.valueOf(userId));
        if (null != u) {
            refreshUserInfo(u);
        } else {
            // Runs only on a cache miss. The callback updates views only when the response
            // succeeds and carries a non-null user, so a failure leaves the views blank.
            UserApiClient.getUserInfoByUid(this, userId, "cache_then_network_2",
                    new ResponseListener<DataResponse<BizUser>>() {
                        @Override
                        protected void onSuccess(DataResponse<BizUser> response) {
                            if (response.success()) {
                                BizUser bizUser = response.getData();
                                if (bizUser != null && bizUser.getUser() != null) {
                                    user = bizUser.getUser();
                                    refreshUserInfo(user);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 更新界面数据
     */
    private void refreshUserInfo(User u) {
        // Shows the thumbnail URL derived from the avatar, together with the verified badge.
        avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(u.getAvatar()),OwnUtils.isVerified(u));
        nameTv.setText(u.getUserName());
    }

    /**
     * 刷新状态
     */
    private void refreshStatus() {
        // Runs two independent queries with asynchronous callbacks. Until the blacklist callback
        // fires, isAddedToBlackList stays false and handleBlack offers the add dialog. Both error
        // callbacks are empty, so a failure leaves the current UI as it is.
        if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
            RongIM.getInstance()
                    .getRongIMClient()
                    .getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, String.valueOf(userId),
                            new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                                @Override
                                public void onSuccess(
                                        Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                    // Checked means do-not-disturb. Any other status unchecks the
                                    // toggle.
                                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                                        msgPromptToggle.setChecked(true);
                                    } else {
                                        msgPromptToggle.setChecked(false);
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });
            RongIM.getInstance()
                    .getRongIMClient()
                    .getBlacklistStatus(String.valueOf(userId), new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                        @Override
                        public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                            // The label offers the opposite action: a user in the blacklist gets
                            // the "remove from blacklist" text.
                            if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                                addToBlackListBtn.setText("移除黑名单");
                                isAddedToBlackList = true;
                            } else {
                                addToBlackListBtn.setText("加入黑名单");
                                isAddedToBlackList = false;
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
        }

    }

    @Override
    protected void doReceiver(Intent intent) {
        // Re-queries notification and blacklist state after a login, the same pair of settings
        // whose click handlers act only when logged in.
        switch (intent.getAction()) {
            case "action_login_success": {
                refreshStatus();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        // Registers the only action that doReceiver reacts to.
        filter.addAction("action_login_success");
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the name share one handler.
            case R.id.user_avatar_iv:
            case R.id.user_name_tv: {
                // ids 1001..1010 are system accounts without a profile page
                if (userId > 0 && !(userId >= 1001 && userId <= 1010)) {
                    // Opens the profile only for positive ids outside the system range. For
                    // example, 1005 is ignored and 1011 opens.
                    UserProfilesActivity.enterActivity(this, userId);
                }
                break;
            }
            case R.id.msg_prompt_toggle_layout: {
                if (LoginUtils.getInstance().isLogin(this)) {
                    // Flips the toggle first because switchMsgPromptToggle reads isChecked to pick
                    // the target status. For example, an unchecked toggle becomes checked and
                    // DO_NOT_DISTURB is requested. A tap while logged out changes nothing.
                    msgPromptToggle.setChecked(!msgPromptToggle.isChecked());
                    switchMsgPromptToggle();
                }
                break;
            }
            case R.id.addToBlackListBtn: {
                if (LoginUtils.getInstance().isLogin(this)) {
                    // The confirmation dialogs come from handleBlack, and the Rong IM call runs
                    // only after the positive button.
                    handleBlack();
                }
                break;
            }
            case R.id.reportBtn: {
                // The chosen reportType is passed on with the user as content type USER. An id of
                // 0 or less sends nothing.
                TextLongClickManager.doShowReportDialog(mActivity, new TextLongClickManager.OnReportListener() {
                    @Override
                    public void onReport(int reportType) {
                        if (userId > 0) {
                            OwnUtils.report(mActivity, ContentTypeDef.USER, String.valueOf(userId), reportType, tipDialog);
                        }
                    }
                });
                break;
            }
            case R.id.clean_chat_records: {
                String message = "确定删除聊天记录吗？";
                // Names the user in the prompt only when a stored user has a non-empty name.
                // Otherwise the generic question stays.
                if (null != user && !TextUtils.isEmpty(user.getUserName())) {
                    message = "确定删除和" + user.getUserName() + "的聊天记录吗？";
                }
                // Clearing runs only from the positive button. The negative button has no listener
                // and only closes the dialog.
                DialogBuilderUtils.build(this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearMessages();
                    }
                }).setNegativeButton("取消", null).show();

                break;
            }
        }
    }

    /**
     * 清除聊天记录
     */
    private void clearMessages() {
        // Clears the private conversation's messages with this user. Success shows a single tip
        // dialog and failure shows a short toast.
        if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
            RongIM.getInstance()
                    .getRongIMClient()
                    .clearMessages(Conversation.ConversationType.PRIVATE, String.valueOf(userId), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            tipDialog.showSingleDialog("清除聊天记录成功", R.drawable.tips_dialog_success_icon);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtils.showMsgByShort(mActivity, "清除聊天记录失败");
                        }
                    });
        }
    }

    /**
     * 加入|移除 黑名单操作
     */
    private void handleBlack() {
        // Chooses the dialog from the cached flag, not from a fresh status query.
        if (isAddedToBlackList) {
            DialogBuilderUtils.build(this).setMessage("确定移出黑名单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeFromBlacklist();
                }
            }).setNegativeButton("取消", null).show();
        } else {
            DialogBuilderUtils.build(this).setMessage("确定加入黑名单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    addToBlacklist();
                }
            }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * 从黑名单中移出
     */
    private void removeFromBlacklist() {
        if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
            // The loading dialog is followed by showSuccess or showFail from the callback.
            tipDialog.showLoadingDialog("取消拉黑中..");
            RongIM.getInstance().getRongIMClient().removeFromBlacklist(String.valueOf(userId), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // The flag and the label change only on success, so a failed call leaves both
                    // as they were.
                    isAddedToBlackList = false;
                    addToBlackListBtn.setText("加入黑名单");
                    tipDialog.showSuccess("取消拉黑成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    tipDialog.showFail("取消拉黑失败");
                }
            });
        }
    }

    /**
     * 把对方加入黑名单
     */
    private void addToBlacklist() {
        if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
            tipDialog.showLoadingDialog("拉黑中..");
            RongIM.getInstance().getRongIMClient().addToBlacklist(String.valueOf(userId), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // Sets the same state that refreshStatus would report for IN_BLACK_LIST.
                    isAddedToBlackList = true;
                    addToBlackListBtn.setText("移除黑名单");
                    tipDialog.showSuccess("拉黑成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    tipDialog.showFail("拉黑失败");
                }
            });
        }
    }

    /**
     * 切换消息提示
     */
    private void switchMsgPromptToggle() {
        if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
            // Uses the same mapping that refreshStatus uses when reading: checked is
            // DO_NOT_DISTURB and unchecked is NOTIFY.
            Conversation.ConversationNotificationStatus targetStatus = Conversation.ConversationNotificationStatus.NOTIFY;
            if (msgPromptToggle.isChecked()) {
                targetStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
            }
            RongIM.getInstance()
                    .getRongIMClient()
                    .setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, String.valueOf(userId), targetStatus,
                            new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                                // Nothing to do on success, because the toggle was already flipped
                                // before the call.
                                @Override
                                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    ToastUtils.showMsgByShort(mActivity, "设置失败");
                                    // Reverts the flip made in onClick, so after a failure the
                                    // toggle again shows the status it had before the tap.
                                    msgPromptToggle.setChecked(!msgPromptToggle.isChecked());
                                }
                            });
        }
    }

}
