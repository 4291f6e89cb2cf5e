/*
 * Presents the sign-in screen and runs two kinds of login: a phone-and-password request, and
 * third-party login where an OAuth grant from WeChat, QQ or Sina Weibo is followed by a profile
 * fetch whose fields are sent to the server. onClick routes each button: the login button
 * validates phone and password before calling login, and each social button starts its matching
 * doOauthVerify method, whose listener chains getPlatformInfo into loginThirdParty. When the
 * server returns a full user, both login paths store the token, user profile and follow lists
 * through UserPrefManager, broadcast "action_login_success" locally and finish the screen after a
 * delay. The shared ProgressDialog covers the social flows and tipDialog covers the password flow
 * across these asynchronous callbacks.
 */
package com.velnorel.youbiquan.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.RequestParams;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.InputMsgCheckManager;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.LinearLayoutFitSysWin;
import com.velnorel.youbiquan.widget.OnKeyboardShowListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.constants.RegisterTypeDef;
import com.zx.datamodels.user.request.ThirdPartyLoginRequest;

import java.util.Map;

//登录页面
public class LoginActivity extends SwipeBackActivity {

    /**
     * Set to true when a QQ or Sina authorization starts, and reset to false in the error and
     * cancel callbacks of all three platforms.
     */
    private boolean isLogin;
    // 区分退出时使用的动画类型
    public static final String FINISH_TYPE = "finish_type";

    // 启动登录页面
    public static void enterActivity(Context context) {

        // This intent carries no FINISH_TYPE extra, so initStatus reads the default 0. finish then
        // applies a custom transition only if 0 equals one of the LoginUtils type constants.
        Intent intent = new Intent(context, LoginActivity.class);
        ActivityStartMananger.startActivity(context, intent);

    }

    /**
     * The ViewInject fields stay null until ViewUtils.inject runs in initView, so no view field
     * may be touched before that call.
     */
    @ViewInject(R.id.phone_et)
    private EditText mPhoneET;

    @ViewInject(R.id.pwd_et)
    private EditText mPwdET;

    @ViewInject(R.id.wechat_btn)
    private View wechatBtn;

    @ViewInject(R.id.qq_btn)
    private View qqBtn;

    @ViewInject(R.id.sina_btn)
    private View sinaBtn;

    @ViewInject(R.id.login_btn)
    private View mLoginBtn;

    @ViewInject(R.id.input_view_divider)
    private View inputViewDivider;

    @ViewInject(R.id.reset_pwd_btn)
    private TextView resetPwdBtn;

    @ViewInject(R.id.input_view_fit_sys_window_layout)
    private LinearLayoutFitSysWin mInputViewFitSysWindowLayout;

    @ViewInject(R.id.container_scrollView)
    private ScrollView mScrollView;
    /**
     * Created on the thread that builds the activity. The keyboard listener posts through it so
     * the scroll runs as a later message, not inside the keyboard callback.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds the phone text read on the most recent login-button click.
     */
    private String phone;
    // 动画类型
    private int finishAnimType;

    // -----------------------------umeng登录------------------------------
    private UMSocialService mController;
    /**
     * Kept as a field because onClick asks it whether the WeChat client is installed before
     * starting the WeChat authorization.
     */
    private UMWXHandler wxHandler;
    /**
     * A second WeChat handler, flagged for Moments in initUmengShareSdk and registered next to the
     * chat handler.
     */
    private UMWXHandler wxCircleHandler;
    private String openId;
    private String userName;

    /**
     * One dialog shared by the three authorization flows and by loginThirdParty. Each error and
     * cancel path dismisses it, and so does loginThirdParty's onFinish.
     */
    private ProgressDialog pDialog;

    @Override
    public void onBackPressed() {

        // Tells local receivers that login was abandoned. The broadcast goes out before
        // super.onBackPressed closes the screen.
        localBroadcast.sendBroadcast(new Intent("action_login_cancel"));
        super.onBackPressed();
    }

