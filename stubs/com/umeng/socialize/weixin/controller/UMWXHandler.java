// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Sign-on with WeChat, or with WeChat Moments after {@link #setToCircle}. The app id and secret
 * are not needed by the stand-in.
 */
public class UMWXHandler extends UMSsoHandler {
	private final Context mContext;
	private boolean mToCircle;
	private boolean mRefreshTokenAvailable = true;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN);
		mContext = context;
	}

	/** Whether the WeChat app is installed on the device. */
	public boolean isClientInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether authorizations give a refresh token. */
	public void setRefreshTokenAvailable(boolean available) {
		mRefreshTokenAvailable = available;
	}

	/** Makes this the handler of WeChat Moments instead of WeChat chat. */
	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return mToCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}

	@Override
	protected boolean hasRefreshToken() {
		return mRefreshTokenAvailable;
	}
}
