/*
 * Collects and checks a phone number as the first step of three account flows, chosen by the
 * "extra_type" intent extra: registration, password reset or phone binding. initStatus reads the
 * type and an optional prefilled phone before initView and initNavigationBar use the type to pick
 * the description text and toolbar title. Tapping the "下一步" menu item checks the number locally,
 * then asks the server about it. The reply goes to a per-type handler that opens
 * RegisterStepTwoActivity with the phone and type, shows a dialog, or shows the server message. A
 * matching "action_finish_activity" broadcast closes the screen once a later step completes.
 */
package com.velnorel.youbiquan.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DialogBuilderUtils;
import com.velnorel.youbiquan.utils.InputMsgCheckManager;
import com.zx.datamodels.common.response.Response;

/**
 * 账号服务常用用途
 * 1.注册
 * 2.找回密码
 * 3.绑定手机号
 *
 */
public class RegisterStepOneActivity extends SwipeBackActivity{

    private TextView userAgreement;
    private EditText phoneEt;
    private TextView desc;
    private View descMoreLl;

    // 当前用途类型
    private int currentType;
    /**
     * These values are shared with RegisterStepTwoActivity, which compares against both its own
     * constants and these; 10001 here equals TYPE_RESET_PWD there.
     */
    public static final int TYPE_REGISTER = 10000;
    public static final int TYPE_FIND_BACK_PWD = 10001;
    public static final int TYPE_BIND_PHONE = 10002;

    /**
     * Set from the "extra_phone" extra, for example when password reset sends the user over to
     * registration; enterActivity never sets it, so it is null on that path.
     */
    private String extraPhone;

