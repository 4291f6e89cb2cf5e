// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Single sign-on with QZone. The app id and key are not needed by the stand-in.
 */
public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(SHARE_MEDIA.QZONE);
	}
}
