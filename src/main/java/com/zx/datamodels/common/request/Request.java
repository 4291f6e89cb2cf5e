/*
 * Plain serializable holder: every field starts null and is sent as set, and each subclass adds
 * the fields of one call. validate is the only method with behaviour, and here it accepts
 * everything.
 */
package com.zx.datamodels.common.request;

import java.io.Serializable;

/**
 * Base of every request the app sends: the system fields that BaseApiClient.fillSystemParams
 * fills in before a post.
 */
public class Request implements Serializable {

	/**
	 * Fixed, so serialized requests stay readable while compatible fields are added or removed.
	 */
	private static final long serialVersionUID = -2470396712950826751L;

	private String token;
	/**
	 * Boxed, so a request without a user carries null instead of 0.
	 */
	private Long userId;
	private String sign;
	private String appVersion;
	private String openUDID;
	private String appChannel;
	private String os;
	private String app;
	private String systemVersion;
	private String model;

	/** An error message when the request is invalid, null when it is valid. */
	public String validate() {
		// Always null here, so a request passes unless a subclass overrides this method.
		return null;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getOpenUDID() {
		return openUDID;
	}

	public void setOpenUDID(String openUDID) {
		this.openUDID = openUDID;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