    /**
     * Starts this screen for one of the TYPE_ constants; no phone is passed, so the input starts
     * empty.
     */
    public static void enterActivity(Context context,int type){
        Intent intent = new Intent(context, RegisterStepOneActivity.class);
        intent.putExtra("extra_type",type);
        ActivityStartMananger.startActivity(context,intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_step_one;
    }

    @Override
    protected boolean initStatus() {
        // A missing type extra falls back to registration.
        currentType = getIntent().getIntExtra("extra_type",TYPE_REGISTER);
        extraPhone = getIntent().getStringExtra("extra_phone");
        return true;
    }

    @Override
    protected void initView() {
        phoneEt = (EditText) findViewById(R.id.phone_et); // 手机号

        desc = (TextView) findViewById(R.id.desc);
        descMoreLl = findViewById(R.id.desc_more_ll);
        userAgreement = (TextView) findViewById(R.id.user_agreement);

        String appName = getResources().getString(R.string.app_name);
        // A type outside the three constants keeps whatever text the layout gives desc.
        if(currentType == TYPE_REGISTER){
            desc.setText("你的手机号码仅用于接收验证码，" + appName +"不会在任何地方泄露你的号码。");
            // Only registration shows descMoreLl and password reset hides it; for phone binding
            // its visibility is left as the layout sets it.
            descMoreLl.setVisibility(View.VISIBLE);
        }else if(currentType == TYPE_FIND_BACK_PWD){
            desc.setText("请输入与" + appName + "账号绑定的手机号码");
            descMoreLl.setVisibility(View.GONE);
        }else if(currentType == TYPE_BIND_PHONE){
            desc.setText("请输入需要绑定的手机号码，" + appName +"不会在任何地方泄露你的号码。");
        }
        // A prefilled number is placed in the field with the cursor at its end.
        if(!TextUtils.isEmpty(extraPhone)){
            phoneEt.setText(extraPhone);
            phoneEt.setSelection(extraPhone.length());
        }
    }

    @Override
    protected void initEvent() {
        // The activity itself is the listener; onClick tells views apart by comparing references.
        userAgreement.setOnClickListener(this);
    }

    @Override
    protected void initNavigationBar() {
        if(currentType == TYPE_REGISTER){
            getToolbar().setExtendsTitle("注册");
        }else if(currentType == TYPE_FIND_BACK_PWD){
            getToolbar().setExtendsTitle("重置密码");
        }else if(currentType == TYPE_BIND_PHONE){
            getToolbar().setExtendsTitle("绑定手机");
        }
        createBackView();

        // The item gets id 1, which checkPhoneStatus uses to find it again and toggle it.
        MenuItem menuItem = getToolbar().addTextMenuItem(0, 1, 1, "下一步");
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    String phone = phoneEt.getText().toString();
                    // Only a number that passes checkPhoneNum reaches the server; otherwise the
                    // tap does nothing more here.
                    if(InputMsgCheckManager.checkPhoneNum(mActivity,phone)){
                        checkPhoneStatus(phone);
                    }
                }
                // Returning false leaves the click unconsumed, as Android's menu contract defines.
                return false;
            }
        });
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        // Registers for the finish broadcast that later steps send when their flow completes.
        intentFilter.addAction("action_finish_activity");
        return true;
    }

    @Override
    protected void doReceiver(Intent intent) {
        if("action_finish_activity".equals(intent.getAction())){
            String finishTag = intent.getStringExtra("bundle_finish_tag");
            // All three flow tags are accepted because this screen can sit under any of them;
            // RegisterStepTwoActivity sends the reset and bind tags on success.
            if("tag_finish_for_register".equals(finishTag)
                    || "tag_finish_for_bind_phone".equals(finishTag)
                    || "tag_finish_for_reset_pwd".equals(finishTag)){
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(userAgreement == v){
            // Opens a fixed article page in CommonBrowserActivity.
            CommonBrowserActivity.enterActivity(this, 0, "",
                    String.format("http://www.app-site.example/frontend/static/article/%d", 161));
        }
    }

    private void checkPhoneStatus(final String phone){
        // The menu item is disabled while the check runs so a second tap cannot start a parallel
        // request; onFinish turns it back on.
        tipDialog.showLoadingDialog("校验中..");
        getToolbar().getMenu().findItem(1).setEnabled(false);
        UserApiClient.checkPhoneStatus(this, phone, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                // The same server reply is read differently for each type, so each type has its
                // own handler.
                if(currentType == TYPE_FIND_BACK_PWD){
                    handleFindBackPwd(response,phone);
                }else if(currentType == TYPE_BIND_PHONE){
                    handleBindPhone(response,phone);
                }else if(currentType == TYPE_REGISTER){
                    handleRegister(response,phone);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // A network failure replaces the loading dialog with the error tip; no handler
                // runs.
                tipDialog.showNetError();
            }

            @Override
            protected void onFinish() {
                getToolbar().getMenu().findItem(1).setEnabled(true);
            }
        });
    }

    private void handleRegister(Response response,final String phone){
        // For registration a success reply moves on to step two; code 11 leads to the dialog
        // saying the number is already registered.
        if(response.success()){
            RegisterStepTwoActivity.enterActivity(mActivity,phone,currentType);
            tipDialog.dismiss();
        }else{
            if(response.getCode() == 11){
                DialogBuilderUtils.build(mActivity)
                        .setTitle("提示")
                        .setMessage("你已经注册过" + getResources().getString(R.string.app_name) + "，请直接登录。")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "去登录" broadcasts "action_registered_to_login" carrying the typed
                                // phone and then closes this screen.
                                Intent intent = new Intent("action_registered_to_login");
                                intent.putExtra("extra_phone",phone);
                                localBroadcast.sendBroadcast(intent);
                                finish();
                            }
                        }).create().show();
                // The loading dialog is dismissed while the prompt stays up, so only the prompt
                // remains.
                tipDialog.dismiss();
            }else{
                tipDialog.showFail(response.getMsg());
            }
        }
    }

    /**
     * Same shape as handleRegister, but code 11 only shows an informational dialog and the user
     * stays on this screen.
     */
    private void handleBindPhone(Response response,String phone) {
        if(response.success()){
            RegisterStepTwoActivity.enterActivity(mActivity,phone,currentType);
            tipDialog.dismiss();
        }else{
            if(response.getCode() == 11){
                DialogBuilderUtils.build(mActivity)
                        .setTitle("提示")
                        .setMessage("此手机号已被绑定，你可以直接手机号码登录")
                        .setPositiveButton("知道了",null)
                        .show();
                tipDialog.dismiss();
            }else{
                tipDialog.showFail(response.getMsg());
            }
        }
    }


    /**
     * The outcomes are the reverse of registration: a success reply leads to the dialog saying the
     * number is not registered, while code 11 proceeds to step two for the reset.
     */
    private void handleFindBackPwd(Response response,final String phone){
        if(response.success()){
            DialogBuilderUtils.build(this)
                    .setTitle("提示")
                    .setMessage("此手机号未注册，请重新输入。")
                    .setNegativeButton("重新输入",null)
                    .setPositiveButton("去注册", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Relaunches this same activity in register mode with the typed phone
                            // in "extra_phone", then finishes so the reset screen does not stay
                            // behind it.
                            Intent intent = new Intent(RegisterStepOneActivity.this,RegisterStepOneActivity.class);
                            intent.putExtra("extra_phone",phone);
                            intent.putExtra("extra_type",TYPE_REGISTER);
                            ActivityStartMananger.startActivity(mActivity,intent);
                            finish();
                        }
                    }).create().show();
            tipDialog.dismiss();
        }else{
            if(response.getCode() == 11){
                RegisterStepTwoActivity.enterActivity(mActivity,phone,currentType);
                tipDialog.dismiss();
            }else{
                tipDialog.showFail(response.getMsg());
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
