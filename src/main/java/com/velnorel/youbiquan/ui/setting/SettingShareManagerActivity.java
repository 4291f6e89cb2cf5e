/*
 * Shows and changes whether the user has authorized Sina and QZone sharing through the Umeng
 * social SDK. initView gets the UMSocialService and sets each toggle from the SDK's stored OAuth
 * state, and onResume repeats that check. A tap on a toggle starts either an OAuth login or an
 * OAuth removal. Each toggle is moved to its final state only by the SDK callbacks, which also
 * drive tipDialog. onActivityResult hands SSO results back to the SDK so that a login started from
 * a toggle can finish.
 */
package com.velnorel.youbiquan.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import cc.drabeto.yijiaosuo.R;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;

/**
 * 分享管理
 */
public class SettingShareManagerActivity extends SwipeBackActivity {

	/**
	 * Umeng service obtained in initView and used by both toggle listeners and by
	 * onActivityResult, so it must exist before any of them runs.
	 */
	private UMSocialService mController;
	
	/**
	 * Created with the activity on the main thread, so runnables that SDK callbacks post to it run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	private ToggleButton sinaToggle;
	
	private ToggleButton qqToggle;
	
	/**
	 * Starts this screen through ActivityStartMananger; no extras are needed because the state
	 * comes from the SDK.
	 */
	public static void enterActivity(Context context) {
		Intent mIntent = new Intent(context, SettingShareManagerActivity.class);
		ActivityStartMananger.startActivity(context, mIntent);
	}
	
	/**
	 * Toggle taps use their own listeners set in initEvent, so this base-class hook does nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_share_manager;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		sinaToggle = (ToggleButton) findViewById(R.id.setting_share_manager_sina);
		qqToggle = (ToggleButton) findViewById(R.id.setting_share_manager_qq);
		
		boolean issina = OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA);
		// The QQ toggle reflects the QZONE platform's authorization.
		boolean isqq = OauthHelper.isAuthenticated(this, SHARE_MEDIA.QZONE);
		
		sinaToggle.setChecked(issina);
		qqToggle.setChecked(isqq);
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		getToolbar().setTitle("分享管理");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initEvent() {
		sinaToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ToggleButton has already flipped itself before this listener runs, so checked is
				// the state the user asked for. It is flipped back at once, so the toggle keeps
				// showing the real state until a callback sets it. Tapping an unchecked toggle
				// gives checked == true, which reverts it to false and starts authorization.
				final boolean checked = sinaToggle.isChecked();
				sinaToggle.setChecked(!checked);
				if (checked) {
					mController.doOauthVerify(mActivity, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							tipDialog.showLoadingDialog("授权中...");
						}
						@Override
						public void onError(final SocializeException e, SHARE_MEDIA platform) {
							// The error toast is posted to the UI thread, while the dialog is
							// dismissed directly in the callback.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mActivity, "授权出错,错误码：" + e.getErrorCode(), Toast.LENGTH_SHORT).show();
								}
							});
							tipDialog.dismiss();
						}
						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// Authorization counts as done only when the returned bundle carries a
							// non-empty uid. With a null bundle or an empty uid, the toggle stays
							// unchecked and a failure tip is shown.
							if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
								sinaToggle.setChecked(true);
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										tipDialog.showSuccess("授权成功");
									}
								});
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										tipDialog.showFail("授权失败");
									}
								});
							}
						}
						@Override
						public void onCancel(SHARE_MEDIA platform) {
							tipDialog.dismiss();
						}
					});
				} else {
					// Unchecking removes the stored Sina authorization, with a loading tip while
					// it runs.
					mController.deleteOauth(mActivity, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
						@Override
						public void onStart() {
							tipDialog.showLoadingDialog("解除授权...");
						}
						@Override
						public void onComplete(int status, SocializeEntity entity) {
							// The toggle is cleared whatever status reports.
							sinaToggle.setChecked(false);
							tipDialog.showSuccess("解除成功");
						}
					});
				}
			}
		});
		
		qqToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the Sina toggle, with QZONE as the platform.
				final boolean checked = qqToggle.isChecked();
				qqToggle.setChecked(!checked);
				if (checked) {
					mController.doOauthVerify(mActivity, SHARE_MEDIA.QZONE, new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							tipDialog.showLoadingDialog("授权中...");
						}
						@Override
						public void onError(final SocializeException e, SHARE_MEDIA platform) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mActivity, "授权出错,错误码：" + e.getErrorCode(), Toast.LENGTH_SHORT).show();
								}
							});
							tipDialog.dismiss();
						}
						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
								qqToggle.setChecked(true);
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										tipDialog.showSuccess("授权成功");
									}
								});
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										tipDialog.showFail("授权失败");
									}
								});
							}
						}
						@Override
						public void onCancel(SHARE_MEDIA platform) {
							tipDialog.dismiss();
						}
					});
				} else {
					mController.deleteOauth(mActivity, SHARE_MEDIA.QZONE, new SocializeListeners.SocializeClientListener() {
						@Override
						public void onStart() {
							tipDialog.showLoadingDialog("解除授权...");
						}
						@Override
						public void onComplete(int status, SocializeEntity entity) {
							// As with Sina, the toggle is cleared whatever status reports.
							qqToggle.setChecked(false);
							tipDialog.showSuccess("解除成功");
						}
					});
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		// Rereads both authorization states each time the screen comes to the front, such as after
		// an SSO login returns. The null check covers a resume before initView has bound the
		// toggles.
		if (sinaToggle != null && qqToggle != null) {
			boolean issina = OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA);
			boolean isqq = OauthHelper.isAuthenticated(this, SHARE_MEDIA.QZONE);
			sinaToggle.setChecked(issina);
			qqToggle.setChecked(isqq);
		}
		super.onResume();
	}

	/**根据requestCode获取对应的SsoHandler*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// The SDK keys its SSO handlers by request code; a result that no handler claims is
    	// ignored here.
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
    	if(ssoHandler != null){
    		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
	}
}
