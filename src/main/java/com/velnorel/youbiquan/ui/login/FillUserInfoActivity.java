/*
 * Collects the nickname, gender, avatar and chosen markets of a newly registering user, then
 * submits them as either a phone registration or a third-party registration. The two static entry
 * methods put a request object and a type flag into the intent; initStatus reads them back, aborts
 * when the matching request is missing, and seeds name, avatar and sex from a third-party request.
 * Tapping the completion item runs a chain: local name check, server name check, parameter check,
 * an optional avatar upload (token fetch, then file upload), and finally the register call chosen
 * by type. The fields avatar, imgPath, sex, userName and marketList are shared state that the UI
 * callbacks fill and the register methods read.
 */
package com.velnorel.youbiquan.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.model.SlideFromBottomDialogButtonModel;
import com.velnorel.youbiquan.model.market.BisMarketModel;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.user.RecommendedUserActivity;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.ArrayUtils;
import com.velnorel.youbiquan.utils.DialogBuilderUtils;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.InputMsgCheckManager;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.PhotoTaker;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.FlowLayout;
import com.velnorel.youbiquan.widget.dialog.SlideFromBottomDialog;
import com.velnorel.youbiquan.widget.roundimg.RoundedImageView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.request.RegisterRequest;
import com.zx.datamodels.user.request.ThirdPartyLoginRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 初次注册用户补充信息（手机注册或第三方登录）
 */
public class FillUserInfoActivity extends SwipeBackActivity
{

    /**
     * Intent extra keys for the two request objects; only the one that matches the type extra is
     * required by initStatus.
     */
    private static final String EXTRA_THIRD_PARTY_LOGIN_REQUEST = "extra_third_party_login_request";

    private static final String EXTRA_PHONE_LOGIN_REQUEST = "extra_phone_login_request";

    @ViewInject(R.id.filluser_avatar_iv)
    private RoundedImageView avatarIv;

    @ViewInject(R.id.filluser_nick_tv)
    private EditText nickEt;

    @ViewInject(R.id.filluser_sex_layout)
    private View sexLayout;

    @ViewInject(R.id.filluser_sex_tv)
    private TextView sexTv;
    @ViewInject(R.id.camera_icon)
    private View cameraIconView;

    /**
     * mGenderAry and mGenderKeyAry are parallel arrays, so display label i maps to key i; for
     * example, index 1 pairs "女" with "F". sex starts at "U", which matches neither key, so
     * initView shows no label until a gender is picked or a third-party sex is supplied.
     */
    private String[] mGenderAry = {"男", "女"};
    private String[] mGenderKeyAry = {"M", "F"};
    private String sex = "U";

    /**
     * Exactly one of these two is used per screen, selected by type; the register methods fill it
     * from the form before sending it.
     */
    private ThirdPartyLoginRequest thirdPartyLoginRequest;
    private RegisterRequest phoneRegisterRequest;

    /**
     * Built on the first tap of the avatar area in doShowDialog and reused on later taps.
     */
    private SlideFromBottomDialog pDialog;

    @ViewInject(R.id.filluser_head)
    private View changeHeadView;

    /**
     * Created in initStatus; its crop callback is attached in initEvent and it receives every
     * activity result through onActivityResult.
     */
    private PhotoTaker taker;

    @ViewInject(R.id.markets_container)
    private FlowLayout marketGridLayout;

    /**
     * Stays null until getMarketsList succeeds. Each model's selected flag is toggled by the
     * market chips and read by checkParams and by both register methods.
     */
    private List<BisMarketModel> marketList;
    private LayoutInflater inflater;

    private DisplayImageOptions mOptions;

    /**
     * 传递网络地址，服务端给的
     */
    private String avatar;
    /**
     * Prefilled from a third-party request, then overwritten from nickEt when the user taps the
     * completion item and again in checkParams.
     */
    private String userName;
    /**
     * 传递本地地址，设置头像用
     */
    private String imgPath;
    /**
     * Rebuilt on every tap of the gender row, so the preselected item always reflects the current
     * sex.
     */
    private AlertDialog mGenderAlertDialog;

    /**
     * Value of the "extra_type" extra. A missing extra reads as 0, which takes the phone path.
     */
    private static final int TYPE_PHONE_LOGIN_REQUEST = 0;
    private static final int TYPE_THIRD_PARTY_LOGIN_REQUEST = 1;
    private int type;

