/*
 * Builds the push-notification settings screen and keeps three kinds of switches in step with
 * local flags in PushStatusPrefManager. The comment, praise and chat switches go through the
 * RongIM client. Comment and praise use a per-conversation notification status for ids 1004 and
 * 1008, and chat uses quiet hours; their flags are written only after the client reports success.
 * The notice-type and per-market switches write their flag at once and add or delete a PushAgent
 * tag on a background task. On start the exchange list is loaded to build the market switches, and
 * for logged-in users the saved flags are refreshed from the client and from the tag list.
 */
package com.velnorel.youbiquan.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.model.market.BisExchangeModel;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.market.utils.ExchangeUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.utils.prefs.PushStatusPrefManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息推送设置
 */
public class PushSettingActivity extends SwipeBackActivity {

    /**
     * Both are in pixels and set in initStatus. pushItemWidth is the width of every switch item in
     * both grids, so initStatus must run before either grid is built.
     */
    private int pushItemWidth, screenWidth;

    @ViewInject(R.id.setting_comment_push)
    private ToggleButton commentPushToggle;

    @ViewInject(R.id.setting_praise_push)
    private ToggleButton praisePushToggle;

    @ViewInject(R.id.setting_chatting_push)
    private ToggleButton chattingPushToggle;

    @ViewInject(R.id.push_notice_markets_toggle_layout)
    private GridLayout noticeMarketsToggleContainer;
    @ViewInject(R.id.push_notice_type_toggle_layout)
    private GridLayout noticeTypeToggleContainer;

    /**
     * Created in initStatus and used to inflate each switch item; it is null until then.
     */
    private LayoutInflater inflater;

    /**
     * These three are assigned only when refreshNoticeTypeContainer builds the type grid, and the
     * tag sync in syncToggleStatus calls setChecked on them, so the grid must exist before that
     * sync finishes.
     */
    private ToggleButton mandateToggleButton;
    private ToggleButton subscribeToggleButton;
    private ToggleButton otherToggleButton;
    /**
     * Holds the comment, praise and chat switches and is shown only to logged-in users.
     */
    @ViewInject(R.id.logged_on_show_Layout)
    private View loggedOnShowLayout;
    /**
     * Maps an exchange id to that market's switch; it is filled as the market grid is built.
     */
    private HashMap<Integer, ToggleButton> marketToggleMap = new HashMap<Integer, ToggleButton>();

    public static void enterActivity(Context mContext) {
        Intent intent = new Intent(mContext, PushSettingActivity.class);
        ActivityStartMananger.startActivity(mContext, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_setting;
    }

    @Override
    protected boolean initStatus() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Four items per row across the screen width minus DipUtils.dip2px(this, 20). For example,
        // a 1080-pixel width with dip2px returning 60 gives (1080 - 60) / 4 = 255 pixels per item.
        // Integer division drops any remainder.
        pushItemWidth = (screenWidth - DipUtils.dip2px(this, 20)) / 4;

        inflater = LayoutInflater.from(this);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("推送设置");
    }

    @Override
    protected void initView() {
        // Fills the @ViewInject fields; every line below that touches those views depends on this
        // running first.
        ViewUtils.inject(this);

        if (UserPrefManager.isLogin(this)) {
            loggedOnShowLayout.setVisibility(View.VISIBLE);
            // The switches start from the locally saved flags, and syncToggleStatus may later
            // overwrite them with the client's state.
            commentPushToggle.setChecked(PushStatusPrefManager.getBooleanValue(mActivity, "notice_comment"));
            praisePushToggle.setChecked(PushStatusPrefManager.getBooleanValue(mActivity, "notice_praise"));
            chattingPushToggle.setChecked(PushStatusPrefManager.getBooleanValue(mActivity, "notice_chat"));
        }else {
            loggedOnShowLayout.setVisibility(View.GONE);
        }
        // The type grid is built for logged-out users too, so the three type switches exist before
        // any tag sync writes to them.
        refreshNoticeTypeContainer();
    }

