// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Callbacks of the social service.
 */
public interface SocializeListeners {

	/** Result of an authorization: onStart, then one of the others. */
	interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		/** @param value holds "uid", "openid", "access_token" (and "refresh_token" if the platform gives one) */
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	/** Result of a user info request; status 200 means info holds the user's data. */
	interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}

	/** Result of a request on the service's entity, such as removing an authorization. */
	interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}
}
