// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.utils.OauthHelper;

/**
 * Single sign-on with one platform. There is no platform app here, so an authorization is answered
 * at once as if the user approved it.
 */
public abstract class UMSsoHandler {
	private final SHARE_MEDIA mPlatform;
	private Context mContext;
	private UMAuthListener mListener;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		mPlatform = platform;
	}

	public SHARE_MEDIA getPlatform() {
		return mPlatform;
	}

	/** Request code under which this handler's authorization comes back to the activity. */
	public int getRequestCode() {
		return 5600 + getPlatform().ordinal();
	}

	/** Registers this handler for its platform. */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** Starts an authorization whose result goes to the listener. */
	public void authorize(Context context, UMAuthListener listener) {
		mContext = context;
		mListener = listener;
		authorizeCallBack(getRequestCode(), Activity.RESULT_OK, null);
	}

	/** Finishes the pending authorization: approved on RESULT_OK, else cancelled. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		UMAuthListener listener = mListener;
		if (listener == null || requestCode != getRequestCode()) {
			return;
		}
		mListener = null;
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(OauthHelper.saveAuth(mContext, getPlatform(), hasRefreshToken()), getPlatform());
		} else {
			listener.onCancel(getPlatform());
		}
	}

	/** Whether the platform's authorization carries a refresh token. */
	protected boolean hasRefreshToken() {
		return false;
	}
}