    // 按类型设置退出动画
    @Override
    public void finish() {
        // overridePendingTransition must come right after super.finish to replace the exit
        // animation. anim_remain keeps the screen underneath still while this one leaves, and any
        // other type value keeps the default transition.
        super.finish();
        if (finishAnimType == LoginUtils.TYPE_SLIDE_BOTTOM) {
            overridePendingTransition(R.anim.anim_remain, R.anim.slide_out_bottom);
        } else if (finishAnimType == LoginUtils.TYPE_FADE_IN_FADE_OUT) {
            overridePendingTransition(R.anim.anim_remain, R.anim.anim_fade_out);
        } else if (finishAnimType == LoginUtils.TYPE_SLIDE_RIGHT) {
            overridePendingTransition(R.anim.anim_remain, R.anim.slide_right_out);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean initStatus() {

        // A missing extra gives 0. finish compares this value with the LoginUtils types to choose
        // the exit animation.
        finishAnimType = getIntent().getIntExtra(FINISH_TYPE, 0);

        return true;
    }

    @Override
    protected void initView() {
        // Injection must come first, because the lines below and every later setup hook use the
        // injected views.
        ViewUtils.inject(this);

        pDialog = new ProgressDialog(this);

        // Paint.setFlags replaces the whole flag set with underline alone, which clears
        // anti-aliasing; the next line turns it back on.
        resetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        resetPwdBtn.getPaint().setAntiAlias(true);//抗锯齿

    }

    @Override
    protected void initNavigationBar() {

        toolbar.setExtendsTitle(getResources().getString(R.string.app_name));
        createBackView();
        // Adds the register text item. The listener below opens registration only for the item
        // whose id is 1.
        toolbar.addTextMenuItem(0, Menu.FIRST, 1, "注册");

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any other item id falls through with no action.
                if (item.getItemId() == 1) {
                    RegisterStepOneActivity.enterActivity(mActivity, RegisterStepOneActivity.TYPE_REGISTER);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        // The activity itself is the click listener for all five views, and onClick dispatches on
        // the view id.
        qqBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        resetPwdBtn.setOnClickListener(this);
        // When the keyboard opens, the scroll view moves so the divider's top offset is at the top
        // of the viewport. When it closes, the scroll view goes back to the top.
        mInputViewFitSysWindowLayout.setOnkeyboardShowListener(new OnKeyboardShowListener() {
            @Override
            public void keyboardChange(boolean isKeyboardShow) {
                if (isKeyboardShow) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            mScrollView.smoothScrollTo(0,LoginActivity.this.inputViewDivider.getTop());
                        }
                    });
                }else{
                    //当键盘收起的时候再把scrollview滑动到顶部
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });

    }

    @Override
    protected void initData() {

        // mController stays null until this call; onActivityResult checks for that null before
        // forwarding SSO results.
        initUmengShareSdk();

    }


    // 初始化分享SDK
    private void initUmengShareSdk() {

        // Every authorization, profile fetch and deleteOauth call below goes through this service.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

        // 添加微信平台
        wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.setRefreshTokenAvailable(false);// 不需要用这个来更新wxToken
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        wxCircleHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Marks this handler for WeChat Moments. Login itself only uses SHARE_MEDIA.WEIXIN.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        // 添加新浪sso
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // 关闭toast
        mController.getConfig().closeToast();
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Only finish broadcasts tagged for register, bind-phone or reset-password close this
        // screen; other tags are ignored.
        if ("action_finish_activity".equals(intent.getAction())) {

            // Calling equals on the constant means a missing extra, where getStringExtra returns
            // null, simply fails the match.
            if ("tag_finish_for_register".equals(intent.getStringExtra("bundle_finish_tag"))
                    || "tag_finish_for_bind_phone".equals(intent.getStringExtra("bundle_finish_tag"))
                    || "tag_finish_for_reset_pwd".equals(intent.getStringExtra("bundle_finish_tag"))) {
                finish();
            }
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        // Registers the single action that doReceiver handles.
        intentFilter.addAction("action_finish_activity");
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** 使用SSO授权必须添加如下代码 */
        if (mController != null) {
            // Maps the result's request code to the SSO handler that launched the platform client.
            // An unmatched code gives null and the result is dropped.
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);

            if (ssoHandler != null) {
                // Hands the client's result to the handler so that the pending UMAuthListener gets
                // its callback.
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    private void doOauthVerifyForWeiXin() {

        // WeChat flow: onStart shows the dialog, and onComplete needs a non-empty access_token
        // before it fetches the profile and calls loginThirdParty.
        mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                isLogin = false;
                pDialog.dismiss();
                ToastUtils.showMsgByShort(mActivity, "授权出错,错误码：" + e.getErrorCode() + ",请重试");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A null bundle or an empty token ends the flow with a failure toast.
                if (value != null && !TextUtils.isEmpty(value.getString("access_token"))) {
                    final String acToken = value.getString("access_token");
                    value.getString("refresh_token");
                    value.getString("unionid");
                    // For WeChat, the openid sent to the server comes from the grant bundle, not
                    // from the profile map.
                    final String openid = value.getString("openid");
                    mController.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int status, Map<String, Object> info) {

                            // The dialog closes as soon as the profile arrives, so the server
                            // login runs with no dialog showing, unlike the QQ path.
                            pDialog.dismiss();
                            if (status == 200 && info != null) {
                                // String.valueOf on a missing key gives the text "null". A missing
                                // sex therefore maps to "U", and a missing nickname is sent as
                                // "null".
                                String sex = String.valueOf(info.get("sex"));
                                String userName = String.valueOf(info.get("nickname"));// 用户的昵称
                                String avatarUrl = String.valueOf(info.get("headimgurl"));// 用户头像的URL

                                // WeChat codes map as "1" to "M" and "0" to "F"; anything else,
                                // such as "2", becomes "U".
                                if ("1".equals(sex)) {
                                    sex = "M";
                                } else if ("0".equals(sex)) {
                                    sex = "F";
                                } else {
                                    sex = "U";
                                }

                                // 用第三方账号信息登录
                                loginThirdParty(RegisterTypeDef.THIRD_PARTY_WECHAT, openid, acToken, userName, avatarUrl, sex);
                            } else {
                                ToastUtils.showMsgByShort(mActivity, "授权失败，请稍后重试");
                            }
                        }
                    });

                } else {
                    pDialog.dismiss();
                    ToastUtils.showMsgByShort(mActivity, "授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                isLogin = false;
                ToastUtils.showMsgByShort(mActivity, "授权被取消");
                pDialog.dismiss();
            }

            @Override
            public void onStart(SHARE_MEDIA arg0) {
                pDialog.setMessage("正在连接微信...");
                // Only the WeChat dialog can be cancelled by the user; the Sina and QQ dialogs
                // cannot.
                pDialog.setCancelable(true);

                // Skips showing the dialog once the activity is finishing.
                if (!isFinishing()) {
                    pDialog.show();
                }

            }
        });

    }


