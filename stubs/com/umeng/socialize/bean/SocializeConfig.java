// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

/**
 * Settings shared by all social services: the SSO handler of each platform.
 */
public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();

	private final Map<SHARE_MEDIA, UMSsoHandler> mHandlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	/** Registers the handler for its platform, replacing the previous one. */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		mHandlers.put(handler.getPlatform(), handler);
	}

	/** The handler whose authorizations come back with this request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : mHandlers.values()) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	/** The handler registered for the platform, or null. */
	public synchronized UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
		return mHandlers.get(platform);
	}

	/** Would silence the SDK's toasts; the stand-in shows none. */
	public void closeToast() {
	}
}
