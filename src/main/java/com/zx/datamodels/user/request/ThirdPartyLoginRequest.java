/*
 * Plain holder with no checks. The identity fields and the profile fields travel together, so one
 * request can either sign in or register.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.Request;

/**
 * Login or registration through a third-party account (openId and access token of thirdPartyType),
 * with the profile to register under; exchangesSeq as in RegisterRequest.
 */
public class ThirdPartyLoginRequest extends Request {

	private static final long serialVersionUID = -172237242060633201L;
	/**
	 * A primitive int, so an unset platform type is 0; nothing here says which codes are valid.
	 */
	private int thirdPartyType;
	private String openId;
	/**
	 * The access token is kept as given; nothing here checks it or hides it.
	 */
	private String acToken;
	private String userName;
	private String avatarUrl;
	private String sex;
	/**
	 * Same comma-separated form as RegisterRequest's field, and likewise left unparsed here.
	 */
	private String exchangesSeq;

	public int getThirdPartyType() {
		return thirdPartyType;
	}

	public void setThirdPartyType(int thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAcToken() {
		return acToken;
	}

	public void setAcToken(String acToken) {
		this.acToken = acToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getExchangesSeq() {
		return exchangesSeq;
	}

	public void setExchangesSeq(String exchangesSeq) {
		this.exchangesSeq = exchangesSeq;
	}
}