    @Override
    protected void initEvent() {

        // Each of these listeners compares the new state with the saved flag and acts only when
        // they differ. So code that saves the flag first and then calls setChecked, as the sync
        // does, causes no new client call. The same holds for reverting a switch to its saved
        // value after a failure.
        commentPushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The flag is not written here; switchMsgPromptToggle writes it once the client
                // reports success for conversation 1004.
                if (PushStatusPrefManager.getBooleanValue(mActivity, "notice_comment") != isChecked) {
                    switchMsgPromptToggle("1004", isChecked);
                }
			}
		});

        praisePushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
                // Praise uses conversation id 1008 with the same save-on-success rule.
                if (PushStatusPrefManager.getBooleanValue(mActivity, "notice_praise") != isChecked) {
                    switchMsgPromptToggle("1008", isChecked);
                }
			}
		});

        chattingPushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (PushStatusPrefManager.getBooleanValue(mActivity, "notice_chat") != isChecked) {// 和原来状态不一样才做出行动
                    // Without a client instance nothing is sent and the flag stays as it was,
                    // while the switch keeps its new position.
                    if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                        // Switching on removes the quiet hours. Switching off sets a quiet period
                        // from 00:00:00 lasting 23 * 60 + 59 = 1439 minutes.
                        if (isChecked) {
                            // 移除免打扰时段，表示全天都提示。
                            RongIM.getInstance().getRongIMClient().removeNotificationQuietHours(new RongIMClient.OperationCallback() {

                                // The flag follows the switch only after the client confirms, so a
                                // failed call leaves the old value saved.
                                @Override
                                public void onSuccess() {
                                    // succeed notification
                                    PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_chat", isChecked);
                                }

                                // Flipping the switch back fires this listener again, but the
                                // reverted state now equals the saved flag, so no second call is
                                // made.
                                @Override
                                public void onError(
                                        RongIMClient.ErrorCode errorCode) {
                                    // failed notification
                                    // condition 操作失败后将恢复原来的状态
                                    chattingPushToggle.setChecked(!chattingPushToggle.isChecked());
                                }
                            });
                        } else {
                            // 设置从00:00:00 到 23:59,表示全天都不提示
                            RongIM.getInstance().getRongIMClient().setNotificationQuietHours("00:00:00", 23 * 60 + 59, new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    // Same rule as the branch above: the flag is saved only on
                                    // success.
                                    PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_chat", isChecked);
                                }

                                @Override
                                public void onError(
                                        RongIMClient.ErrorCode errorCode) {
                                    // condition 操作失败后将恢复原来的状态
                                    chattingPushToggle.setChecked(!chattingPushToggle.isChecked());
                                }
                            });
                        }
                    }
                }
            }
		});
	}

    @Override
    protected void initData() {
        // The exchange list loads for every user, since guests also get a market grid built from
        // their own followed list. The client and tag sync runs only when logged in.
        loadExchangeList();
        if (UserPrefManager.isLogin(this)){
            syncToggleStatus();
        }
    }

    /**
     * Pulls the chat, comment and praise states from the RongIM client, and the notice-type states
     * from the push tag list, into the saved flags and the switches. Each result saves the flag
     * before calling setChecked, so the initEvent listeners see no difference and send nothing
     * back. Client errors are ignored and leave the switches as they were.
     */
    private void syncToggleStatus(){
        // 同步服务器状态到本地
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            // 同步聊天推送
            RongIM.getInstance().getRongIMClient().getNotificationQuietHours(
                    new RongIMClient.GetNotificationQuietHoursCallback() {
                        @Override
                        public void onSuccess(String starTime, int spanMinutes) {
                            // A span of 0 minutes means no quiet hours, read as chat on; any
                            // nonzero span, even part of a day, reads as off. For example, the
                            // 1439-minute span set when switching off gives false.
                            if (spanMinutes == 0) {
                                PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_chat", true);
                                chattingPushToggle.setChecked(true);
                            } else {
                                PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_chat", false);
                                chattingPushToggle.setChecked(false);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
            // 同步评论状态
            RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, "1004", new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // Only DO_NOT_DISTURB counts as off for conversation 1004; any other status
                    // counts as on.
                    if(conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        // 屏蔽了
                        PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_comment", false);
                        commentPushToggle.setChecked(false);
                    } else {
                        PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_comment", true);
                        commentPushToggle.setChecked(true);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });

            // 同步赞状态
            RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, "1008", new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // Same mapping as above, for conversation 1008.
                    if(conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        // 屏蔽了
                        PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_praise", false);
                        praisePushToggle.setChecked(false);
                    } else {
                        PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_praise", true);
                        praisePushToggle.setChecked(true);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });

        }
        // The tag sync runs whether or not the chat client exists. The tag query blocks, so like
        // the tag add and delete it runs off the main thread; a failed query leaves the three type
        // toggles as refreshNoticeTypeContainer set them.
        new AsyncTask<Void, Integer, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                try {
                    // 同步标签推送
                    return PushAgent.getInstance(mActivity).getTagManager().list();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A cancelled task skips onPostExecute.
                    cancel(false);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<String> tags) {
            // All three flags are reset to false and then set true for each matching tag, so a
            // type whose tag is absent ends up off. For example, tags [推送申购, market-notice-3] give
            // subscribe true and mandate and other false; market tags are not read here. An empty
            // list turns all three off.
            PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_mandate", false);
            PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_subscribe", false);
            PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_other", false);
            if (!CollectionsUtils.isEmpty(tags)) {
                for (int i = 0; i < tags.size(); i++) {
                    // Null entries are skipped because a switch on a null String throws
                    // NullPointerException.
                    if (tags.get(i) != null) {
                        switch (tags.get(i)) {
                            case "推送托管":
                                PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_mandate", true);
                                break;
                            case "推送申购":
                                PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_subscribe", true);
                                break;
                            case "推送其他":
                                PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_other", true);
                                break;
                        }
                    }
                }
            }
            // Unlike the initEvent listeners, the type listeners have no saved-flag check. So when
            // the state changes here, they save the same flag again and also send the matching tag
            // add or delete.
            mandateToggleButton.setChecked(PushStatusPrefManager.getBooleanValue(mActivity, "notice_mandate"));
            subscribeToggleButton.setChecked(PushStatusPrefManager.getBooleanValue(mActivity, "notice_subscribe"));
            otherToggleButton.setChecked(PushStatusPrefManager.getBooleanValue(mActivity, "notice_other"));
            }
        }.execute();
    }

    /**
     * Rebuilds the three notice-type switches from scratch and stores them in the mandate,
     * subscribe and other fields. Each switch's index in settingTypeList picks its saved flag and
     * its push tag, so the list order must match both switch statements below.
     */
    private void refreshNoticeTypeContainer(){
        noticeTypeToggleContainer.removeAllViews();
        List<String> settingTypeList = new ArrayList<>();
        settingTypeList.add("托管");
        settingTypeList.add("申购");
        settingTypeList.add("其他");
        for (int i = 0; i < settingTypeList.size(); i++) {
            // 每个推送类型一个开关项
            View itemView = inflater.inflate(R.layout.include_push_setting_layout, null, true);

            // The item was inflated with a null root, so its layout's own root params are not
            // applied; these GridLayout params decide its width.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = pushItemWidth;
            itemView.setLayoutParams(lp);

            TextView pushNameTv = (TextView) itemView.findViewById(R.id.push_name);
            final ToggleButton pushToggle = (ToggleButton) itemView.findViewById(R.id.push_toggle);
            noticeTypeToggleContainer.addView(itemView);

            pushNameTv.setText(settingTypeList.get(i));
            switch (i) {
                case 0:
                    mandateToggleButton = pushToggle;
                    pushToggle.setChecked(PushStatusPrefManager.getBooleanValue(mActivity, "notice_mandate"));
                    break;
                case 1:
                    subscribeToggleButton = pushToggle;
                    pushToggle.setChecked(PushStatusPrefManager.getBooleanValue(mActivity, "notice_subscribe"));
                    break;
                case 2:
                    otherToggleButton = pushToggle;
                    pushToggle.setChecked(PushStatusPrefManager.getBooleanValue(mActivity, "notice_other"));
                    break;

            }
            // The captured index tells the listener which type it serves: 0, 1 and 2 map to
            // mandate, subscribe and other.
            final int finalI = i;
            pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (finalI) {
                        case 0:
                            // The flag is saved at once and the tag change runs in the background.
                            // A failed tag call is only printed, so the flag can differ from the
                            // server's tags until the next sync.
                            PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_mandate", isChecked);
                            if (isChecked)
                                new AddPushTagAsyncTask().execute("推送托管");
                            else
                                new DeleteTagAsyncTask().execute("推送托管");
                            break;
                        case 1:
                            PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_subscribe", isChecked);
                            if (isChecked)
                                new AddPushTagAsyncTask().execute("推送申购");
                            else
                                new DeleteTagAsyncTask().execute("推送申购");
                            break;
                        case 2:
                            PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_other", isChecked);
                            if (isChecked)
                                new AddPushTagAsyncTask().execute("推送其他");
                            else
                                new DeleteTagAsyncTask().execute("推送其他");
                            break;
                    }
                }
            });
        }
    }


    /**
     * 加载行情列表
     */
    private void loadExchangeList() {
        // Results go to refreshSettingPushMarketContainer. An unsuccessful response shows its
        // message and a network failure shows a generic error, and in both cases the market grid
        // is left as it was.
        YbqApiClient.getExchangesList(mActivity, "cache_else_network", new ResponseListener<DataResponse<List<Exchange>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Exchange>> response) {
                if (!response.success()) {
                    ToastUtils.showMsgByShort(mActivity,
                            response.getMsg());
                } else {
                    List<Exchange> marketList = response.getData();
                    refreshSettingPushMarketContainer(marketList);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                ToastUtils.showNetError(mActivity);
            }
        });
    }


    /**
     * Clears the market grid, then adds one switch per followed exchange; a null or empty list
     * leaves the grid empty.
     */
    private void refreshSettingPushMarketContainer(List<Exchange> list) {

        noticeMarketsToggleContainer.removeAllViews();

        if (!CollectionsUtils.isEmpty(list)) {
            // 先读取用户和游客的自选列表
            String followedExchangeId;
            // Logged-in users read the followed ids from UserPrefManager and guests from
            // CommonStatusPrefManager, both under the same key.
            if (UserPrefManager.isLogin(mActivity)) {
                followedExchangeId = UserPrefManager.getStringValue(mActivity, "pref_exchange_ids");
            } else {
                followedExchangeId = CommonStatusPrefManager.getStringValue(mActivity, "pref_exchange_ids");
            }
            // Only the exchanges returned by getFollowedExchanges get a switch; the list is final
            // so the listeners below can index into it.
            final List<BisExchangeModel> addedMarkets = ExchangeUtils.getFollowedExchanges(this, list, followedExchangeId);

            for (int i = 0; i < addedMarkets.size(); i++) {
                // 每个自选市场一个开关项
                View itemView = inflater.inflate(R.layout.include_push_setting_layout, null, true);

                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = pushItemWidth;
                itemView.setLayoutParams(lp);

                TextView pushNameTv = (TextView) itemView.findViewById(R.id.push_name);
                final ToggleButton pushToggle = (ToggleButton) itemView.findViewById(R.id.push_toggle);
                int exchangeId = addedMarkets.get(i).getExchange().getExchangeId();
                // Keyed by exchange id, so a rebuild replaces the entry for the same market.
                marketToggleMap.put(exchangeId, pushToggle);
                noticeMarketsToggleContainer.addView(itemView);

                pushNameTv.setText(addedMarkets.get(i).getExchange().getShortName());

                // The same string is both the saved flag key and the push tag; for example,
                // exchange id 12 gives market-notice-12.
                final String tag = String.format("market-notice-%d", exchangeId);
                pushToggle.setChecked(PushStatusPrefManager.getBooleanValue(this, tag));

                final int finalI = i;
                pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Recomputed from the captured index, which gives the same id and tag as
                        // the loop above.
                        int exchangeId = addedMarkets.get(finalI).getExchange().getExchangeId();
                        String tag = String.format("market-notice-%d", exchangeId);
                        // 不管成功与否，都改变本地状态。
                        PushStatusPrefManager.saveBooleanInfo(mActivity, tag, isChecked);
                        if (isChecked){
                            new AddPushTagAsyncTask().execute(tag);
                        }
                        else{
                            new DeleteTagAsyncTask().execute(tag);
                        }
                    }
                });
            }
        }
    }

    /**
     * 切换是否接收推送的方式
     */
    private void switchMsgPromptToggle(final String id, final boolean isChecked) {
        // Without a client nothing is sent or saved.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            // On maps to NOTIFY and off to DO_NOT_DISTURB, which is the status the sync reads back
            // as off.
            Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.NOTIFY;
            if (!isChecked) {
                status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
            }
            RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(
                    Conversation.ConversationType.PRIVATE,
                    id,
                    status,
                    new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            // Only ids 1004 and 1008 map to flags; any other id saves nothing.
                            if ("1004".equals(id)) {
                                PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_comment", isChecked);
                            } else if ("1008".equals(id)) {
                                PushStatusPrefManager.saveBooleanInfo(mActivity, "notice_praise", isChecked);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // Reverting fires the switch listener again, but the reverted state
                            // equals the unchanged saved flag, so no new request is made.
                            ToastUtils.showMsgByShort(mActivity, "设置失败");
                            if ("1004".equals(id)) {
                                commentPushToggle.setChecked(!commentPushToggle.isChecked());// 操作失败后将恢复原来的状态
                            } else if ("1008".equals(id)) {
                                praisePushToggle.setChecked(!praisePushToggle.isChecked());// 操作失败后将恢复原来的状态
                            }
                        }
                    });
        }
    }

    /**
     * 添加标签
     */
    private class AddPushTagAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Adds only params[0] as a PushAgent tag. Any exception is printed and swallowed and every
         * path returns null, so callers get no success or failure signal.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                PushAgent.getInstance(PushSettingActivity.this.mActivity).getTagManager().add(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String str) {
        }
    }

    /**
     * 删除标签
     */
    public class DeleteTagAsyncTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
        }

        /**
         * Deletes params[0] from the PushAgent tags, with the same handling as the add task:
         * exceptions are printed and null is returned.
         */
        protected String doInBackground(String... params) {

            try {

                PushAgent.getInstance(PushSettingActivity.this.mActivity).getTagManager().delete(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(String result) {
        }
    }
}
