/*
 * Shows a user's profile page and, when UserPrefManager.isSelf matches the shown uid, lets that
 * user change wallpaper, avatar, signature and introduction. For oneself the data comes from
 * stored prefs; for others it comes from UserApiClient. Either way refreshView fills every section
 * and blurs the lower strip of the wallpaper into infoBg. Image edits run from a click to
 * doShowDialog, then PhotoTaker picks or captures, onActivityResult hands over the crop, and
 * uploadImg gets a token, uploads to Qiniu and calls updateUserInfo. Text edits arrive as local
 * broadcasts in doReceiver and go straight to updateUserInfo, while currentEditType, set at the
 * click, tells every later step which field and view the edit concerns.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.velnorel.common.images.FastBlur;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.model.ImageModel;
import com.velnorel.youbiquan.model.SlideFromBottomDialogButtonModel;
import com.velnorel.youbiquan.model.user.BisTag;
import com.velnorel.youbiquan.ui.ShowPicsActivity;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.login.RegisterStepOneActivity;
import com.velnorel.youbiquan.ui.user.utils.UserTagsAndMarketContainerUtils;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.InputMsgCheckManager;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.PhotoTaker;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.FlowLayout;
import com.velnorel.youbiquan.widget.PageAlertView;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.velnorel.youbiquan.widget.dialog.SlideFromBottomDialog;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.request.UpdateUserInfoRequest;
import com.zx.datamodels.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑用户资料
 */
public class ProfilesDetailActivity extends SwipeBackActivity {

    /**
     * 编辑壁纸
     */
    private static final int TYPE_EDIT_WALLPAPER = 1;
    /**
     * 编辑头像
     */
    private static final int TYPE_EDIT_AVATAR = 2;

    /**
     * 编辑签名
     */
    private static final int TYPE_EDIT_SIGNTURE = 3;

    /**
     * 编辑自我介绍
     */
    private static final int TYPE_EDIT_INTRODUCE = 4;

    /**
     * Fields marked ViewInject are filled by ViewUtils.inject in initView, so they are null until
     * that call and no method may touch them earlier.
     */
    @ViewInject(R.id.top_layout)
    RelativeLayout topLayout;
    @ViewInject(R.id.wallpaper_iv)
    ImageView wallpaperIv;
    @ViewInject(R.id.info_bg)
    View infoBg;
    @ViewInject(R.id.avatar_iv)
    PersonHeadImageView avatarIv;
    @ViewInject(R.id.rowUserInfoView)
    RowUserInfoView rowUserInfoView;
    @ViewInject(R.id.credit_tv)
    TextView creditTv;
    @ViewInject(R.id.phone_tv)
    TextView phoneTv;
    @ViewInject(R.id.sign_tv)
    TextView signTv;
    @ViewInject(R.id.intr_tv)
    TextView intrTv;
    @ViewInject(R.id.progress_credit_tv)
    TextView progressCreditTv;
    @ViewInject(R.id.tags_container)
    FlowLayout tagsContainer;
    @ViewInject(R.id.markets_container)
    FlowLayout marketsContainer;

