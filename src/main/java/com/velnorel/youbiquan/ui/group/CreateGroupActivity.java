/*
 * Lets the user create a new group or edit an existing one, with the mode taken from the int
 * "extra_type" extra that enterActivity writes and initStatus reads back. initView shows or hides
 * the invite-fans row and prefills the name, introduction and image from a passed Usergroup.
 * initEvent wires the clicks, the keyboard scrolling and a PhotoTaker whose crop callback records
 * a local image path. On submit, checkParams validates the input. If a local image was chosen, the
 * upload runs first and its callback continues to createGroup or updateGroup; otherwise those are
 * called directly. The fields groupName, groupIntr, groupImg and imgPath carry state from these
 * steps into the API calls.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.model.SlideFromBottomDialogButtonModel;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.InputMsgCheckManager;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.PhotoTaker;
import com.velnorel.youbiquan.utils.UploadImageManager;
import com.velnorel.youbiquan.widget.LinearLayoutFitSysWin;
import com.velnorel.youbiquan.widget.OnKeyboardShowListener;
import com.velnorel.youbiquan.widget.dialog.SlideFromBottomDialog;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.UUID;

public class CreateGroupActivity extends SwipeBackActivity {

	/**
	 * Values for the "extra_type" extra. Any other value skips both branches in initView and
	 * initNavigationBar, and makes the submit button do nothing after validation.
	 */
	public static final int TYPE_CREATE_GROUP = 1;
	public static final int TYPE_UPDATE_GROUP = 2;

	/**
	 * Assigned in initEvent, so doShowDialog and onActivityResult depend on initEvent having run
	 * first.
	 */
	private PhotoTaker taker;

	public static final String EXTRA_GROUP = "extra_group";

	/** 判断是创建还是修改 */
	private int type = TYPE_CREATE_GROUP;

	@ViewInject(R.id.group_img_btn)
	private View groupImgBtn;

	@ViewInject(R.id.camera_icon)
	private ImageView cameraIconView;

	/** 群头像 */
	@ViewInject(R.id.group_img_iv)
	private ImageView groupImgIv;

	/** 群名称输入框 */
	@ViewInject(R.id.group_name_et)
	private TextView groupNameEt;

	/** 群简介输入框 */
	@ViewInject(R.id.group_intr_et)
	private TextView groupIntrEt;

	/** 邀请粉丝布局 */
	@ViewInject(R.id.is_invite_fans_layout)
	private View isInviteFansLayout;

	@ViewInject(R.id.invite_fans_line)
	private View inviteFansLine;

	/** 邀请粉丝开关 */
	@ViewInject(R.id.is_invite_fans_toggle)
	private ToggleButton isInviteFansToggle;

	/** 创建按钮 */
	@ViewInject(R.id.create_group_btn)
	private TextView createGroupBtn;

	@ViewInject(R.id.group_agreement)
	private View groupAgreement;

	@ViewInject(R.id.agreement_checkBox)
	private CheckBox agreementCheckBox;

	@ViewInject(R.id.mScrollView)
	private ScrollView mScrollView;

	/** 群名称布局 */
	@ViewInject(R.id.group_name_layout)
	private View groupNameLayout;

	@ViewInject(R.id.scrollView_child)
	private LinearLayoutFitSysWin scrollViewChild;

	/**
	 * Built lazily on the first image-button click and reused for later clicks.
	 */
	private SlideFromBottomDialog pDialog;

	/**
	 * groupName and groupIntr are filled by checkParams from the trimmed inputs. groupImg holds
	 * the remote image value sent to the API: the existing image when a group is passed in, the
	 * upload result after uploadGroupImg, or null once a new local image is cropped.
	 */
	private String groupName, groupImg, groupIntr;

	private Usergroup group;

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * the activity; used to defer the keyboard scroll and the post-create navigation.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Local path of the cropped image; when non-empty, submit uploads it before calling the group
	 * API.
	 */
	private String imgPath;

	/**
	 * Create mode with no group to prefill.
	 */
	public static void enterActivity(Context mContext) {
		enterActivity(mContext, null, TYPE_CREATE_GROUP);
	}

	/**
	 * @param mContext
	 * @param group
	 *            修改时传入的圈子
	 * @param type
	 *            TYPE_CREATE_GROUP 或 TYPE_UPDATE_GROUP
	 */
	public static void enterActivity(Context mContext, Usergroup group, int type) {
		// The group travels as a Serializable extra and may be null, in which case nothing is
		// prefilled.
		Intent mIntent = new Intent(mContext, CreateGroupActivity.class);
		mIntent.putExtra("extra_type", type);
		mIntent.putExtra(EXTRA_GROUP, group);
		ActivityStartMananger.startActivity(mContext, mIntent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_create_group;
	}

	@Override
	protected boolean initStatus() {
		// If the extra is missing, create mode is used.
		type = getIntent().getIntExtra("extra_type", TYPE_CREATE_GROUP);
		group = (Usergroup) getIntent().getSerializableExtra(EXTRA_GROUP);
		return true;
	}

	@Override
	protected void initView() {
		// Injection must run before any @ViewInject field is used, both here and in initEvent,
		// which runs after it.
		ViewUtils.inject(this);
		if (type == TYPE_CREATE_GROUP) {
			isInviteFansLayout.setVisibility(View.VISIBLE);
			inviteFansLine.setVisibility(View.VISIBLE);
			createGroupBtn.setText("创建");
		} else if (type == TYPE_UPDATE_GROUP) {
			isInviteFansLayout.setVisibility(View.GONE);
			inviteFansLine.setVisibility(View.GONE);
			createGroupBtn.setText("确定修改");
		}
		// Prefill depends only on a group being present, not on the mode. Keeping the current
		// image in groupImg means an edit without a new photo resends the old image unchanged.
		if (group != null) {
			ImageLoader.getInstance().displayImage(
					OwnUtils.getGroupThumbnaiUrl(group.getPortraituri()), groupImgIv,
					DisplayImageOptionsUtil.getSimpleImageOptions());
			groupNameEt.setText(group.getGroupname());
			groupIntrEt.setText(group.getIntroduce());
			groupImg = group.getPortraituri();
		}
	}

	@Override
	protected void initEvent() {
		groupImgBtn.setOnClickListener(this);
		createGroupBtn.setOnClickListener(this);
		groupAgreement.setOnClickListener(this);
		// When the keyboard shows, the scroll is posted so it runs after the layout has resized,
		// which brings the name field to the top; when the keyboard hides, the view jumps back to
		// the top.
		scrollViewChild.setOnkeyboardShowListener(new OnKeyboardShowListener() {

			@Override
			public void keyboardChange(boolean show) {
				if (show) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mScrollView.smoothScrollTo(0, groupNameLayout.getTop());
						}
					});
				} else {
					mScrollView.fullScroll(View.FOCUS_UP);
				}
			}
		});
		taker = new PhotoTaker(this);
		taker.setCropfinishListener(new PhotoTaker.OnCropFinishListener() {

			@Override
			public boolean OnCropFinsh(String path, Uri uri) {
				// The cropped file is decoded at full size for the preview, because
				// inJustDecodeBounds is false.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory.decodeFile(path, opt);
				groupImgIv.setImageBitmap(bm);
				cameraIconView.setVisibility(View.GONE);
				// Recording the path and clearing groupImg ensures submit uploads the new file
				// instead of reusing the previous remote image.
				imgPath = path;
				groupImg = null;
				return true;
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		if (type == TYPE_CREATE_GROUP) {
			toolbar.setExtendsTitle("创建圈子");
		} else if (type == TYPE_UPDATE_GROUP) {
			toolbar.setExtendsTitle("编辑圈子");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_img_btn:
			doShowDialog();
			break;
		case R.id.create_group_btn:
			// When creating without a picture, createGroup is sent with groupImg still null.
			// Update mode also requires a non-null group, because updateGroup reads its id.
			if (checkParams()) {
				if (type == TYPE_CREATE_GROUP) {
					if (!TextUtils.isEmpty(imgPath)) {
						uploadGroupImg(true);
					} else {
						tipDialog.showLoadingDialog("创建中..");
						createGroup();
					}
				} else if (type == TYPE_UPDATE_GROUP && group != null) {
					if (!TextUtils.isEmpty(imgPath)) {
						uploadGroupImg(false);
					} else {
						tipDialog.showLoadingDialog("修改中..");
						updateGroup();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入的信息
	 */
	private boolean checkParams() {
		// Both fields are trimmed and stored as a side effect, and the later API calls read these
		// stored values. Because of &&, the introduction check runs only when the name check
		// passes.
		groupName = groupNameEt.getText().toString().trim();
		groupIntr = groupIntrEt.getText().toString().trim();
		if (!(InputMsgCheckManager.checkGroupName(this, groupName)
				&& InputMsgCheckManager.checkGroupIntr(this, groupIntr))) {
			return false;
		}
		// The agreement box is enforced only when creating; edits skip it.
		if (type == TYPE_CREATE_GROUP && !agreementCheckBox.isChecked()) {
			tipDialog.showFail("请先阅读并同意圈子协议");
			return false;
		}
		return true;
	}

	/** 上传圈子头像 */
	private void uploadGroupImg(boolean isCreate) {
		String text = "创建中..";
		if (!isCreate) {
			text = "修改中..";
		}
		tipDialog.showLoadingDialog(text);
		// A random UUID gives each upload a distinct key of the form group_<uuid>.jpg.
		String key = "group_" + UUID.randomUUID() + ".jpg";
		UploadImageManager.uploadImg(mActivity, tipDialog, imgPath, key,
				new UploadImageManager.UploadImageListener() {

					@Override
					public void uploadFinish(String img) {
						// The callback branches on type again, so it only stores the image when
						// type is neither constant.
						groupImg = img;
						if (type == TYPE_CREATE_GROUP) {
							createGroup();
						} else if (type == TYPE_UPDATE_GROUP) {
							updateGroup();
						}
					}
				});
	}

	/**
	 * 更新群
	 */
	public void updateGroup() {
		// The group id is converted with LongUtils.parseToLong. On success a local
		// "action_update_group" broadcast is sent and the screen finishes after a delay. A server
		// failure shows the server's message, and a network error shows the generic network error.
		IMApiClient.updateGroup(this,
				LongUtils.parseToLong(group.getUsergroupid()), groupName, groupImg, groupIntr,
				new ResponseListener<DataResponse<Usergroup>>() {

					@Override
					protected void onSuccess(DataResponse<Usergroup> response) {
						if (response.success()) {
							tipDialog.showSuccess("修改成功");
							localBroadcast.sendBroadcast(new Intent("action_update_group"));
							ActivityDelayActionUtils.delayFinish(mActivity);
						} else {
							tipDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError e) {
						tipDialog.showNetError();
					}

				});
	}

	/**
	 * 创建群
	 */
	private void createGroup() {
		// The invite-fans toggle is read when the request is built, so it has no effect in update
		// mode.
		IMApiClient.createGroup(this, groupName, groupIntr, groupImg,
				isInviteFansToggle.isChecked(), new ResponseListener<DataResponse<Usergroup>>() {

					@Override
					protected void onSuccess(DataResponse<Usergroup> response) {
						if (response.success()) {
							// The group returned by the server, not the field, supplies the id and
							// name used to open the chat.
							final Usergroup group = response.getData();
							tipDialog.showSuccess("创建成功");
							localBroadcast.sendBroadcast(new Intent("action_create_group"));
							// After 300 ms, opens the new group chat if RongIM has an instance,
							// and finishes this screen in either case.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (RongIM.getInstance() != null) {
										RongIM.getInstance().startGroupChat(mActivity,
												LongUtils.parseToStr(group.getUsergroupid()),
												group.getGroupname());
									}
									mActivity.finish();
								}
							}, 300L);
						} else {
							tipDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError arg0) {
						tipDialog.showNetError();
					}

				});
	}

	/**
	 * 显示上传图片弹窗
	 */
	public void doShowDialog() {
		if (pDialog != null) {
			pDialog.show();
		} else {
			// The order of the buttons sets the indices given to onClickPb: 0 takes a photo and 1
			// picks from the album.
			ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<SlideFromBottomDialogButtonModel>();
			SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
			uiBM1.setText("立即拍照");
			SlideFromBottomDialogButtonModel uiBM2 = new SlideFromBottomDialogButtonModel();
			uiBM2.setText("相册导入");
			uiBtns.add(uiBM1);
			uiBtns.add(uiBM2);

			pDialog = new SlideFromBottomDialog(this, "上传图片", R.color.common_desc, uiBtns);
			pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
				@Override
				public void onClickPb(int value) {
					switch (value) {
					case 0:
						taker.doImageCapture();
						break;
					case 1:
						taker.doPickImage();
						break;
					}
					// The dialog is dismissed after any button, including indices outside 0 and 1.
					pDialog.dismiss();
				}
			});
			pDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to the PhotoTaker, so camera and gallery results reach
		// the taker created in initEvent.
		taker.onActivityResult(requestCode, resultCode, data);
	}
}
