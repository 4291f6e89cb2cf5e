/*
 * Shows one instant-messaging conversation, private or group, hosting the RongIM
 * ConversationFragment and building its toolbar, menus and click handling around it. The target ID
 * and conversation type are parsed from the intent URI in initStatus, and that state drives the
 * fragment URI, the toolbar menu, the group-detail request and all SDK calls. onNewIntent parses
 * the same state again and points the existing fragment at the new target. The do-not-disturb
 * state lives in isShieldMsg and is shown on the toolbar and in row 1 of the lazily built group
 * popup menu. refreshShieldMsgViewStatus writes that state, both on every resume and after each
 * toggle. Group broadcasts for a dismissed or quit group close the screen when their group ID
 * matches the current target.
 */
package com.velnorel.youbiquan.ui.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.extend.ResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.model.ImageModel;
import com.velnorel.youbiquan.ui.ShowPicsActivity;
import com.velnorel.youbiquan.ui.base.BaseFragmentContainerActivity;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.utils.DialogBuilderUtils;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.ImRongCloudEvent;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.StringUtils;
import com.velnorel.youbiquan.utils.TextLongClickManager;
import com.velnorel.youbiquan.utils.TitlePromptMonitor;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.utils.view.ListMenuPopupWindow;
import com.velnorel.youbiquan.utils.view.ListPopupWinModel;
import com.velnorel.youbiquan.widget.TitlePromptView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.constants.ContentTypeDef;
import com.zx.datamodels.user.bean.BizUserGroup;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConversationActivity extends BaseFragmentContainerActivity {

    /**
     * Raw targetId query parameter from the intent URI, passed unchanged to every RongIM call and
     * to reports.
     */
    private String mTargetId;

    private String mTitle;

    /**
     * Numeric form of mTargetId, used for the API, profile and group screens and for matching
     * broadcasts. It stays 0 (or keeps its earlier value) when the text does not parse.
     */
    private long mTargetIdLong;

    private TitlePromptView mTitlePromptView;

    private TitlePromptMonitor mTitlePromptMonitor;

    private Conversation.ConversationType mConversationType;

    private ListMenuPopupWindow mListMenuPopupWindow;

    /**
     * True while the conversation is set to DO_NOT_DISTURB. It decides which status
     * switchMsgPromptToggle requests next and which label the shield row gets when the popup is
     * first built.
     */
    private boolean isShieldMsg;

    /**
     * Group details from the last successful loadGroupDetail. It is null until that request
     * succeeds and is reset to null when a new intent arrives, so portrait clicks fall back to the
     * generic profile entry until it loads.
     */
    private BizUserGroup mBizUserGroup;


    @Override
    protected int getLayoutId() {
        return R.layout.rongc_layout_activity_container;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notification status is read again on every resume, so the toolbar icon and the popup
        // row match the SDK's current setting.
        refreshNotificationStatus();
    }

    private void refreshNotificationStatus() {
        // When the RongIM instance or its client is absent, nothing is refreshed and the views
        // keep their current state; lookup errors are ignored the same way.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(mConversationType, mTargetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    refreshShieldMsgViewStatus(conversationNotificationStatus);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getData() != null) {
            // The new intent replaces the old one, so initNavigationBar reads the new title.
            setIntent(intent);
            // Same parsing as initStatus, but through StringUtils.strToLong instead of
            // Long.parseLong with a catch.
            mTargetId = intent.getData().getQueryParameter("targetId");
            mTargetIdLong = StringUtils.strToLong(mTargetId);
            // The last path segment names the type, e.g. ".../conversation/group" is uppercased to
            // GROUP; an unknown name makes valueOf throw.
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(java.util.Locale.getDefault()));
            // The fragment is reused rather than recreated, so only its URI is switched to the new
            // target.
            ConversationFragment conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(io.rong.imkit.R.id.container);
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", mTargetId).build();
            conversationFragment.setUri(uri);
            // The title, the menu and the group details follow the new conversation.
            toolbar.getMenu().clear();
            initNavigationBar();
            // Dropping the old group's details keeps portrait clicks from using the previous
            // group's creator before the new details arrive.
            mBizUserGroup = null;
            if (mConversationType == Conversation.ConversationType.GROUP) {
                loadGroupDetail("network_else_cache");
            }
        }
    }

    private void refreshShieldMsgViewStatus(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
        // Any status other than DO_NOT_DISTURB, including NOTIFY, is treated as not shielded and
        // removes the title icon.
        if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            isShieldMsg = true;
            // Puts the shield icon on the right of the title with a 5 dp gap; the other branch
            // clears every drawable.
            toolbar.setExtendsTitleCompoundDrawables(0, 0, R.drawable.chat_shield_msg_icon, 0, DipUtils.dip2px(mActivity, 5));
            if (mListMenuPopupWindow != null) {
                // Row index 1 is the shield toggle built second in initMenuPopupWindow; the row
                // order there and this index must stay in step.
                mListMenuPopupWindow.updateItem(1, R.drawable.group_pop_shinld_msg_icon, "取消屏蔽");
            }
        } else {
            isShieldMsg = false;
            toolbar.setExtendsTitleCompoundDrawables(0, 0, 0, 0, DipUtils.dip2px(mActivity, 5));
            if (mListMenuPopupWindow != null) {
                mListMenuPopupWindow.updateItem(1, R.drawable.group_pop_shinld_msg_icon, "屏蔽消息");
            }
        }
    }

    @Override
    protected boolean initStatus() {
        // The intent must carry a data URI; getData() returning null would throw here before any
        // view is built.
        mTargetId = getIntent().getData().getQueryParameter("targetId");
        try {
            // On a non-numeric targetId the exception is only printed, and mTargetIdLong keeps its
            // default of 0.
            mTargetIdLong = Long.parseLong(mTargetId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Parsed here because factoryFragment and initNavigationBar both read mConversationType.
        mConversationType = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(java.util.Locale.getDefault()));
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitlePromptView = (TitlePromptView) findViewById(R.id.titlePromptView);
        // The monitor drives the prompt view below the toolbar until onDestroy releases it.
        mTitlePromptMonitor = new TitlePromptMonitor(this, mTitlePromptView);
        mTitlePromptMonitor.monitor();
    }

    @Override
    public Fragment factoryFragment() {
        ConversationFragment fragment = new ConversationFragment();
        // The ConversationFragment takes its conversation only from this URI: the type path
        // segment is lowercased and the target ID goes in the targetId query parameter.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
        return fragment;
    }

    @Override
    protected void initData() {
        // Listeners are registered before any reconnect that initPushMessage may start, so a
        // reconnect's onSuccess finds the behavior listener already in place.
        initRongEvent();
        initPushMessage(getIntent());
        if (mConversationType == Conversation.ConversationType.GROUP) {
            loadGroupDetail("network_else_cache");
        }
    }

    private void loadGroupDetail(String cachePolicyType) {
        // Only a successful response updates mBizUserGroup; failures leave it unchanged and raise
        // no message here.
        IMApiClient.getGroupDetail(this, mTargetIdLong, cachePolicyType, new ResponseListener<DataResponse<BizUserGroup>>() {
            @Override
            protected void onSuccess(DataResponse<BizUserGroup> dataResponse) {
                if (dataResponse.success()) {
                    mBizUserGroup = dataResponse.getData();
                }
            }
        });
    }

    private void initPushMessage(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        // The push branch runs only for a rong-scheme URI whose push parameter is exactly "true".
        // It records the notification event for pushId and always reconnects.
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("push") != null) {
            if (intent.getData().getQueryParameter("push").equals("true")) {
                String id = intent.getData().getQueryParameter("pushId");
                RongIM.getInstance().getRongIMClient();
                RongIMClientWrapper.recordNotificationEvent(id);
                reconnectAfterLogin();
            }
        } else {
            // Any URI that is not such a push reconnects only when the SDK instance or its client
            // is missing.
            if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                reconnectAfterLogin();
            }
        }
    }

    private void reconnectAfterLogin() {
        // When isLogin returns true, reconnect runs at once. Otherwise the listener passed in
        // calls reconnect from its success callback.
        if (LoginUtils.getInstance().isLogin(this, new LoginUtils.OnLoginListener() {
            @Override
            public void success(boolean register) {
                reconnect();
            }
        })) {
            reconnect();
        }
    }

    private void reconnect() {
        // The connection token comes from user preferences under the key "pref_rc_token".
        String mRongToken = UserPrefManager.getStringValue(this, "pref_rc_token");
        RongIM.connect(mRongToken, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                L.e("---onTokenIncorrect---");
            }

            @Override
            public void onSuccess(String s) {
                // After a successful connect the other SDK listeners are registered again; token
                // and connect errors are only logged.
                ImRongCloudEvent.setOtherListener();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                L.e("---onError--" + errorCode);
            }
        });
    }

    private void initRongEvent() {
        ImRongCloudEvent.setOtherListener();
        // The behavior listener is set on RongIM as a whole, not on this fragment, and the
        // callbacks below read this activity's fields.
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                long userId = 0;
                try {
                    userId = StringUtils.strToLong(userInfo.getUserId());
                } catch (Exception ex) {
                }
                // Non-positive IDs, including a failed parse that leaves 0, and IDs from 1001
                // through 1010 inclusive open no profile. The click is still consumed by returning
                // true.
                if (userId > 0 && (userId < 1001 || userId > 1010)) {
                    if (mConversationType == Conversation.ConversationType.PRIVATE) {
                        UserProfilesActivity.enterActivity(mActivity, UserProfilesActivity.TYPE_PRIVATE_CHATTING_ENTER, userId, false);
                    } else if (mConversationType == Conversation.ConversationType.GROUP && mBizUserGroup != null && mBizUserGroup.getUserGroup() != null) {
                        // The group entry is used only once group details are loaded, and passes
                        // whether the current user is the group's creator.
                        UserProfilesActivity.enterActivity(mActivity, UserProfilesActivity.TYPE_GROUP_ENTER, userId, mTargetIdLong, UserPrefManager.isSelf(mActivity, LongUtils.parseToLong(mBizUserGroup.getUserGroup().getCreatorid())));
                    } else {
                        UserProfilesActivity.enterActivity(mActivity, userId, false);
                    }
                }
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                boolean isResult = false;
                if (message != null) {
                    // An image still uploading, or one that failed to send, has no remote address
                    // yet and is left to the default click handling.
                    if (message.getContent() instanceof ImageMessage && ((ImageMessage) message.getContent()).getRemoteUri() != null) {
                        int[] location = new int[2];
                        // 获取图片控件在屏幕上的位置
                        view.getLocationOnScreen(location);
                        ImageModel imageModel = new ImageModel();
                        imageModel.setThumbnaiUrl(((ImageMessage) message.getContent()).getThumUri().toString());
                        imageModel.setUrl(((ImageMessage) message.getContent()).getRemoteUri().toString());

                        // The rectangle is the tapped image's on-screen bounds, built from its
                        // screen location plus the view's width and height.
                        ShowPicsActivity.enterActivity(mActivity, imageModel, new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()));
                        isResult = true;
                    } else if (message.getContent() instanceof TextMessage) {
                        // The text's extra field may carry a JSON jump target; without one the
                        // click is left unhandled.
                        String extra = ((TextMessage) message.getContent()).getExtra();
                        if (TextUtils.isEmpty(extra)) {
                            return false;
                        }
                        try {
                            Gson gson = new GsonBuilder().create();
                            Map<String, Object> map = gson.fromJson(extra, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            if (map != null && map.containsKey("objType") && map.containsKey("objId")) {
                                // Gson puts JSON numbers into a Map<String, Object> as Double. For
                                // {"objType":3,"objId":"88"}, objType is 3.0 and is passed as int
                                // 3 with "88". A numeric objId makes the String cast throw, and
                                // the catch below drops the click.
                                Double objType = (Double) map.get("objType");
                                String objId = (String) map.get("objId");
                                if (objType != null && !TextUtils.isEmpty(objId)) {
                                    CustomJumpManager.handleCommon(mActivity, (int) DoubleUtils.parseToDouble(objType), objId);
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
                return isResult;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        // The title comes from the current intent, so onNewIntent calls setIntent before calling
        // this again.
        mTitle = getIntent().getData().getQueryParameter("title");
        if (!TextUtils.isEmpty(mTitle)) {
            toolbar.setExtendsTitle(mTitle);
        } else {
            toolbar.setExtendsTitle("聊天");
        }
        // Group conversations get the menu whose item opens the popup; other types get the item
        // that opens ChatDetailActivity.
        if (mConversationType == Conversation.ConversationType.GROUP) {
            toolbar.inflateMenu(R.menu.menu_group_conversation);
        } else {
            toolbar.inflateMenu(R.menu.menu_conversation);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_chat_info) {
                    ChatDetailActivity.enterActivity(mActivity, mTargetIdLong);
                } else if (item.getItemId() == R.id.menu_group_chat_info) {
                    showMenuPopupWindow();
                }
                return false;
            }
        });
    }

    /**
     * Acts as a toggle: the first tap builds and shows the popup, and a tap while it is showing
     * dismisses it.
     */
    private void showMenuPopupWindow() {
        initMenuPopupWindow();
        if (!mListMenuPopupWindow.isShowing()) {
            View view = toolbar.findViewById(R.id.menu_group_chat_info);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListMenuPopupWindow.getUpArrowIv().getLayoutParams();
            // Lines up the popup's arrow under the menu item. E.g. an arrow 20 px wide, a right
            // margin of 10 and an item 48 px wide give 10 + 10 - 24 = -4.
            int xoffset = mListMenuPopupWindow.getUpArrowIvWidth() / 2 + params.rightMargin - view.getWidth() / 2;
            // A negative y offset moves the popup 30 px up so it overlaps the toolbar's lower
            // edge; the last argument 5 is Gravity.RIGHT.
            int yoffset = -30;
            PopupWindowCompat.showAsDropDown(mListMenuPopupWindow, view, xoffset, yoffset, 5);
        } else {
            mListMenuPopupWindow.dismiss();
        }
    }

    private void initMenuPopupWindow() {
        // Built only once. Later label changes go through updateItem in
        // refreshShieldMsgViewStatus, not through rebuilding.
        if (mListMenuPopupWindow == null) {
            List<ListPopupWinModel> listModels = new ArrayList<>();
            ListPopupWinModel model = new ListPopupWinModel();
            model.setTitle("圈子信息");
            model.setLeftIcon(BitmapFactory.decodeResource(getResources(), R.drawable.group_pop_detail_icon));
            listModels.add(model);

            model = new ListPopupWinModel();
            // The label reflects isShieldMsg only at build time. If the status callback has not
            // arrived yet, it shows the unshielded label until refreshShieldMsgViewStatus runs.
            model.setTitle(isShieldMsg ? "取消屏蔽" : "屏蔽消息");
            model.setLeftIcon(BitmapFactory.decodeResource(getResources(), R.drawable.group_pop_shinld_msg_icon));
            listModels.add(model);

            model = new ListPopupWinModel();
            model.setTitle("清空聊天");
            model.setLeftIcon(BitmapFactory.decodeResource(getResources(), R.drawable.group_pop_delete_icon));
            listModels.add(model);

            model = new ListPopupWinModel();
            model.setTitle("举报圈子");
            model.setLeftIcon(BitmapFactory.decodeResource(getResources(), R.drawable.group_pop_report_icon));
            listModels.add(model);

            mListMenuPopupWindow = new ListMenuPopupWindow(mActivity, listModels, R.drawable.pop_window_arrow, R.drawable.pop_window_bg, false, DipUtils.dip2px(this, 12));
            mListMenuPopupWindow.setOnClickPopupWindowListener(new ListMenuPopupWindow.OnClickPopupWindowListener() {
                @Override
                public void clickItem(int position) {
                    // Positions follow the order the rows were added above: 0 detail, 1 shield
                    // toggle, 2 clear history, 3 report.
                    switch (position) {
                        case 0:
                            GroupDetailActivity.enterActivity(mActivity, GroupDetailActivity.TYPE_GROUP_CHATTING_ENTER, mTargetIdLong);
                            break;
                        case 1:
                            switchMsgPromptToggle();
                            break;
                        case 2:
                            String msg = "确定删除聊天记录吗？";
                            // Messages are cleared only after the user confirms; the negative
                            // button just closes the dialog.
                            DialogBuilderUtils.build(mActivity).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearMessages();
                                }
                            }).setNegativeButton("取消", null).show();
                            break;
                        case 3:
                            TextLongClickManager.doShowReportDialog(mActivity, new TextLongClickManager.OnReportListener() {
                                @Override
                                public void onReport(int index) {
                                    // The report type follows the conversation type; other types,
                                    // or an empty target ID, send nothing.
                                    if (!TextUtils.isEmpty(mTargetId)) {
                                        if (mConversationType == Conversation.ConversationType.GROUP) {
                                            OwnUtils.report(mActivity, ContentTypeDef.GROUP, mTargetId, index, tipDialog);
                                        } else if (mConversationType == Conversation.ConversationType.PRIVATE) {
                                            OwnUtils.report(mActivity, ContentTypeDef.USER, mTargetId, index, tipDialog);
                                        }
                                    }
                                }
                            });
                            break;
                    }
                }
            });
        }
    }


    private void clearMessages() {
        // Without an SDK client no clear is attempted and no message is shown.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().clearMessages(mConversationType, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initView never ran.
        if (mTitlePromptMonitor != null) {
            mTitlePromptMonitor.release();
        }
    }

    @Override
    protected void doReceiver(Intent intent) {
        // A null action makes this String switch throw, so only intents with the actions
        // registered in addReceiver should reach it.
        switch (intent.getAction()) {
            case "action_dismiss_group":
            case "action_quit_group":
                // A broadcast without the group ID extra reads 0, which matches only when the
                // target ID itself was left at 0.
                long groupId = intent.getLongExtra("tag_group_id", 0);
                if (mTargetIdLong == groupId) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        try {
            // Reads the type from the intent URI itself. A missing URI or an unknown type name
            // lands in the catch and returns false, so no actions are added.
            Conversation.ConversationType conversationType = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(java.util.Locale.getDefault()));
            if (conversationType == Conversation.ConversationType.GROUP) {
                filter.addAction("action_dismiss_group");
                filter.addAction("action_quit_group");
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void switchMsgPromptToggle() {
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            // Asks for the opposite of the current state: NOTIFY while shielded, DO_NOT_DISTURB
            // otherwise.
            Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.NOTIFY;
            if (!isShieldMsg) {
                status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
            }
            RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(mConversationType, mTargetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // isShieldMsg and the views change only when the SDK confirms. A failure shows
                    // a toast and leaves the old state in place.
                    refreshShieldMsgViewStatus(conversationNotificationStatus);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ToastUtils.showMsgByShort(mActivity, "设置失败");
                }
            });
        }
    }
}
