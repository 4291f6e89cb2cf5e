// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the user in with a platform and reads the platform's user info. Authorizations are approved
 * at once and kept on the device (see {@link OauthHelper}); nothing is sent anywhere.
 */
public class UMSocialService {
	private final SocializeEntity mEntity;

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Authorizes the platform, through its SSO handler when one is registered. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		UMSsoHandler handler = getConfig().getSsoHandler(platform);
		if (handler != null) {
			handler.authorize(context, listener);
		} else {
			listener.onComplete(OauthHelper.saveAuth(context, platform, false), platform);
		}
	}

	/**
	 * Gives the authorized user's info, with the keys the platform uses; status 401 and no info
	 * when the platform is not authorized. The stand-in knows no avatar or gender, so those are "".
	 */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Bundle auth = OauthHelper.getAuth(context, platform);
		if (auth == null) {
			listener.onComplete(401, null);
			return;
		}
		String uid = auth.getString("uid");
		String name = platform.name().toLowerCase() + "_" + uid.substring(0, 6);
		Map<String, Object> info = new HashMap<String, Object>();
		if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			info.put("openid", uid);
			info.put("nickname", name);
			info.put("headimgurl", "");
			info.put("sex", "");
		} else {
			info.put("uid", uid);
			info.put("access_token", auth.getString("access_token"));
			info.put("screen_name", name);
			info.put("profile_image_url", "");
			info.put("gender", "");
		}
		listener.onComplete(200, info);
	}

	/** Removes the platform's authorization. */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		OauthHelper.removeAuth(context, platform);
		listener.onComplete(200, mEntity);
	}
}