    private void doOauthVerifyForSina() {

        mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                isLogin = false;
                pDialog.dismiss();
                ToastUtils.showMsgByShort(mActivity, "授权出错,错误码：" + e.getErrorCode());
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {

                // A null bundle gives a null uid, which fails the check below.
                final String uid = value != null ? value.getString("uid") : null;

                if (value != null && !TextUtils.isEmpty(uid)) {

                    // The uid from the grant becomes the openId argument of loginThirdParty.
                    mController.getPlatformInfo(mActivity, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int status, Map<String, Object> info) {

                            pDialog.dismiss();
                            if (status == 200 && info != null) {
                                // For Sina, the access token is read from the profile map rather
                                // than the grant bundle, so a missing key is sent as the text
                                // "null".
                                String acToken = String.valueOf(info.get("access_token"));
                                String sex = String.valueOf(info.get("gender"));
                                String userName = String.valueOf(info.get("screen_name"));
                                String avatarUrl = String.valueOf(info.get("profile_image_url"));

                                // Sina gender uses the same "1"/"0" to "M"/"F" mapping as WeChat,
                                // with "U" for anything else.
                                if ("1".equals(sex)) {
                                    sex = "M";
                                } else if ("0".equals(sex)) {
                                    sex = "F";
                                } else {
                                    sex = "U";
                                }

                                // 用第三方账号信息登录
                                loginThirdParty(RegisterTypeDef.THIRD_PARTY_WEIBO, uid, acToken, userName, avatarUrl, sex);
                            }

                            else {
                                ToastUtils.showMsgByShort(mActivity, "授权失败，请稍后重试");
                            }
                        }
                    });

                } else {
                    pDialog.dismiss();
                    ToastUtils.showMsgByShort(mActivity, "授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                isLogin = false;
                ToastUtils.showMsgByShort(mActivity, "授权被取消");
                pDialog.dismiss();
            }

            @Override
            public void onStart(SHARE_MEDIA arg0) {
                pDialog.setMessage("正在连接新浪微博...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

        });

    }

