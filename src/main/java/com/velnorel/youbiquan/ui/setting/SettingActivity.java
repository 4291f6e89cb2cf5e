/*
 * Drives the settings screen: it shows login, bound-phone, cache-size and app-version state, and
 * routes each row tap to another screen, a confirmation dialog or a background task. initView sets
 * the initial labels, initEvent sends the row clicks to the single onClick switch, and initData
 * wires up sharing, starts the cache-size count and starts the Umeng update check. Slow work such
 * as measuring or deleting the cache and removing the push alias runs in AsyncTasks whose results
 * return to the UI thread. The "action_bind_phone" broadcast and the login listeners both refresh
 * the bound-phone row. A successful logout broadcasts "action_logout" and then hands the activity
 * to ActivityDelayActionUtils.delayFinish.
 */
package com.velnorel.youbiquan.ui.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.common.share.AShareManager;
import com.velnorel.youbiquan.common.share.EnumShareChannel;
import com.velnorel.youbiquan.common.share.EnumShareType;
import com.velnorel.youbiquan.common.share.ShareHelper;
import com.velnorel.youbiquan.common.share.provider.ShareAppProvider;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.login.RegisterStepOneActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DialogBuilderUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.LocalCacheDataManager;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;

import java.text.DecimalFormat;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends SwipeBackActivity {

	// 退出登录
	@ViewInject(R.id.setting_logout_btn)
	private TextView logoutBtn;
	// 重置密码
	@ViewInject(R.id.setting_reset_pwd_btn)
	private View resetPwdBtn;
	// 绑定手机
	@ViewInject(R.id.setting_bind_phone_btn)
	private View bindPhoneBtn;
	// 分享管理
	@ViewInject(R.id.setting_share_manage_btn)
	private View shareManageBtn;
	// 清除缓存
	@ViewInject(R.id.setting_clear_cache_btn)
	private View clearCacheBtn;
	// 反馈按钮
	@ViewInject(R.id.setting_feedback_btn)
	private View feedbackBtn;
	// 当前版本
	@ViewInject(R.id.current_version_tv)
	private TextView currentVersionTv;
	// 给好评
	@ViewInject(R.id.setting_grade_btn)
	private View gradeBtn;
	// 分享按钮
	@ViewInject(R.id.setting_share_btn)
	private View shareBtn;
	// 关于按钮
	@ViewInject(R.id.setting_about_btn)
	private View aboutBtn;
	// 缓存大小
	@ViewInject(R.id.cahce_clear_tv)
	private TextView cacheSizeTv;
	// 绑定手机状态
	@ViewInject(R.id.bind_phone_status)
	private TextView bindPhoneStatusTv;

	// 绑定手机右箭头
	@ViewInject(R.id.bind_phone_arrow)
	private View bindPhoneArrow;
	// 检测新版本的文案
	@ViewInject(R.id.check_new_lable)
	private TextView checkNewLableTv;
	// 检测新版本右箭头
	@ViewInject(R.id.check_new_arrow)
	private View checkNewVersionArrowView;

	/**
	 * Counts taps on the toolbar title for the hidden tap sequence set up in initNavigationBar.
	 */
	private int times = 0;

	/**
	 * Built in initData and used only by the share row, so a tap on that row expects initData to
	 * have run already.
	 */
	private ShareHelper mShareHelper;

	// 检测新版本按钮
	@ViewInject(R.id.check_new_btn)
	private View checkNewVersionBtn;
	// 检测新版本的文案
	@ViewInject(R.id.check_new_lable)
	private TextView checkNewVersionLableTv;

	/**
	 * Static entry point, so that starting this screen goes through ActivityStartMananger rather
	 * than a bare startActivity.
	 */
	public static void enterActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, SettingActivity.class);
		ActivityStartMananger.startActivity(mContext, mIntent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initView() {
		// The @ViewInject fields stay null until this inject call fills them, so it must run
		// before any of the view setup below.
		ViewUtils.inject(this);
		if (UserPrefManager.isLogin(this)) {
			logoutBtn.setText("退出登录");
			logoutBtn.setVisibility(View.VISIBLE);
		} else {
			logoutBtn.setVisibility(View.GONE);
		}
		refreshBindPhoneStatus();
		// Puts the version row in its no-update state: label "当前版本", arrow hidden, row not
		// clickable, showing the installed version name in grey. Only checkAppVersion's listener
		// turns this row into a live update button.
		checkNewVersionLableTv.setText("当前版本");
		checkNewVersionArrowView.setVisibility(View.INVISIBLE);
		currentVersionTv.setText("v" + AndroidUtils.getAppVersionName(this));
		currentVersionTv.setTextColor(getResources().getColor(R.color.c_aaa));
		checkNewVersionBtn.setClickable(false);
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("设置");
		// Hidden diagnostic: taps raise times from 0 up to 5, and the sixth tap resets it to 0,
		// toasts the Umeng channel and version code, and copies the push registration id. The
		// cycle then starts again, so every sixth tap triggers it.
		toolbar.getTitleLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (times < 5) {
					times++;
				} else {
					times = 0;
					ToastUtils.showMsgByLong(
							mActivity,
							AndroidUtils.getUmengChannel(v.getContext())
									+ " --- "
									+ AndroidUtils.getAppVersionCode(v
											.getContext()));
					String deviceToken = UmengRegistrar
							.getRegistrationId(mActivity);
					// The clipboard is written only when a non-empty registration id comes back;
					// the toast appears either way.
					if (!TextUtils.isEmpty(deviceToken)) {
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData cd = ClipData.newPlainText("deviceToken",
								deviceToken);
						cmb.setPrimaryClip(cd);
					}
				}
			}
		});
	}

	@Override
	protected void initEvent() {
		// Nine rows share the activity's onClick. The version row is not among them, because it
		// gets its own listener only once an update is found.
		logoutBtn.setOnClickListener(this);
		resetPwdBtn.setOnClickListener(this);
		bindPhoneBtn.setOnClickListener(this);
		shareManageBtn.setOnClickListener(this);
		clearCacheBtn.setOnClickListener(this);
		feedbackBtn.setOnClickListener(this);
		gradeBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		aboutBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The helper shares the app itself, and ShareAppProvider supplies the content.
		mShareHelper = new ShareHelper(this, EnumShareType.SHARE_TYPE_APP);
		mShareHelper.setShareDataProvider(new ShareAppProvider());
		// The listener maps the share lifecycle onto tipDialog: start shows a loading dialog,
		// cancel closes it, and fail shows an error.
		mShareHelper.registerShareListener(new AShareManager.OnShareListener() {
			@Override
			public void shareSuccess(EnumShareChannel channel) {
				// A finished share is reported to the server, and the user sees success whatever
				// the report returns. Credits are mentioned only when the response succeeds and
				// its data is above 0. For example, data 5 gives "分享成功，获得5积分", while null, 0 or a
				// failed request give plain "分享成功".
				UserApiClient.share(mActivity,
						EnumShareType.SHARE_TYPE_APP.getValue(),
						new ResponseListener<DataResponse<Integer>>() {
							@Override
							protected void onSuccess(
									DataResponse<Integer> response) {
								if (response.success()) {
									Integer extraCredit = response.getData();
									if (extraCredit == null
											|| IntegerUtils
													.parseToInt(extraCredit) <= 0) {
										tipDialog.showSuccess("分享成功");
									} else {
										tipDialog.showSuccess("分享成功，获得"
												+ extraCredit + "积分");
									}
								} else {
									tipDialog.showSuccess("分享成功");
								}
							}

							@Override
							protected void onFail(VolleyError error) {
								tipDialog.showSuccess("分享成功");
							}
						});
			}

			@Override
			public void shareStart(EnumShareChannel channel) {
				tipDialog.showLoadingDialog("准备分享..");
			}

			@Override
			public void shareFail(EnumShareChannel channel) {
				tipDialog.showFail("分享失败");
			}

			@Override
			public void shareCancel(EnumShareChannel channel) {
				tipDialog.cancel();
			}
		});
		// Both calls start asynchronous work. The cache size fills in when its task finishes, and
		// the version row changes only if the update listener reports a new version.
		loadingCache();
		// 检查是否有新版本
		checkAppVersion();
	}

	/**
	 * Reads the bound phone from user prefs. An empty or missing value shows "未绑定" in grey;
	 * otherwise the number itself is shown in orange. Called from initView, after a login through
	 * the account rows, and on the bind-phone broadcast.
	 */
	private void refreshBindPhoneStatus() {
		String phone = UserPrefManager.getStringValue(this,
				"pref_phone");
		if (TextUtils.isEmpty(phone)) {
			bindPhoneStatusTv.setText("未绑定");
			bindPhoneStatusTv
					.setTextColor(getResources().getColor(R.color.c_aaa));
		} else {
			bindPhoneStatusTv.setText(phone);
			bindPhoneStatusTv.setTextColor(getResources().getColor(
					R.color.orange));
		}
	}

	private void checkAppVersion() {
		// The time is saved before the request is made, so it records when a check started, not
		// whether it succeeded.
		CommonStatusPrefManager.saveLastUpdateTime(this,
				System.currentTimeMillis());
		// Configures this manual check to run only on Wi-Fi and suppresses Umeng's own popup, so
		// the result reaches only the listener below.
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					final UpdateResponse updateInfo) {
				// 0 表示有新版本
				if (updateStatus == 0 && null != updateInfo) {
					checkNewLableTv.setText("检测到新版本");
					currentVersionTv.setTextColor(getResources().getColor(
							R.color.red));
					currentVersionTv.setText("v" + updateInfo.version);
					checkNewVersionArrowView.setVisibility(View.VISIBLE);
					// The row starts unclickable and has no listener; both are set only here, so
					// without a found update a tap on it does nothing. The tap asks for
					// confirmation before downloading the UpdateResponse captured from this
					// callback.
					checkNewVersionBtn.setClickable(true);
					checkNewVersionBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogBuilderUtils
									.build(mActivity)
									.setMessage("立即下载新版本？")
									.setNegativeButton("取消", null)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													UmengUpdateAgent
															.startDownload(
																	mActivity,
																	updateInfo);
												}
											}).show();
						}
					});
				}
			}
		});
		// Starts the check after the listener above is set, since the result is reported through
		// that listener.
		UmengUpdateAgent.update(this);
	}

	/**
	 * Only "action_bind_phone", registered in addReceiver, is handled; it refreshes the phone row
	 * after a phone is bound on another screen.
	 */
	@Override
	protected void doReceiver(Intent intent) {
		switch (intent.getAction()) {
		case "action_bind_phone":
			// 绑定手机成功
			refreshBindPhoneStatus();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean addReceiver(IntentFilter filter) {
		filter.addAction("action_bind_phone");
		return true;
	}

	/**
	 * Measures the cache off the UI thread, divides it by 1000 twice and formats it to two
	 * decimals. For example, a total of 2,500,000 becomes 2500, then 2.5, and is shown as
	 * "2.50MB".
	 */
	private void loadingCache() {
		new AsyncTask<Activity, Void, String>() {

			@Override
			protected String doInBackground(Activity... params) {
				double totalCacheSize = LocalCacheDataManager
						.totalAppCache(params[0]);
				DecimalFormat df = new DecimalFormat("0.00");
				double kbCacheSize = totalCacheSize / 1000;
				double mbCacheSize = kbCacheSize / 1000;
				return df.format(mbCacheSize) + "MB";
			}

			@Override
			protected void onPostExecute(String result) {
				// The task can outlive the screen, so its result is dropped once the activity is
				// finishing.
				if (isFinishing() || cacheSizeTv == null) {
					return;
				}
				cacheSizeTv.setText(result);
			};

		}.execute(this);
	}

	/**
	 * Shows a loading dialog and deletes the cache in the background. It then writes "0.00MB"
	 * directly instead of measuring again, and replaces the dialog with a success message.
	 */
	private void deleteCache() {
		tipDialog.showLoadingDialog("正在清除...");
		new AsyncTask<Activity, Void, Void>() {

			@Override
			protected Void doInBackground(Activity... params) {
				LocalCacheDataManager.deleteAppCache(params[0]);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (isFinishing() || cacheSizeTv == null) {
					return;
				}
				cacheSizeTv.setText("0.00MB");
				tipDialog.showSuccess("清除完成");
			};

		}.execute(this);
	}

	private void logout() {
		tipDialog.showLoadingDialog("退出登录中..");
		// Logout happens on the server first. Local state is cleared only when the server reports
		// success; otherwise its message is shown, and a network failure shows the generic network
		// error.
		UserApiClient.logout(this, new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				if (response.success()) {
					// The user id argument is read here, on the UI thread, before
					// clearForAccountQuit runs. This way the alias removal gets the id of the
					// account that is logging out.
					new RemoveAliasAsyncTask().execute(String.valueOf(UserPrefManager.getUserId(mActivity)));
					LocalCacheDataManager.clearForAccountQuit(mActivity);
					if (logoutBtn != null) {
						logoutBtn.setVisibility(View.GONE);
					}
					// 退出成功
					if (localBroadcast != null) {
						// Screens listening for "action_logout" can react to the logout; when
						// there is no broadcaster, the broadcast is skipped.
						localBroadcast.sendBroadcast(new Intent(
								"action_logout"));
					}
					tipDialog.showSuccess("成功退出登录");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Umeng SSO handler registered for this request code, so an
		// authorization started from sharing can complete. Request codes with no handler get only
		// the normal handling.
		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both account rows check login first. When isLogin returns false nothing opens yet, and
		// the listener refreshes the phone row once a login succeeds.
		case R.id.setting_reset_pwd_btn:
			// 重置密码
			if (LoginUtils.getInstance().isLogin(this,
					new LoginUtils.OnLoginListener() {
						@Override
						public void success(boolean register) {
							refreshBindPhoneStatus();
						}
					})) {
				RegisterStepOneActivity.enterActivity(this,
						RegisterStepOneActivity.TYPE_FIND_BACK_PWD);
			}
			break;
		case R.id.setting_bind_phone_btn:
			// 绑定手机
			if (LoginUtils.getInstance().isLogin(this,
					new LoginUtils.OnLoginListener() {
						@Override
						public void success(boolean register) {
							refreshBindPhoneStatus();
						}
					})) {
				String phone = UserPrefManager.getStringValue(this,
						"pref_phone");
				// Both buttons open the same registration screen and differ only by the type they pass,
				// TYPE_FIND_BACK_PWD for the password reset and TYPE_BIND_PHONE for binding a phone.
				RegisterStepOneActivity.enterActivity(this,
						RegisterStepOneActivity.TYPE_BIND_PHONE);
			}
			break;
		case R.id.setting_share_manage_btn:
			// 分享管理
			SettingShareManagerActivity.enterActivity(this);
			break;
		case R.id.setting_clear_cache_btn:
			// 清除缓存
			DialogBuilderUtils.build(this).setMessage("确定清除缓存吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteCache();
						}
					}).show();
			break;
		// Opens the topic whose id is stored under "feedback_topic_id". When no id is stored or
		// the id is not above 0, the tap does nothing.
		case R.id.setting_feedback_btn:
			// 反馈
			long topicId = CommonStatusPrefManager.getLongValue(mActivity,
					"feedback_topic_id");
			if (topicId > 0) {
				TopicDetailActivity.enterActivity(mActivity, 120, topicId);
			}
			break;
		case R.id.setting_grade_btn:
			// 给个好评
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent myAppIntent = new Intent(Intent.ACTION_VIEW, uri);
			// On a device without a store app nothing handles the market intent, and the tap is
			// ignored.
			myAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(myAppIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.setting_share_btn:
			// 分享
			mShareHelper.shareWithDialog();
			break;
		case R.id.setting_about_btn:
			// 关于
			CommonBrowserActivity.enterActivity(
					this,
					0,
					"关于我们",
					String.format(
							"http://www.app.example/frontend/static/article/%d",
							Integer.valueOf(159)));
			break;
		// Logout asks for confirmation, and the login state is checked again on confirm, so
		// logout() runs only for a logged-in user.
		case R.id.setting_logout_btn:
			// 退出登录
			DialogBuilderUtils.build(this).setMessage("确定退出登录吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (UserPrefManager.isLogin(mActivity)) {
								logout();
							}
						}
					}).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removes the push alias in the background, using only alias[0] with the alias type "ybq_id"
	 * and the enclosing activity's mActivity. Any exception is printed and the task returns null;
	 * the other hooks are empty.
	 */
	public class RemoveAliasAsyncTask extends AsyncTask<String, Integer, String> {  
    	  
        @Override  
        protected void onPreExecute() {  
              
        }  
  
        @Override  
        protected String doInBackground(String... alias) {  
        	try {
        		PushAgent.getInstance(mActivity).removeAlias(alias[0], "ybq_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
            return null;  
        }    
  
        @Override  
        protected void onProgressUpdate(Integer... values) {  
              
        }  
  
        @Override  
        protected void onPostExecute(String result) {  
              
        }  
  
    }  

}
