/*
 * Second step of the same three flows: it requests an SMS captcha for the phone passed from step
 * one, then takes the captcha and a password and submits them according to "extra_type". A
 * 60-second resend cooldown survives relaunches because the last request time is stored under
 * "request_captcha_time" in UserPrefManager. initView either resumes the remaining countdown or
 * requests a fresh code after a short delay. Registration only verifies the captcha here and hands
 * a RegisterRequest to FillUserInfoActivity. Password reset stores the returned login data, and
 * binding stores the phone; each then broadcasts a finish tag so step one closes, and finishes
 * itself after a delay.
 */
package com.velnorel.youbiquan.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.CustomTimer;
import com.velnorel.youbiquan.utils.InputMsgCheckManager;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.request.RegisterRequest;

public class RegisterStepTwoActivity extends SwipeBackActivity {
    // 注册
    public static final int TYPE_REGISTER = 10000;
    // 重置密码
    public static final int TYPE_RESET_PWD = 10001;
    // 绑定手机
    public static final int TYPE_BIND_PHONE = 10002;

    private EditText captchaEt; // 验证码
    private EditText loginPwdEt; // 登录密码
    private String phone;
    private TextView reqCaptchaBtn;
    /**
     * Drives the resend button countdown; a new instance is made for each successful captcha
     * request.
     */
    private CustomTimer curstomTimer;
    /**
     * Runs the delayed first captcha request on the main thread; onClick clears its pending
     * callbacks.
     */
    private Handler mHandler = new Handler();
    private MenuItem nextBtn;

    private int currentType;

