/*
 * Lets a user book a fund by entering a name, a phone number and an SMS code, then submits the
 * booking with the fund id and name passed in by enterActivity. A 60-second resend cooldown for
 * the code is kept as a request timestamp under "request_captcha_time" in user prefs, so reopening
 * the screen within that window restarts the countdown with the time left. checkParams must run
 * before applyFund because it fills the phone, vCode and userName fields that the request sends.
 * On a successful booking, a local broadcast announces it and the screen closes after a delay.
 */
package com.velnorel.youbiquan.ui.fund;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.CustomTimer;
import com.velnorel.youbiquan.utils.InputMsgCheckManager;
import com.velnorel.youbiquan.utils.StringUtils;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;

/**
 * The annotated views below are bound by ViewUtils.inject in initView and are null before that
 * call.
 */
public class FundAppointmentActivity extends SwipeBackActivity {
    @ViewInject(value = R.id.name_et)
    private EditText nameEt;

    @ViewInject(value = R.id.phone_et)
    private EditText phoneEt;

    @ViewInject(value = R.id.captcha_et)
    private EditText captchaEt;

    @ViewInject(value = R.id.agreement_checkBox)
    private CheckBox agreementCheckBox;

    @ViewInject(value = R.id.fund_agreement)
    private TextView fundAgreementTv;

    @ViewInject(value = R.id.captcha_retry_btn)
    private TextView reqCaptchaBtn;

    private String fundName;
    private long fundId;
    /**
     * Trimmed inputs captured by checkParams and read by applyFund.
     */
    private String phone, vCode, userName;

    /**
     * Current resend countdown; a new one is created each time a code is sent.
     */
    private CustomTimer curstomTimer;

    public static void enterActivity(Context context, long fundId, String fundName) {
        Intent intent = new Intent(context, FundAppointmentActivity.class);
        intent.putExtra("extra_fund_id", fundId);
        intent.putExtra("extra_fund_name", fundName);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fund_appointment;
    }

    @Override
    protected boolean initStatus() {
        // A missing extra leaves the id at 0.
        fundId = getIntent().getLongExtra("extra_fund_id", 0L);
        fundName = getIntent().getStringExtra("extra_fund_name");
        return true;
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("基金预约");
        if (!TextUtils.isEmpty(fundName)) {
            toolbar.setExtendsSubTitle(fundName);
        }

        // Item id 1 is the id the click listener below checks for.
        toolbar.addTextMenuItem(0, 1, 1, "预约");

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // Only a booking that passes every check reaches the network.
                    if (checkParams()) {
                        applyFund();
                    }
                }
                // Returning false reports the click as unhandled to the toolbar.
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        // Both views route their clicks to this activity's onClick.
        reqCaptchaBtn.setOnClickListener(this);
        fundAgreementTv.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        ViewUtils.inject(this);
        String phone = UserPrefManager.getStringValue(this, "pref_phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneEt.setText(phone);
        }

        // A stored time of 0 means no cooldown, since now minus 0 is far more than 60 seconds.
        long oldTime = UserPrefManager.getLongValue(this, "request_captcha_time");
        long nowTime = System.currentTimeMillis();
        if (nowTime - oldTime < 60 * 1000L) {
//            重新开始倒计时
            curstomTimer = new CustomTimer(60 * 1000L - (nowTime - oldTime), 1000);
            curstomTimer.start();
            curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
                @Override
                public void timeFinish() {
                    reqCaptchaBtn.setEnabled(true);
                    reqCaptchaBtn.setText("重发");
                    UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", 0L);
                }

                @Override
                public void timeFlow(long hour, long minute, long second, long totalSecond) {
                    reqCaptchaBtn.setText(String.format("重发(%d)", totalSecond));
                }
            });
            // The button stays disabled until timeFinish re-enables it.
            reqCaptchaBtn.setEnabled(false);
        }
    }

    /**
     * 检查参数合法性
     * @return 如果合法 返回true
     */
    private boolean checkParams() {
        // The checks run in order (agreement, phone, code, name, name length) and stop at the
        // first one that fails.
        phone = phoneEt.getText().toString().trim();
        vCode = captchaEt.getText().toString().trim();
        userName = nameEt.getText().toString().trim();

        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showMsgByShort(this, "请先阅读《私募投资基金监督管理暂行办法》");
            return false;
        }

        if (!InputMsgCheckManager.checkPhoneNum(this, phone)) {
            return false;
        }

        if (!InputMsgCheckManager.checkVerificationCode(this, vCode)) {
            return  false;
        }

        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showMsgByShort(this, "请填写真实姓名");
            return false;
        }
        // The name's length as measured by StringUtils.cLength must not exceed 20.
        if (StringUtils.cLength(userName) > 20) {
            ToastUtils.showMsgByShort(this, "姓名太长，请重新输入");
            return false;
        }

        return true;
    }

    /**
     * 预约基金
     */
    private void applyFund() {
        // The loading dialog is replaced by the success, failure or network-error state of the
        // reply.
        tipDialog.showLoadingDialog("预约中..");
        YbqApiClient.applyFund(this, phone, vCode, userName, fundId, new ResponseListener<DataResponse<Response>>() {
            @Override
            protected void onSuccess(DataResponse<Response> response) {
                // A reply can arrive yet still report failure, in which case the server message is
                // shown.
                if (response.success()) {
                    tipDialog.showSuccess("预约成功");
                    // Screens listening for this action can react to the new booking.
                    localBroadcast.sendBroadcast(new Intent("action_fund_order_success"));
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

    /**
     * 获得验证码
     */
    private void getCaptcha() {
        // Reads the phone directly, so a code can be requested before the rest of the form is
        // valid.
        String phone = phoneEt.getText().toString().trim();
        if (!InputMsgCheckManager.checkPhoneNum(this, phone)) {
            return;
        }

        // Disabled before the request so repeated taps cannot send several requests; both failure
        // paths re-enable it.
        reqCaptchaBtn.setEnabled(false);
        UserApiClient.getCaptcha(this, phone, 3, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (!response.success()) {
                    ToastUtils.showMsgByShort(mActivity, response.getMsg());
                    reqCaptchaBtn.setEnabled(true);
                } else {
                    // Saved before the countdown starts so initView can restore the cooldown if
                    // the screen is reopened.
                    UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", System.currentTimeMillis());
                    curstomTimer = new CustomTimer(60 * 1000L, 1000);
                    curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
                        @Override
                        public void timeFinish() {
                            reqCaptchaBtn.setEnabled(true);
                            reqCaptchaBtn.setText("重发");
                            UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", 0L);
                        }

                        @Override
                        public void timeFlow(long hour, long minute, long second, long totalSecond) {
                            reqCaptchaBtn.setText(String.format("重发(%d)", totalSecond));
                        }
                    });
                    curstomTimer.start();
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                reqCaptchaBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.captcha_retry_btn:
                getCaptcha();
                break;
            case R.id.fund_agreement:
                // Opens the agreement page in the in-app browser, titled with the tapped text.
                CommonBrowserActivity.enterActivity(this, 0, fundAgreementTv.getText().toString(), String.format("http://www.app-portal.example/frontend/static/article/%d", 169));
                break;
            default:
                break;
        }
    }

}
