// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.UUID;

/**
 * Keeps the authorization of each platform on the device. The account id of a platform stays the
 * same across authorizations; each authorization gets a new access token.
 */
public class OauthHelper {

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return prefs(context).contains(platform + "_token");
	}

	/** Records a new authorization of the platform and returns it as {@link #getAuth} does. */
	public static Bundle saveAuth(Context context, SHARE_MEDIA platform, boolean withRefreshToken) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit()
				.putString(platform + "_uid", prefs.getString(platform + "_uid", newId()))
				.putString(platform + "_token", newId());
		if (withRefreshToken) {
			editor.putString(platform + "_refresh", newId());
		} else {
			editor.remove(platform + "_refresh");
		}
		editor.commit();
		return getAuth(context, platform);
	}

	/** The platform's authorization ("uid", "openid", "access_token", maybe "refresh_token"), or null. */
	public static Bundle getAuth(Context context, SHARE_MEDIA platform) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains(platform + "_token")) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString("uid", prefs.getString(platform + "_uid", null));
		bundle.putString("openid", prefs.getString(platform + "_uid", null));
		bundle.putString("access_token", prefs.getString(platform + "_token", null));
		if (prefs.contains(platform + "_refresh")) {
			bundle.putString("refresh_token", prefs.getString(platform + "_refresh", null));
		}
		return bundle;
	}

	/** Forgets the platform's tokens; the account id is kept. */
	public static void removeAuth(Context context, SHARE_MEDIA platform) {
		prefs(context).edit().remove(platform + "_token").remove(platform + "_refresh").commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
	}

	private static String newId() {
		// Ids and tokens are random hex strings made on the device, unlike the SDK, where the
		// platform issues them.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