    @ViewInject(R.id.edit_wallpaper_btn)
    View editWallpaperBtn;
    @ViewInject(R.id.edit_tags_layout)
    View editTagsLayout;
    @ViewInject(R.id.edit_sign_btn)
    View editSignBtn;
    @ViewInject(R.id.edit_markets_layout)
    View editMarketsLayout;
    @ViewInject(R.id.mScrollView)
    ScrollView mScrollView;
    @ViewInject(R.id.alert)
    PageAlertView mAlertView;
    @ViewInject(R.id.loading_view)
    View mLoadingView;
    @ViewInject(R.id.tag_empty_tv)
    TextView tagEmptyTv;
    @ViewInject(R.id.profile_timeline_level_bar)
    ProgressBar levelProgressBar;
    @ViewInject(R.id.bind_phone_btn)
    View bindPhoneBtn;
    @ViewInject(R.id.sign_arrow)
    View signArrow;
    @ViewInject(R.id.intr_arrow)
    View intrArrow;
    @ViewInject(R.id.edit_tag_arrow)
    View editTagArrow;
    @ViewInject(R.id.phone_arrow)
    View phoneArrow;
    @ViewInject(R.id.intr_layout)
    View editIntrLayout;
    /**
     * Read from the extra_uid intent extra, defaulting to 0 when absent; every isSelf check in
     * this class compares against it.
     */
    private long uid;
    /**
     * Created in initView with mCropFinishListener, and it only reports a cropped path if
     * onActivityResult forwards the picker and camera results to it.
     */
    private PhotoTaker taker;
    /**
     * Null until loading finishes, since it is taken from prefs for oneself or from the BizUser
     * response for others. The signature and introduction handlers also write to it, so the next
     * edit screen opens with the newest text.
     */
    private User user;
    /**
     * Remote avatar URL built after a successful upload; only assigned inside the upload callback.
     */
    private String avatar;
    /**
     * Remote wallpaper URL built after a successful upload; updateUserInfo saves it to prefs once
     * the server accepts it.
     */
    private String wallpaper;
    /**
     * Set only in onClick, and read again inside the upload and update callbacks when they run, so
     * its value at that moment decides which field a response applies to.
     */
    private int currentEditType;// 当前编辑状态
    /**
     * Pixel width taken in initStatus, which runs before initView uses it to size the header.
     */
    private int screenWidth;
    private SlideFromBottomDialog pDialog;
    /**
     * Only loadMarketList's success callback appends to this list, and refreshMarketsView hides
     * the market container while it is empty.
     */
    private List<Market> allMarkets = new ArrayList<>();// 所有市场列表
    /**
     * Assigned only from the BizUser response for another user, so it stays null on one's own
     * profile; it is passed to the market container helper along with allMarkets.
     */
    private String followMarketIds;

    /**
     * The uid travels as the extra_uid extra, which initStatus reads back.
     */
    public static void enterActivity(Context context, long uid) {
        Intent intent = new Intent(context, ProfilesDetailActivity.class);
        intent.putExtra("extra_uid", uid);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profiles;
    }

    @Override
    protected boolean initStatus() {
        // Always returns true; a missing extra leaves uid at 0, which then goes through the same
        // isSelf checks as any other id.
        uid = getIntent().getLongExtra("extra_uid", 0);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        return true;
    }

    @Override
    protected void initView() {
        // Injection has to come first, because the lines below and every later method read the
        // annotated views.
        ViewUtils.inject(this);
        taker = new PhotoTaker(this, mCropFinishListener);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // For example, a 1080-pixel-wide screen gets a header roughly 800 pixels tall, with the
        // cast dropping any fraction; this matches the 1080 by 800 crop size used for wallpapers
        // in doShowDialog.
        lp.height = (int) (screenWidth * 0.7407407f);// 宽高比 540:400，高度 = 屏幕宽度 * 400/540
        topLayout.setLayoutParams(lp);
    }