    /**
     * 点击第三方登录时 进入该页面
     */
    public static void enterActivityForThirdParty(Context context, ThirdPartyLoginRequest request)
    {
        Intent intent = new Intent(context, FillUserInfoActivity.class);
        intent.putExtra(EXTRA_THIRD_PARTY_LOGIN_REQUEST, request);
        // The type flag decides which request initStatus requires and which register call runs at
        // the end.
        intent.putExtra("extra_type", TYPE_THIRD_PARTY_LOGIN_REQUEST);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * 点击使用账号密码登录时进入该页面
     */
    public static void enterActivityForPwd(Context context, RegisterRequest request)
    {
        Intent intent = new Intent(context, FillUserInfoActivity.class);
        intent.putExtra(EXTRA_PHONE_LOGIN_REQUEST, request);
        intent.putExtra("extra_type", TYPE_PHONE_LOGIN_REQUEST);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_fill_userinfo;
    }

    @Override
    protected boolean initStatus()
    {
        // Both request extras are read whatever the type; only the one matching type is checked
        // for null below.
        type = getIntent().getIntExtra("extra_type", 0);

        phoneRegisterRequest = (RegisterRequest) getIntent().getSerializableExtra(EXTRA_PHONE_LOGIN_REQUEST);
        thirdPartyLoginRequest = (ThirdPartyLoginRequest)
                getIntent().getSerializableExtra(EXTRA_THIRD_PARTY_LOGIN_REQUEST);
        // Without the matching request there is nothing to submit, so the user is told to register
        // again and the screen finishes.
        if (type == TYPE_THIRD_PARTY_LOGIN_REQUEST) {
            if (thirdPartyLoginRequest == null) {
                ToastUtils.showMsgByShort(this, "请尝试重新注册");
                finish();
                return false;
            }
            // Provider values prefill the form. A provider sex other than "M" or "F" leaves the
            // gender label empty, but that value is still sent unless the user picks a gender.
            avatar = thirdPartyLoginRequest.getAvatarUrl();
            userName = thirdPartyLoginRequest.getUserName();
            sex = thirdPartyLoginRequest.getSex();
        } else {
            if (phoneRegisterRequest == null) {
                ToastUtils.showMsgByShort(this, "请尝试重新注册");
                finish();
                return false;
            }
        }

        mOptions = DisplayImageOptionsUtil.getPersonImageOptions();

        inflater = LayoutInflater.from(this);
        // The photo helper is bound to this activity so it can start capture and pick screens and
        // later handle their results.
        taker = new PhotoTaker(this);
        return true;
    }

    @Override
    protected void initNavigationBar()
    {
        getToolbar().setTitle("完善资料");
        createBackView();
        // The item is added with id 1, which the listener checks before acting.
        MenuItem item = getToolbar().addTextMenuItem(0, 1, 1, "完成");
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                if (menuItem.getItemId() == 1) {
                    // The nickname is checked locally first and then on the server; only after the
                    // server accepts it do checkParams and uploadHeadImg run, so a failure at any
                    // step stops the chain with a message.
                    userName = nickEt.getText().toString().trim();
                    if (InputMsgCheckManager.checkUserName(mActivity, userName)) {
                        checkUserName(userName, new OnCheckUserNameListener() {
                            @Override
                            public void checkUserNameSuccess() {
                                if (checkParams()) {
                                    uploadHeadImg();
                                }
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initView()
    {
        // Binds the @ViewInject fields; every view access below depends on this running first.
        ViewUtils.inject(this);
        // Maps the current key to its label; for example, "F" gives index 1 and shows "女", while
        // "U" gives -1 and shows nothing.
        int sexIndex = ArrayUtils.indexOf(mGenderKeyAry, sex);
        if (sexIndex != -1 && mGenderAry.length > sexIndex) {
            sexTv.setText(mGenderAry[sexIndex]);
        }
        if (!TextUtils.isEmpty(userName)) {
            nickEt.setText(userName);
        }
        // A remote avatar (the third-party one) is loaded and the camera hint hidden; with no
        // avatar the hint stays visible to invite a photo.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, avatarIv, DisplayImageOptionsUtil.getPersonImageOptions());
            cameraIconView.setVisibility(View.GONE);
        } else {
            cameraIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent()
    {
        changeHeadView.setOnClickListener(this);
        sexLayout.setOnClickListener(this);

        taker.setCropfinishListener(new PhotoTaker.OnCropFinishListener()
        {
            @Override
            public boolean OnCropFinsh(String path, Uri uri)
            {
                // inJustDecodeBounds is false, so the whole bitmap is decoded for display, not
                // only its size.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                avatarIv.setImageBitmap(bmp);
                cameraIconView.setVisibility(View.GONE);
                // Storing the local path and clearing avatar makes uploadHeadImg upload this file,
                // and the register call then uses the uploaded URL instead of any provider URL.
                imgPath = path;
                avatar = null;
                return true;
            }
        });
    }

    @Override
    protected void initData()
    {
        // The market chips are built only after this request returns.
        getMarketsList();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.filluser_head:
                doShowDialog();
                break;
            case R.id.filluser_sex_layout:

                // 这是从0开始的，对的
                int select = -1;
                try {
                    select = ArrayUtils.indexOf(mGenderKeyAry, sex);
                } catch (Exception e) {
                }
                mGenderAlertDialog = DialogBuilderUtils.build(this).setTitle("选择性别")
                        .setSingleChoiceItems(mGenderAry, select, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // which indexes both parallel arrays, so the stored key and the
                                // shown label always match.
                                sex = mGenderKeyAry[which];
                                sexTv.setText(mGenderAry[which]);
                                dialog.cancel();
                            }
                        }).setNegativeButton("取消", null).create();
                mGenderAlertDialog.show();

                break;
        }
    }

    /**
     * Re-reads the nickname in case it changed while the server check was in flight, then requires
     * a market selection that InputMsgCheckManager accepts.
     */
    private boolean checkParams()
    {
        userName = nickEt.getText().toString().trim();
        return InputMsgCheckManager.checkUserName(this, userName) &&
                InputMsgCheckManager.checkSelectMarket(this, marketList);
    }

    /**
     * 上传头像
     */
    private void uploadHeadImg()
    {
        // The loading dialog opens before either branch. With no local image, registration goes
        // ahead directly with avatar, which is the provider URL or null.
        tipDialog.showLoadingDialog("注册中..");
        if (TextUtils.isEmpty(imgPath)) {
            if (type == TYPE_PHONE_LOGIN_REQUEST) {
                phoneRegister();
            } else {
                thirdPartyRegister();
            }
        } else {
            // The same key names the object when requesting the upload token, is the upload
            // target, and forms the final avatar URL.
            final String key = "avatar/" + AndroidUtils.getUniqueID() + ".jpg";
            // 先获取token，然后上传
            YbqApiClient.getQiNiuToken(FillUserInfoActivity.this,
                    "youbiquan", key, new ResponseListener<DataResponse<List<String>>>()
            {
                @Override
                protected void onSuccess(DataResponse<List<String>> data)
                {
                    // The token is the first element of the returned list; an unsuccessful
                    // response or an empty list ends with a failure message and no registration.
                    if (data.success() &&
                        !CollectionsUtils.isEmpty(data.getData()) &&
                        data.getData().size() > 0) {
                        File file = new File(imgPath);
                        String token = data.getData().get(0);
                        // 开始上传图片
                        ((CustomApplication) getApplication()).getUploadManager()
                                .put(file, key, token, new UpCompletionHandler()
                                {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res)
                                    {
                                        L.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                        // Only a successful upload continues to registration. A
                                        // failed upload shows a failure message and stops, so the
                                        // user can tap the item again.
                                        if (info.isOK()) {
                                            tipDialog.dismiss();

                                            // The public avatar URL is built from the upload key
                                            // and then sent in the register request.
                                            avatar = "http://pic.avatar-host.example/" + key;
                                            if (type == TYPE_PHONE_LOGIN_REQUEST) {
                                                phoneRegister();
                                            } else {
                                                thirdPartyRegister();
                                            }
                                        } else {
                                            tipDialog.showFail("上传头像失败");
                                        }
                                    }
                                }, null);


                    } else {
                        tipDialog.showFail("上传头像失败");
                    }
                }

                @Override
                protected void onFail(VolleyError error)
                {
                    tipDialog.showFail("上传头像失败");
                }
            });
        }
    }

    private void getMarketsList() {
        YbqApiClient.getMarketList(this,
                "cache_else_network", new ResponseListener<DataResponse<List<Market>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<Market>> data) {
                        if (!data.success()) {
                            ToastUtils.showMsgByShort(mActivity, data.getMsg());
                        } else {
                            // Each Market is wrapped in a MarketPriceHD inside a BisMarketModel.
                            // It starts out selected when OwnUtils.isMarketPopular accepts its
                            // popular flag. A null data list leaves marketList empty and the
                            // container blank.
                            List<Market> markets = data.getData();
                            marketList = new ArrayList<BisMarketModel>();
                            if (markets != null) {
                                for (int i = 0; i < markets.size(); i++) {
                                    BisMarketModel bisMarketModel = new BisMarketModel();
                                    MarketPriceHD marketPriceHD = new MarketPriceHD();
                                    marketPriceHD.setMarketInfo(markets.get(i));
                                    bisMarketModel.setMarketPriceHD(marketPriceHD);
                                    bisMarketModel.setIsSelected(OwnUtils.isMarketPopular(markets.get(i).getPopularFlag()));
                                    marketList.add(bisMarketModel);
                                }
                            }
                            refreshMarketContainer();
                        }
                    }

                    @Override
                    protected void onFail(VolleyError error) {
                        super.onFail(error);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * 第三方注册
     */
    public void thirdPartyRegister() {
        // Joins the ids of the selected markets with commas, adding a comma only once the builder
        // is not empty. For example, selected ids 3 and 7 give "3,7".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < marketList.size(); i++) {
            if (marketList.get(i).isSelected()) {
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(",");
                }
                sb.append(IntegerUtils.parseToStr(marketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId()));
            }
        }
        // Copies the form state onto the request received through the intent, replacing the
        // provider's avatar, sex and name with the user's choices.
        thirdPartyLoginRequest.setAvatarUrl(avatar);
        thirdPartyLoginRequest.setSex(sex);
        thirdPartyLoginRequest.setUserName(userName);
        thirdPartyLoginRequest.setExchangesSeq(sb.toString());
        UserApiClient.regiserThirdParty(this, thirdPartyLoginRequest, new ResponseListener<DataResponse<LoginResult>>() {
            @Override
            public void onSuccess(DataResponse<LoginResult> data) {
                // Success requires a response that is both successful and has a nested user. The
                // token and the rong token are saved first, then the user profile.
                if (data.success()) {
                    if (data.getData() != null &&
                            data.getData().getBizUser() != null &&
                            data.getData().getBizUser().getUser() != null) {
                        BizUser bizUser = data.getData().getBizUser();
                        String rongToken = bizUser.getUser().getRongtoken();
                        UserPrefManager.saveLoginInfo(mActivity, data.getData().getToken(), rongToken);
                        UserPrefManager.saveInfo(mActivity, data.getData().getBizUser().getUser());
                        tipDialog.showSuccess("注册成功");
                        // Broadcasts the register finish tag and then a login-success action with
                        // is_register set to true, for local receivers of those actions.
                        Intent intent = new Intent("action_finish_activity");
                        intent.putExtra("bundle_finish_tag", "tag_finish_for_register");
                        localBroadcast.sendBroadcast(intent);
                        Intent loginSuccessIntent = new Intent("action_login_success");
                        loginSuccessIntent.putExtra("is_register", true);
                        localBroadcast.sendBroadcast(loginSuccessIntent);
                        // 延时进入推荐用户页面
                        ActivityDelayActionUtils.delayStartActivity(mActivity, new
                                Intent(mActivity, RecommendedUserActivity.class), true);
                    } else {
                        tipDialog.showFail("注册失败");
                    }
                } else {
                    tipDialog.showFail(data.getMsg());
                }

            }

            @Override
            public void onFail(VolleyError error) {
                // A network failure leaves the form as it is, so the user can submit again.
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Clears and rebuilds every chip from marketList, so the views always match the current list.
     */
    private void refreshMarketContainer() {
        marketGridLayout.removeAllViews();
        if (!CollectionsUtils.isEmpty(marketList)) {
            for (int i = 0; i < marketList.size(); i++) {
                addMarketItem(marketList.get(i));
            }
        }
    }

    private void addMarketItem(final BisMarketModel bisMarketModel) {
        // Each chip is inflated without a parent and then added to the flow layout, with its
        // selected state taken from the model.
        View rowItem = inflater.inflate(R.layout.row_market_simple_item, null);
        final TextView marketTv = (TextView) rowItem.findViewById(R.id.market_name);
        marketTv.setText(bisMarketModel.getMarketPriceHD().getMarketInfo().getShortName());
        marketGridLayout.addView(rowItem);
        marketTv.setSelected(bisMarketModel.isSelected());
        marketTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断被选中的个数
                int selected = 0;
                // Counts the selected markets so that the last one cannot be deselected. For
                // example, with only this market selected a tap shows a toast; with two selected
                // the tap toggles it.
                for (int i = 0; i < marketList.size(); i++) {
                    if (marketList.get(i).isSelected()) {
                        selected++;
                    }
                }
                // 当前项是唯一选中的一项时不允许取消
                if (selected == 1 && bisMarketModel.isSelected() == true) {
                    ToastUtils.showMsgByShort(mActivity, "至少选择一个版块");
                } else {
                    // The view and the model are toggled together so the chip state and the
                    // submitted ids stay in sync.
                    marketTv.setSelected(!bisMarketModel.isSelected());
                    bisMarketModel.setIsSelected(bisMarketModel.isSelected() ? false : true);
                }
            }
        });
    }

    /**
     * Mirrors thirdPartyRegister but fills the phone RegisterRequest and calls the phone register
     * endpoint; the joined market ids are built the same way.
     */
    private void phoneRegister() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < marketList.size(); i++) {
            if (marketList.get(i).isSelected()) {
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(",");
                }
                sb.append(IntegerUtils.parseToStr(marketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId()));
            }
        }
        phoneRegisterRequest.setAvatarUrl(avatar);
        phoneRegisterRequest.setUserName(userName);
        phoneRegisterRequest.setSex(sex);
        phoneRegisterRequest.setExchangesSeq(sb.toString());
        UserApiClient.registerWithPhone(FillUserInfoActivity.this, phoneRegisterRequest, new ResponseListener<DataResponse<LoginResult>>()
        {
            @Override
            protected void onSuccess(DataResponse<LoginResult> data)
            {
                // Same success handling as the third-party path: save the login info and user,
                // broadcast finish and login success, then open the recommended-user screen after
                // a delay.
                if (data.success()) {
                    if (data.getData() != null &&
                            data.getData().getBizUser() != null &&
                            data.getData().getBizUser().getUser() != null) {
                        BizUser bizUser = data.getData().getBizUser();
                        String rongToken = bizUser.getUser().getRongtoken();
                        UserPrefManager.saveLoginInfo(mActivity, data.getData().getToken(), rongToken);
                        UserPrefManager.saveInfo(mActivity, bizUser.getUser());
                        tipDialog.showSuccess("注册成功");
                        Intent intent = new Intent("action_finish_activity");
                        intent.putExtra("bundle_finish_tag", "tag_finish_for_register");
                        localBroadcast.sendBroadcast(intent);
                        Intent loginSuccessIntent = new Intent("action_login_success");
                        loginSuccessIntent.putExtra("is_register", true);
                        localBroadcast.sendBroadcast(loginSuccessIntent);
                        // 延时进入推荐用户页面
                        ActivityDelayActionUtils.delayStartActivity(mActivity, new
                                Intent(mActivity, RecommendedUserActivity.class), true);
                    } else {
                        tipDialog.showFail("注册失败");
                    }
                } else {
                    tipDialog.showFail(data.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error)
            {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Asks the server whether the name is acceptable. The listener runs only on a successful
     * response; otherwise the server message or a network error is shown and the chain stops.
     */
    private void checkUserName(final String userName, final OnCheckUserNameListener listener) {
        UserApiClient.checkUserName(this, userName, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response data) {
                if (data.success()) {
                    if (listener != null) {
                        listener.checkUserNameSuccess();
                    }
                } else {
                    ToastUtils.showMsgByShort(mActivity, data.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                ToastUtils.showNetError(mActivity);
            }
        });
    }

    /**
     * The bottom dialog is built once with two buttons; index 0 starts camera capture and index 1
     * picks from the gallery, and the dialog closes after either.
     */
    public void doShowDialog()
    {
        if (pDialog != null) {
            pDialog.show();
        } else {
            ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<>();
            SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
            uiBM1.setText("立即拍照");

            SlideFromBottomDialogButtonModel uiBM2 = new SlideFromBottomDialogButtonModel();
            uiBM2.setText("相册导入");
            uiBtns.add(uiBM1);
            uiBtns.add(uiBM2);

            pDialog = new SlideFromBottomDialog(this, "修改头像", R.color.common_desc, uiBtns);
            pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener()
            {
                @Override
                public void onClickPb(int index)
                {
                    switch (index) {
                        case 0:
                            taker.doImageCapture();
                            break;
                        case 1:
                            taker.doPickImage();
                            break;
                        default:
                            break;
                    }
                    pDialog.dismiss();
                }
            });
            pDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is handed to the photo helper, which ends in the crop callback set in
        // initEvent.
        taker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback fired by checkUserName when the server accepts the nickname.
     */
    public interface OnCheckUserNameListener {
        void checkUserNameSuccess();
    }
}