    private void doOauthVerifyForQQ() {

        mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                isLogin = false;
                pDialog.dismiss();
                // On error, the stored QQ authorization is deleted, and both callbacks of the
                // delete are left empty.
                mController.deleteOauth(mActivity, SHARE_MEDIA.QQ, new SocializeListeners.SocializeClientListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int i, SocializeEntity socializeEntity) {

                    }
                });
                ToastUtils.showMsgByShort(mActivity, "授权出错,错误码：" + e.getErrorCode() + ",请重试");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // The check needs a non-empty uid, but the values sent on are access_token and
                // openid. Either one, if missing, becomes the text "null".
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    final String acToken = String.valueOf(value.get("access_token"));
                    final String openId = String.valueOf(value.get("openid"));

                    mController.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int status, Map<String, Object> info) {

                            // On success the dialog stays open here; loginThirdParty's onFinish
                            // dismisses it after the server replies.
                            if (status == 200 && info != null) {
                                String userName = String.valueOf(info.get("screen_name"));
                                String avatarUrl = String.valueOf(info.get("profile_image_url"));
                                String sex = String.valueOf(info.get("gender"));

                                // QQ reports gender as Chinese text: "男" becomes "M", "女" becomes
                                // "F", and anything else becomes "U".
                                if ("男".equals(sex)) {
                                    sex = "M";
                                } else if ("女".equals(sex)) {
                                    sex = "F";
                                } else {
                                    sex = "U";
                                }

                                // 用第三方账号信息登录
                                loginThirdParty(RegisterTypeDef.THIRD_PARTY_QQ, openId, acToken, userName, avatarUrl, sex);
                            }

                            else {
                                pDialog.dismiss();
                                ToastUtils.showMsgByShort(mActivity, "授权失败，请稍后重试");
                            }
                        }
                    });
                } else {
                    pDialog.dismiss();
                    ToastUtils.showMsgByShort(mActivity, "授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                isLogin = false;
                ToastUtils.showMsgByShort(mActivity, "授权被取消");
                pDialog.dismiss();
            }

            @Override
            public void onStart(SHARE_MEDIA arg0) {
                pDialog.setMessage("正在连接QQ...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        });

    }


    /**
     * Sends the platform type, id, token and profile fields to the server. Success with a full
     * user saves the login, code 10 opens the fill-info screen, and any other failure shows the
     * server's message.
     */
    public void loginThirdParty(int thirdPartyType, String openId, String acToken, final String userName,
                                String avatarUrl, String sex) {

        final ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();

        request.setThirdPartyType(thirdPartyType);

        request.setOpenId(openId);
        request.setAcToken(acToken);
        request.setUserName(userName);
        request.setAvatarUrl(avatarUrl);
        request.setSex(sex);

        // Each outcome of this request is handled in the listener; onFinish closes the shared
        // dialog.
        UserApiClient.loginThirdParty(this, request, new ResponseListener<DataResponse<LoginResult>>() {
            @Override
            public void onSuccess(DataResponse<LoginResult> response) {

                // Only a successful response that carries data, a BizUser and its user is saved as
                // logged in; a success without them shows "登录失败".
                if (response.success()) {

                    // 返回了用户信息则保存登录状态
                    if (response.getData() != null && response.getData().getBizUser() != null
                            && response.getData().getBizUser().getUser() != null) {

                        BizUser bizUser = response.getData().getBizUser();

                        String rongToken = bizUser.getUser().getRongtoken();

                        boolean signInable = false;
                        // getSignInable returns a Boolean that may be null, and unboxing null
                        // would throw. A missing value is therefore stored as false.
                        if (bizUser.getSignInable() != null) {
                            signInable = bizUser.getSignInable();
                        }

                        UserPrefManager.saveBooleanInfo(mActivity, "pref_signinable", signInable);

                        // The session token and the user's rongtoken are stored together in one
                        // call.
                        UserPrefManager.saveLoginInfo(mActivity, response.getData().getToken(), rongToken);
                        // 交易所关注
                        UserPrefManager
                                .saveStringInfo(mActivity, "pref_exchange_ids", bizUser.getExchangeFollows());
                        // 行情关注
                        UserPrefManager.saveStringInfo(mActivity, "pref_market_ids", bizUser.getMarketFollows());
                        // The profile is saved before the broadcast below, so receivers that read
                        // preferences see the new login.
                        UserPrefManager.saveInfo(mActivity, bizUser.getUser());

                        // 发送登录成功的广播
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
                                new Intent("action_login_success"));

                        // The third-party path shows the success icon dialog, where the password
                        // path calls showSuccess.
                        tipDialog.showSingleDialog("登录成功", R.drawable.tips_dialog_success_icon);
                        // The screen is closed through ActivityDelayActionUtils instead of an
                        // immediate finish.
                        ActivityDelayActionUtils.delayFinish(mActivity);

                    }

                    else {
                        tipDialog.showFail("登录失败");
                    }

                }

                else if (response.getCode() == 10) {// 需要补充完资料
                    // The same request object is passed along, so the fill-info screen receives
                    // the platform type, ids, token and profile fields already gathered.
                    FillUserInfoActivity.enterActivityForThirdParty(mActivity, request);

                } else {
                    // Any other failure code shows the server's message as a toast.
                    ToastUtils.showMsgByShort(mActivity, response.getMsg());
                }

            }

            @Override
            public void onFail(VolleyError error) {
                // A transport failure shows Volley's error message as a toast.
                ToastUtils.showMsgByShort(mActivity, error.getMessage());
            }

            @Override
            protected void onFinish() {

                // Dismisses the dialog left open by the QQ success path; for the other flows it is
                // already closed.
                pDialog.dismiss();
            }
        });

    }


    // 密码登录
    private void login(final String phone, final String pwd) {

        // The password flow shows progress with tipDialog, not the shared ProgressDialog.
        tipDialog.showLoadingDialog("登录中..");

        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("password", pwd);

        // The phone and password are passed straight to the API client.
        UserApiClient.loginWithPwd(LoginActivity.this, phone, pwd, new ResponseListener<DataResponse<LoginResult>>() {
            @Override
            protected void onSuccess(DataResponse<LoginResult> response) {

                // The success handling repeats the third-party path: a null-safe signInable, the
                // token and rongtoken, follow lists, profile, then the local broadcast.
                if (response.success()) {
                    // 返回了用户信息则保存登录状态
                    if (response.getData() != null && response.getData().getBizUser() != null
                            && response.getData().getBizUser().getUser() != null) {

                        BizUser bizUser = response.getData().getBizUser();

                        String rongToken = bizUser.getUser().getRongtoken();

                        boolean signInable = false;
                        if (bizUser.getSignInable() != null) {
                            signInable = bizUser.getSignInable();
                        }

                        UserPrefManager.saveBooleanInfo(mActivity, "pref_signinable", signInable);

                        UserPrefManager.saveLoginInfo(mActivity, response.getData().getToken(), rongToken);
                        // 交易所关注
                        UserPrefManager
                                .saveStringInfo(mActivity, "pref_exchange_ids", bizUser.getExchangeFollows());
                        // 行情关注
                        UserPrefManager.saveStringInfo(mActivity, "pref_market_ids", bizUser.getMarketFollows());
                        UserPrefManager.saveInfo(mActivity, bizUser.getUser());

                        // 发送登录成功的广播
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
                                new Intent("action_login_success"));

                        tipDialog.showSuccess("登录成功");
                        ActivityDelayActionUtils.delayFinish(mActivity);

                    }
                    else {
                        tipDialog.showFail("登录失败");
                    }
                } else {
                    // A server-side rejection, such as bad credentials, shows the server's message
                    // in the fail dialog.
                    tipDialog.showFail(response.getMsg());
                }

            }

            @Override
            protected void onFail(VolleyError error) {
                // Any Volley failure shows the generic network-error dialog.
                tipDialog.showNetError();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // The phone is checked first; the password is read and checked only if the phone
                // passes, and login runs only when both pass.
                phone = mPhoneET.getText().toString();

                if (InputMsgCheckManager.checkPhoneNum(mActivity, phone)) {

                    String pwd = mPwdET.getText().toString();

                    if (InputMsgCheckManager.checkPassWd(mActivity, pwd)) {
                        // 登录
                        login(phone, pwd);
                    }

                }

                break;
            case R.id.reset_pwd_btn:

                // The reset link reuses the registration screen in its find-back-password mode.
                RegisterStepOneActivity.enterActivity(this, RegisterStepOneActivity.TYPE_FIND_BACK_PWD);

                break;
            case R.id.wechat_btn:
                // Only WeChat checks that its client is installed before authorizing; the QQ and
                // Sina buttons authorize directly.
                if (wxHandler != null && wxHandler.isClientInstalled()) {
                    doOauthVerifyForWeiXin();
                } else {
                    ToastUtils.showMsgByShort(mActivity, "请先安装微信");
                }
                break;
            case R.id.qq_btn:
                // Marks a login as in progress before the QQ authorization starts.
                isLogin = true;
                doOauthVerifyForQQ();
                break;
            case R.id.sina_btn:
                // Marks a login as in progress before the Sina authorization starts.
                isLogin = true;
                doOauthVerifyForSina();
                break;

            default:
                break;
        }

    }


}