    @Override
    protected void initEvent() {
        wallpaperIv.setOnClickListener(this);
        editWallpaperBtn.setOnClickListener(this);
        editTagsLayout.setOnClickListener(this);
        avatarIv.setOnClickListener(this);
        editSignBtn.setOnClickListener(this);
        editIntrLayout.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);
        // setOnClickListener above makes each view clickable, so the setClickable(false) calls for
        // other users must come after it to take effect. The wallpaper and avatar stay clickable
        // for everyone because onClick checks ownership itself.
        if (UserPrefManager.isSelf(this, uid)) {
            bindPhoneBtn.setVisibility(View.VISIBLE);
            signArrow.setVisibility(View.VISIBLE);
            intrArrow.setVisibility(View.VISIBLE);
            editTagArrow.setVisibility(View.VISIBLE);
            editSignBtn.setClickable(true);
            bindPhoneBtn.setClickable(true);
            editTagsLayout.setClickable(true);
            editIntrLayout.setClickable(true);
        } else {
            bindPhoneBtn.setVisibility(View.GONE);
            signArrow.setVisibility(View.INVISIBLE);
            intrArrow.setVisibility(View.INVISIBLE);
            editTagArrow.setVisibility(View.INVISIBLE);
            editSignBtn.setClickable(false);
            bindPhoneBtn.setClickable(false);
            editTagsLayout.setClickable(false);
            editIntrLayout.setClickable(false);
        }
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
    }

    @Override
    protected void initData() {
        // The loading view stays until refreshView hides it, on both its null and non-null paths.
        mLoadingView.setVisibility(View.VISIBLE);
        loadUserInfo();
    }

    /**
     * 加载市场列表
     */
    private void loadMarketList() {
        // onFinish reveals the scroll view and drops the loading view even when no markets
        // arrived; on success the list is appended and the market view redrawn.
        YbqApiClient.getMarketList(this, "cache_else_network", new ResponseListener<DataResponse<List<Market>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Market>> response) {
                if (response.success()) {
                    List<Market> marketList = response.getData();
                    if (marketList != null) {
                        allMarkets.addAll(marketList);
                        refreshMarketsView();
                    }
                }
            }

            @Override
            protected void onFinish() {
                mScrollView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * 获取用户的详细信息
     */
    private void loadUserInfo() {
        // One's own profile is read synchronously from prefs with no request; followMarketIds
        // stays null on this path.
        if (UserPrefManager.isSelf(this, uid)) {
            user = UserPrefManager.getUserInfo(this);
            refreshView();
        } else {
            // Other users are fetched with the cache_else_network policy; both user and
            // followMarketIds come from the same BizUser.
            UserApiClient.getUserInfoByUid(this, uid, "cache_else_network", new ResponseListener<DataResponse<BizUser>>() {

                @Override
                protected void onSuccess(DataResponse<BizUser> response) {
                    if (response.success()) {
                        BizUser bizUser = response.getData();
                        if (bizUser != null) {
                            user = bizUser.getUser();
                            followMarketIds = bizUser.getMarketFollows();
                        }
                    }
                }

                @Override
                protected void onFail(VolleyError error) {

                }

                @Override
                protected void onFinish() {
                    // If the response carried no BizUser, user is still null here and refreshView
                    // takes its branch that hides the scroll view instead of filling it.
                    refreshView();
                }
            });
        }

    }

    /**
     * 刷新数据
     */
    private void refreshView() {
        // Everything below dereferences user, so the whole fill sits inside this check, including
        // the refreshTagView call.
        if (user != null) {
            mAlertView.hide();
            rowUserInfoView.setUser(user);
            // The avatar view gets the thumbnail URL plus the verified flag, not the full image
            // URL, which is kept for the full-screen viewer in onClick.
            avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()),OwnUtils.isVerified(user));
            String wallpaperUrl = user.getHomePic();
            loadWallpaperImg(wallpaperUrl);
            // Credit fills the bar against the credit needed for the user's grade. For example,
            // credit "150" with a grade whose level credit is 300 shows "150/300" with the bar
            // half full.
            int credit = IntegerUtils.parseToInt(user.getCredit());
            int nextLevelCredit = UserUtils.getLevelCredit(IntegerUtils.parseToInt(user.getGrade()));
            progressCreditTv.setText(credit + "/" + nextLevelCredit);
            levelProgressBar.setMax(nextLevelCredit);
            levelProgressBar.setProgress(credit);
            creditTv.setText(IntegerUtils.parseToStr(user.getCredit()));
            String mobilephone = user.getMobilephone();
            // The phone row is only updated for oneself; for others bindPhoneBtn was already
            // hidden in initEvent.
            boolean isSelf = UserPrefManager.isSelf(this, uid);
            if (isSelf) {
                // With no number the row shows blank right-aligned text with an arrow and stays
                // clickable for binding; once a number exists it is shown left-aligned, with no
                // arrow, and the row stops reacting.
                if (TextUtils.isEmpty(mobilephone)) {
                    phoneTv.setText("");
                    phoneTv.setGravity(Gravity.RIGHT);
                    phoneArrow.setVisibility(View.VISIBLE);
                    bindPhoneBtn.setClickable(true);
                } else {
                    phoneTv.setText(mobilephone);
                    phoneTv.setGravity(Gravity.LEFT);
                    phoneArrow.setVisibility(View.GONE);
                    bindPhoneBtn.setClickable(false);
                }
            }

            // Only the owner gets the empty, right-aligned state; another user's signature is
            // shown left-aligned even when empty.
            if (isSelf && TextUtils.isEmpty(user.getSigniture())) {
                signTv.setText("");
                signTv.setGravity(Gravity.RIGHT);
            } else {
                signTv.setText(user.getSigniture());
                signTv.setGravity(Gravity.LEFT);
            }
            // Same rule as the signature: empty and own means blank and right-aligned; otherwise
            // the stored text is left-aligned.
            if (isSelf && TextUtils.isEmpty(user.getUserRemark())) {
                intrTv.setText("");
                intrTv.setGravity(Gravity.RIGHT);
            } else {
                intrTv.setText(user.getUserRemark());
                intrTv.setGravity(Gravity.LEFT);
            }
            refreshTagView();// 刷新个人标签
            mScrollView.setVisibility(View.VISIBLE);
        } else {

            mScrollView.setVisibility(View.GONE);
        }
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 刷新标签view
     */
    private void refreshTagView() {
        // Empty or null tags show the placeholder text instead of the flow layout.
        if (TextUtils.isEmpty(user.getTags())) {
            tagEmptyTv.setVisibility(View.VISIBLE);
            tagsContainer.setVisibility(View.GONE);
        } else {
            tagEmptyTv.setVisibility(View.GONE);
            tagsContainer.setVisibility(View.VISIBLE);
            // The tag string is split on commas, so "a,b" gives two BisTag entries; as with
            // String.split, trailing empty pieces are dropped, so "a,b," also gives two.
            String[] tagAry = user.getTags().split(",");
            ArrayList<BisTag> tagList = new ArrayList<BisTag>();
            if (tagAry != null) {
                for (int i = 0; i < tagAry.length; i++) {
                    BisTag bisTag = new BisTag();
                    bisTag.setTag(tagAry[i]);
                    tagList.add(bisTag);
                }
            }
            // The tag list is drawn by the container helper with the arguments true and null as
            // they stand.
            UserTagsAndMarketContainerUtils.refreshTagView(tagsContainer, tagList, true, null);
        }
    }

    /**
     * 刷新市场view
     */
    private void refreshMarketsView() {
        // An empty market list hides the container; otherwise the helper draws allMarkets against
        // followMarketIds.
        if (CollectionsUtils.isEmpty(allMarkets)) {
            marketsContainer.setVisibility(View.GONE);
        } else {
            marketsContainer.setVisibility(View.VISIBLE);
            UserTagsAndMarketContainerUtils.refreshMarketsView(marketsContainer, allMarkets, followMarketIds);
        }
    }

    /**
     * 加载壁纸图片
     */
    private void loadWallpaperImg(String wallpaperUrl) {
        ImageLoader.getInstance().displayImage(wallpaperUrl, wallpaperIv, DisplayImageOptionsUtil.getWallpaperOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Clears the previous blurred background first, so a stale blur never shows while
                // the new one is built.
                infoBg.setBackgroundDrawable(null);
                Bitmap btp = BitmapFactory.decodeResource(getResources(), R.drawable.profiles_wallpaper_default);
                handleWallpaper(btp);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap btp) {
                // A completed load can still deliver a null bitmap, so it gets the same bundled
                // default fallback as a failed load.
                if (btp != null) {

                    infoBg.setBackgroundDrawable(null);
                    handleWallpaper(btp);
                } else {
                    infoBg.setBackgroundDrawable(null);
                    btp = BitmapFactory.decodeResource(getResources(), R.drawable.profiles_wallpaper_default);
                    handleWallpaper(btp);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 处理壁纸图片
     */
    private void handleWallpaper(final Bitmap btp) {
        // A width of 0 means infoBg has not been laid out yet, and blurBitmap needs its real size
        // to cut the strip, so the work is deferred to the next pre-draw pass.
        if (infoBg.getWidth() == 0) {
            infoBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the blur runs only once rather than on
                    // every frame.
                    infoBg.getViewTreeObserver().removeOnPreDrawListener(this);
                    Bitmap bitmap = blurBitmap(btp);
                    if (bitmap != null) {
                        infoBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                    // Returning true lets the current frame draw as normal.
                    return true;
                }
            });
        } else {
            Bitmap bitmap = blurBitmap(btp);
            if (bitmap != null) {
                infoBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }


    }

    /**
     * 对图片进行模糊处理
     */
    private Bitmap blurBitmap(Bitmap btp) {
        // 计算当前图片的比例
        int viewWidth = wallpaperIv.getWidth();
        // Both views' sizes are read here, which is why handleWallpaper waits for layout before
        // calling this method.
        int viewHeight = wallpaperIv.getHeight();
        int bottomViewWidth = infoBg.getWidth();
        int bottomViewHeight = infoBg.getHeight();
        int drawableWidth = btp.getWidth();
        int drawableHeight = btp.getHeight();
        // Takes the larger of the two ratios so the image covers the whole view. For example, a
        // 540 by 540 bitmap in a 1080 by 800 view gives ratios 2 and about 1.48, so the scale is 2
        // and the bitmap becomes 1080 by 1080.
        float widthScale = viewWidth / (float) drawableWidth;// 横向剪切比例
        float heightScale = viewHeight / (float) drawableHeight;// 纵向剪切比例
        float scale = Math.max(widthScale, heightScale);
        // 生成矩阵
        Matrix mBaseMatrix = new Matrix();
        mBaseMatrix.postScale(scale, scale);
        Bitmap scaleBitmap = Bitmap.createBitmap(btp, 0, 0, drawableWidth, drawableHeight, mBaseMatrix, true);
        // The offsets are half the overflow on each axis. In the example above, x is 0 and y is
        // (1080 - 800) / 2 = 140, which centres the visible crop.
        float xOffsets = Math.abs(viewWidth - scaleBitmap.getWidth()) / 2.0f;
        float yOffsets = Math.abs(viewHeight - scaleBitmap.getHeight()) / 2.0f;

        // The strip ends where the centred crop ends. With the example and a 200-pixel-tall infoBg
        // it starts at row 1080 - 140 - 200 = 740 and covers rows 740 to 939, so it matches the
        // part of the wallpaper seen at the bottom of the header. The width is capped at the
        // scaled bitmap's width.
        Bitmap bottomBitmap = Bitmap.createBitmap(scaleBitmap, (int) xOffsets, scaleBitmap.getHeight() - (int) yOffsets - bottomViewHeight, Math.min(bottomViewWidth, scaleBitmap.getWidth()), bottomViewHeight);

        // The bitmap returned is bottomBitmap itself, the same object passed to FastBlur.doBlur
        // with 12 and true.
        FastBlur.doBlur(bottomBitmap, 12, true);
        return bottomBitmap;
    }

    /**
     * 上传图片
     */
    private void uploadImg(final String imgPath) {
        /***
         * 获取七牛上传所需的文件key
         */
        final String key;
        final String errorMsg;
        // Only wallpaper and avatar edits upload; any other type returns before the loading dialog
        // appears.
        if (currentEditType == TYPE_EDIT_WALLPAPER) {
            key = "wallpaper";
            errorMsg = "上传背景失败";
        } else if (currentEditType == TYPE_EDIT_AVATAR) {
            key = "avatar";
            errorMsg = "上传头像失败";
        } else {
            return;
        }
        tipDialog.showLoadingDialog("修改中..");
        // For example, an avatar upload gets the key "avatar/<unique id>.jpg". A fresh id per call
        // gives each upload its own object key.
        final String fileKey = key + "/" + AndroidUtils.getUniqueID() + ".jpg";
        // Step one asks the server for an upload token for this exact key; the file itself is sent
        // only in the success callback.
        YbqApiClient.getQiNiuToken(mActivity, "youbiquan", fileKey, new ResponseListener<DataResponse<List<String>>>() {

            @Override
            protected void onSuccess(DataResponse<List<String>> response) {
                // The token is the first element of the returned list; an unsuccessful or empty
                // response shows the type-specific error and uploads nothing.
                if (response.success() && !CollectionsUtils.isEmpty(response.getData()) && response.getData().size() > 0) {
                    File img = new File(imgPath);
                    String token = response.getData().get(0);
                    ((CustomApplication) getApplication()).getUploadManager().put(img, fileKey, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // After a successful upload, the request carries only the field that
                            // changed.
                            if (info.isOK()) {// 上传成功
                                UpdateUserInfoRequest request = new UpdateUserInfoRequest();
                                if (currentEditType == TYPE_EDIT_WALLPAPER) {
                                    // The stored URL is a fixed image host plus the key Qiniu
                                    // reports back, which is the fileKey sent.
                                    wallpaper = "http://pic.images.example/" + key;
                                    request.setHomePic(wallpaper);
                                } else if (currentEditType == TYPE_EDIT_AVATAR) {
                                    avatar = "http://pic.images.example/" + key;
                                    request.setAvatarUrl(avatar);
                                }
                                // imgPath is passed on so a successful update can show the local
                                // file at once instead of downloading the new URL.
                                updateUserInfo(request, imgPath);
                            } else {
                                // An upload failure reports the message chosen at the top of the
                                // method, such as the avatar one for avatar edits.
                                tipDialog.showFail(errorMsg);
                            }
                        }
                    }, null);
                } else {
                    tipDialog.showFail(errorMsg);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // A failed token request shows the generic network error rather than the
                // type-specific message.
                tipDialog.showNetError();
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(final UpdateUserInfoRequest request, final String imgPath) {
        UserApiClient.updateUserInfo(this, request, new ResponseListener<Response>() {

            @Override
            protected void onSuccess(Response response) {
                // Local views and prefs change only after the server reports success, so a
                // rejected update leaves the screen and stored profile unchanged.
                if (response.success()) {
                    if (currentEditType == TYPE_EDIT_WALLPAPER) {
                        loadWallpaperImg("file://" + imgPath);
                        // The remote URL, not the local path, is what goes into prefs.
                        UserPrefManager.saveStringInfo(mActivity, "pref_wallpaper",wallpaper);
                    } else if (currentEditType == TYPE_EDIT_AVATAR) {
                        // The avatar is shown from the local cropped file, while prefs get the
                        // remote URL stored on the request.
                        avatarIv.refreshHeadImg("file://" + imgPath,OwnUtils.isVerified(user));
                        UserPrefManager.saveStringInfo(mActivity, "pref_avatar",request.getAvatarUrl());
                    } else if (currentEditType == TYPE_EDIT_SIGNTURE) {
                        // Gravity follows the same rule as refreshView: text left-aligned, empty
                        // right-aligned.
                        signTv.setText(request.getSigiture());
                        if (!TextUtils.isEmpty(request.getSigiture())) {
                            signTv.setGravity(Gravity.LEFT);
                        } else {
                            signTv.setGravity(Gravity.RIGHT);
                        }
                        // Prefs are updated so that later loads of one's own profile, which read
                        // prefs, show the new signature.
                        UserPrefManager.saveStringInfo(mActivity, "pref_signture",request.getSigiture());
                    } else if (currentEditType == TYPE_EDIT_INTRODUCE) {
                        intrTv.setText(request.getUserRemark());
                        if (!TextUtils.isEmpty(request.getUserRemark())) {
                            intrTv.setGravity(Gravity.LEFT);
                        } else {
                            intrTv.setGravity(Gravity.RIGHT);
                        }
                        UserPrefManager.saveStringInfo(mActivity, "pref_user_remark",request.getUserRemark());
                    }
                    // 发送更新了用户信息通知
                    localBroadcast.sendBroadcast(new Intent("action_userinfo_changed"));
                    // The broadcast above goes out before the success tip, letting other screens
                    // refresh from the updated prefs.
                    tipDialog.showSuccess("修改成功");
                } else {
                    tipDialog.showFail("修改失败");
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * 裁剪完成后上传图片
     */
    private PhotoTaker.OnCropFinishListener mCropFinishListener = new PhotoTaker.OnCropFinishListener() {

        // Every cropped path goes to uploadImg, which relies on currentEditType to know whether it
        // is a wallpaper or avatar.
        @Override
        public boolean OnCropFinsh(String path, Uri imageUri) {
            uploadImg(path);
            return true;
        }
    };

    /**
     * 弹出dialog
     */
    public void doShowDialog() {
        // Button order matters: index 0 is the album and index 1 the camera, matching the switch
        // in onClickPb.
        ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<SlideFromBottomDialogButtonModel>();
        SlideFromBottomDialogButtonModel firstButton = new SlideFromBottomDialogButtonModel();
        firstButton.setColorId(R.color.blue);
        firstButton.setText("相册");
        SlideFromBottomDialogButtonModel secondButton = new SlideFromBottomDialogButtonModel();
        secondButton.setColorId(R.color.blue);
        secondButton.setText("拍照");

        // The title stays empty for any type other than avatar or wallpaper; onClick only opens
        // this dialog for those two.
        String title = "";
        if (currentEditType == TYPE_EDIT_AVATAR) {
            title = "修改头像";
        } else if (currentEditType == TYPE_EDIT_WALLPAPER) {
            title = "更换背景";
        }
        uiBtns.add(firstButton);
        uiBtns.add(secondButton);
        // A new dialog is built on every call and kept in pDialog so the click handler can dismiss
        // it.
        pDialog = new SlideFromBottomDialog(mActivity, title, R.color.common_desc, uiBtns);
        pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
            @Override
            public void onClickPb(int index) {
                // While user is null a tap does nothing and the dialog stays open.
                if (user != null) {
                    if (currentEditType == TYPE_EDIT_WALLPAPER) {
                        // The crop sizes must be set before picking: 1080 by 800 keeps the
                        // header's 540:400 ratio, and 750 by 750 gives a square avatar.
                        taker.setCropImageSize(1080, 800);
                    } else if (currentEditType == TYPE_EDIT_AVATAR) {
                        taker.setCropImageSize(750, 750);
                    }
                    switch (index) {
                        case 0:
                            taker.doPickImage();
                            break;
                        case 1:
                            taker.doImageCapture();
                            break;
                    }
                    pDialog.dismiss();
                }
            }
        });
        pDialog.show();
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Handles the three actions registered in addReceiver; each one acts only on one's own
        // profile.
        switch (intent.getAction()) {
            case "action_update_signature":// 修改了签名
                if (UserPrefManager.isSelf(this, uid)) {
                    String signiture = intent.getStringExtra("tag_update_text_content");
                    // A null extra becomes an empty string, so the user can clear the signature
                    // and the check always receives a string.
                    if (signiture == null) {
                        signiture = "";
                    }
                    // If the check rejects the text, nothing is sent and user stays unchanged.
                    if (InputMsgCheckManager.checkSignature(mActivity, signiture)) {
                        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
                        request.setSigiture(signiture);
                        if (user != null) {
                            // user is updated before the request so the next edit screen opens
                            // with this text, even though the view only changes on server success.
                            user.setSigniture(signiture);
                        }
                        tipDialog.showLoadingDialog("修改中..");
                        // imgPath is null because text edits have none. The signature branch of
                        // updateUserInfo runs because onClick set currentEditType to
                        // TYPE_EDIT_SIGNTURE before opening the editor.
                        updateUserInfo(request, null);
                    }
                }
                break;
            case "action_update_introduce"://修改了自我介绍
                if (UserPrefManager.isSelf(this, uid)) {
                    String userRemark = intent.getStringExtra("tag_update_text_content");
                    // As with the signature, null becomes an empty string so clearing the
                    // introduction is allowed.
                    if (userRemark == null) {
                        userRemark = "";
                    }
                    if (InputMsgCheckManager.checkIntroduce(mActivity, userRemark)) {
                        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
                        request.setUserRemark(userRemark);
                        if (user != null) {
                            user.setUserRemark(userRemark);
                        }
                        tipDialog.showLoadingDialog("修改中..");
                        // The introduction branch in updateUserInfo depends on onClick having set
                        // TYPE_EDIT_INTRODUCE before the editor opened.
                        updateUserInfo(request, null);
                    }
                }
                break;
            // 用户标签更新通知
            case "action_user_tag_change":
                if (UserPrefManager.isSelf(this, uid)) {
                    // Tags are re-read from prefs rather than from the intent, then redrawn
                    // through the same path as the first load.
                    String tags = UserPrefManager.getStringValue(mActivity, "pref_tags");
                    user.setTags(tags);
                    refreshTagView();
                }
                break;

        }
    }

    @Override
    protected boolean addReceiver(IntentFilter filter) {
        // These are the same three actions doReceiver switches on; returning true keeps the
        // registration.
        filter.addAction("action_update_signature");
        filter.addAction("action_update_introduce");
        filter.addAction("action_user_tag_change");
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpaper_iv:
            case R.id.edit_wallpaper_btn:
                // Other users' wallpapers are not editable, so for them the click does nothing.
                if (UserPrefManager.isSelf(this, uid)) {
                    currentEditType = TYPE_EDIT_WALLPAPER;
                    doShowDialog();
                }
                break;
            case R.id.avatar_iv:
                // The owner gets the change-avatar dialog; for anyone else the avatar opens full
                // screen instead.
                if (UserPrefManager.isSelf(this, uid)) {
                    currentEditType = TYPE_EDIT_AVATAR;
                    doShowDialog();
                } else {
                    // 可以显示该用户的头像
                    if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
                        // The avatar's on-screen position and size form the Rect passed to
                        // ShowPicsActivity, with the thumbnail as the preview and the full URL to
                        // load.
                        int loc[] = new int[2];
                        avatarIv.getLocationOnScreen(loc);
                        ImageModel imageModel = new ImageModel();
                        imageModel.setThumbnaiUrl(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()));
                        imageModel.setUrl(user.getAvatar());
                        ShowPicsActivity.enterActivity(this, imageModel, new Rect(loc[0], loc[1], loc[0] + avatarIv.getWidth(), loc[1] + avatarIv.getHeight()));
                    }

                }
                break;
            case R.id.bind_phone_btn:
                // Binding opens only when no phone is stored in prefs, which matches refreshView
                // making the row unclickable once a number exists.
                String phone = UserPrefManager.getStringValue(mActivity, "pref_phone");
                if (TextUtils.isEmpty(phone)) {
                    RegisterStepOneActivity.enterActivity(mActivity, RegisterStepOneActivity.TYPE_BIND_PHONE);
                }
                break;
            case R.id.edit_sign_btn:
                if (user != null) {
                    // The edit type is recorded before the editor opens, because the broadcast
                    // that returns the text is handled by the type-specific branches.
                    UmengEvent.reportEvent(this, "click_main_profiles_edit_signture_210");
                    currentEditType = TYPE_EDIT_SIGNTURE;
                    UpdateTextContentActivity.enterActivity(mActivity, UpdateTextContentActivity.SIGNATURE, user.getSigniture(), "修改我的签名");
                }

                break;
            case R.id.intr_layout:
                if (user != null) {
                    // Same pattern as the signature: set the type, then open the shared text
                    // editor with the current introduction.
                    UmengEvent.reportEvent(this, "click_main_profiles_edit_introduce_220");// 记录个人资料-编辑-修改自我介绍
                    currentEditType = TYPE_EDIT_INTRODUCE;
                    UpdateTextContentActivity.enterActivity(mActivity, UpdateTextContentActivity.INTRODUCE, user.getUserRemark(), "修改我的介绍");
                }

                break;
            case R.id.edit_markets_layout:
                // This branch only reports the click event and opens nothing.
                UmengEvent.reportEventWithLabel(mActivity, "click_edit_market_210", "详细资料");// 记录进入编辑关注市场的事件
                break;
            case R.id.edit_tags_layout:
                UmengEvent.reportEvent(this, "click_profiles_edit_tags_210");// 记录编辑标签
                // The editor receives the tags stored in prefs, the same source the tag-change
                // receiver reads back.
                String tags = UserPrefManager.getStringValue(this, "pref_tags");
                EditTagActivity.enterActivity(this, tags);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required: without it PhotoTaker never sees the pick, capture or crop
        // results, and uploadImg is never reached.
        taker.onActivityResult(requestCode, resultCode, data);
    }
}
