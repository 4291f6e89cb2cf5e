// Small stand-in for the Umeng push SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.message;

import android.content.Context;

/**
 * Gives the device token that {@link PushAgent#enable()} registered.
 */
public class UmengRegistrar {

	/** The device token, or "" before registration. */
	public static String getRegistrationId(Context context) {
		return PushAgent.getInstance(context).getRegistrationId();
	}
}