    /**
     * Takes the phone and the type chosen in step one.
     */
    public static void enterActivity(Context context , String phone, int currentType){
        Intent intent = new Intent(context, RegisterStepTwoActivity.class);
        intent.putExtra("extra_phone",phone);
        intent.putExtra("extra_type",currentType);
        ActivityStartMananger.startActivity(context,intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_step_two;
    }

    @Override
    protected boolean initStatus() {
        currentType = getIntent().getIntExtra("extra_type",TYPE_REGISTER);
        // If no phone was passed, getCaptcha does nothing and no code is sent.
        phone = getIntent().getStringExtra("extra_phone");
        return true;
    }

    @Override
    protected void initView() {
        TextView phoneTv = (TextView) findViewById(R.id.register_phone);
        captchaEt = (EditText) findViewById(R.id.captcha_et);
        loginPwdEt = (EditText) findViewById(R.id.pwd_et);
        reqCaptchaBtn = (TextView) findViewById(R.id.captcha_retry_btn);

        phoneTv.setText(String.format("验证码已发送到手机号码%s", phone));
        final long oldTime = UserPrefManager.getLongValue(this,"request_captcha_time");
        final long nowTime = System.currentTimeMillis();
        // Example: with the last request 25,000 ms ago, 25,000 < 60,000, so the timer runs for the
        // remaining 35,000 ms and the button stays disabled; at 60,000 ms or more a new code is
        // requested instead.
        if(nowTime - oldTime < 60000){
            curstomTimer = new CustomTimer(60000 - (nowTime - oldTime), 1000);
            curstomTimer.start();
            curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
                @Override
                public void timeFinish() {
                    reqCaptchaBtn.setEnabled(true);
                    reqCaptchaBtn.setText("重发");
                    // Clearing the stored time to 0 means the next visit requests a new code right
                    // away instead of resuming a countdown.
                    UserPrefManager.saveLongInfo(mActivity,"request_captcha_time",0L);
                }

                @Override
                public void timeFlow(long h, long min, long s, long totalS) {
                    // totalS is the remaining whole seconds shown on the button.
                    reqCaptchaBtn.setText(String.format("重发(%d)", totalS));
                }
            });
            reqCaptchaBtn.setEnabled(false);
        }else{
            // The first request waits 800 ms; tapping resend during that wait cancels it, so only
            // one request goes out.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCaptcha();
                }
            }, 800L);
        }
    }

    @Override
    protected void initEvent() {
        reqCaptchaBtn.setOnClickListener(this);
    }

    @Override
    protected void initNavigationBar() {
        getToolbar().setExtendsTitle("验证手机");
        createBackView();

        nextBtn = getToolbar().addTextMenuItem(0, 1, 1, "下一步");
        nextBtn.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    String verificationCode = captchaEt.getText().toString();
                    // The captcha is checked first, then the password; a failed check stops before
                    // any request is made.
                    if (InputMsgCheckManager.checkVerificationCode(mActivity, verificationCode)) {
                        String passwd = loginPwdEt.getText().toString();
                        if (InputMsgCheckManager.checkPassWd(mActivity, passwd)) {
                            hideKeyBoard();
                            // Registration compares this class's constant while the other two
                            // compare step one's; the values match, so the result is the same.
                            if(currentType == TYPE_REGISTER){
                                checkCaptcha(verificationCode,passwd);
                            }else if(currentType == RegisterStepOneActivity.TYPE_FIND_BACK_PWD){
                                resetPwd(verificationCode,passwd);
                            }else if(currentType == RegisterStepOneActivity.TYPE_BIND_PHONE){
                                bindPhone(verificationCode,passwd);
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void doReceiver(Intent intent) {
        if("action_finish_activity".equals(intent.getAction())){
            String finishTag = intent.getStringExtra("bundle_finish_tag");
            // Only the registration tag closes this screen; reset and bind finish themselves
            // through delayFinish.
            if("tag_finish_for_register".equals(finishTag)){
                finish();
            }
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_finish_activity");
        return true;
    }

    /**
     * Registration is not completed here: once the server accepts the captcha, the phone, password
     * and code are packed into a RegisterRequest and passed to FillUserInfoActivity.
     */
    private void checkCaptcha(final String verifyCode, final String pwd){
        tipDialog.showLoadingDialog("校验中..");
        UserApiClient.checkCaptcha(this, phone, verifyCode, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if(response.success()){
                    tipDialog.dismiss();
                    RegisterRequest registerRequest = new RegisterRequest();
                    registerRequest.setIdText(phone);
                    registerRequest.setPassword(pwd);
                    registerRequest.setVCode(verifyCode);
                    FillUserInfoActivity.enterActivityForPwd(mActivity,registerRequest);
                }else{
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.captcha_retry_btn:
                // Drops the pending delayed first request so a manual resend does not trigger a
                // second one.
                mHandler.removeCallbacksAndMessages(null);
                getCaptcha();
                break;
        }
    }

    /**
     * Maps the flow type to verifyType: register 0, reset 1, bind 2, and any other type stays 0.
     * The button stays disabled until the reply arrives; it is re-enabled on a failed reply or a
     * network error, and on success it stays disabled through the new 60-second countdown.
     */
    private void getCaptcha(){
        if (!TextUtils.isEmpty(phone)) {
            reqCaptchaBtn.setEnabled(false);
            int verifyType = 0;
            if(currentType == TYPE_REGISTER){
                verifyType = 0;
            }else if(currentType == TYPE_BIND_PHONE){
                verifyType = 2;
            }else if(currentType == TYPE_RESET_PWD){
                verifyType = 1;
            }
            UserApiClient.getCaptcha(this, phone, verifyType, new ResponseListener<Response>() {
                @Override
                protected void onSuccess(Response response) {
                    if (response.success()) {
                        // Saving the request time lets a relaunch within 60 seconds resume the
                        // countdown instead of sending another code.
                        UserPrefManager.saveLongInfo(mActivity, "request_captcha_time",System.currentTimeMillis());
                        curstomTimer = new CustomTimer(60000, 1000);
                        curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
                            @Override
                            public void timeFinish() {
                                reqCaptchaBtn.setEnabled(true);
                                reqCaptchaBtn.setText("重发");
                                UserPrefManager.saveLongInfo(mActivity,"request_captcha_time",0L);
                            }

                            @Override
                            public void timeFlow(long h, long min, long s, long totalS) {
                                reqCaptchaBtn.setText(String.format("重发(%d)",totalS));
                            }
                        });
                        curstomTimer.start();
                    }else{
                        ToastUtils.showMsgByShort(mActivity, response.getMsg());
                        reqCaptchaBtn.setEnabled(true);
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    reqCaptchaBtn.setEnabled(true);
                }
            });
        }
    }

    /**
     * A success reply still counts as a failure unless the data, its BizUser and that user are all
     * non-null. It then stores the sign-in flag, the token and rong token, and the user before
     * sending the login-success and reset finish broadcasts.
     */
    private void resetPwd(String captcha,final String password){
        tipDialog.showLoadingDialog("重置中..");
        UserApiClient.resetPassword(this, phone, captcha, password,new ResponseListener<DataResponse<LoginResult>>() {
            @Override
            protected void onSuccess(DataResponse<LoginResult> response) {
                if(response.success()){
                    if(response.getData() != null
                            && response.getData().getBizUser() != null){
                        if(response.getData().getBizUser().getUser() != null){
                            BizUser bizUser = response.getData().getBizUser();
                            String rongToken = bizUser.getUser().getRongtoken();
                            boolean signable = false;
                            // getSignInable can be null; the check avoids unboxing null, and null
                            // is stored as false.
                            if(response.getData().getBizUser().getSignInable() != null){
                                signable = response.getData().getBizUser().getSignInable();
                            }
                            UserPrefManager.saveBooleanInfo(mActivity,"pref_signinable",signable);
                            // The preferences are written before the broadcasts below, so any
                            // receiver reading them sees the new login.
                            UserPrefManager.saveLoginInfo(mActivity, response.getData().getToken(), rongToken);
                            UserPrefManager.saveInfo(mActivity, bizUser.getUser());
                            localBroadcast.sendBroadcast(new Intent("action_login_success"));
                            Intent intent = new Intent("action_finish_activity");
                            intent.putExtra("bundle_finish_tag","tag_finish_for_reset_pwd");
                            localBroadcast.sendBroadcast(intent);
                            tipDialog.showSuccess("重置成功");
                            // This screen is closed through ActivityDelayActionUtils rather than
                            // with an immediate finish.
                            ActivityDelayActionUtils.delayFinish(mActivity);
                        }else{
                            tipDialog.showFail("重置失败");
                        }
                    }else{
                        tipDialog.showFail("重置失败");
                    }
                }else{
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * On success, stores the phone under "pref_phone", broadcasts "action_bind_phone", and sends
     * the bind finish tag that closes step one.
     */
    private void bindPhone(String captcha,String password){
        tipDialog.showLoadingDialog("绑定中..");
        UserApiClient.bindPhone(this, phone, captcha, password, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if(response.success()){
                    // The bound number is saved locally only after the server reports success, so
                    // a failed bind leaves the stored phone unchanged.
                    UserPrefManager.saveStringInfo(mActivity, "pref_phone", phone);
                    localBroadcast.sendBroadcast(new Intent("action_bind_phone"));
                    Intent intent = new Intent("action_finish_activity");
                    intent.putExtra("bundle_finish_tag","tag_finish_for_bind_phone");
                    localBroadcast.sendBroadcast(intent);
                    tipDialog.showSuccess("绑定成功");
                    ActivityDelayActionUtils.delayFinish(mActivity);
                }else{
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
